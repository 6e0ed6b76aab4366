/*
 * Holds a set of integer exit codes for a command request.
 */
package io.arenadata.adbm.core.camel.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashSet;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@Getter
@EqualsAndHashCode
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class IgnoreCommandExitCodes {

    /**
     * Starts as an empty set, so an instance made with the no-argument constructor never holds
     * null here.
     */
    private Set<Integer> exitCodes = new HashSet<>();

    public IgnoreCommandExitCodes(Set<Integer> exitCodes) {
        // Stores the given set as it is, without copying it.
        this.exitCodes = exitCodes;
    }
}
