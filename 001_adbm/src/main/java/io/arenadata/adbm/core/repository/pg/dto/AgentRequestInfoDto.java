/*
 * Mutable pair of a target string and a set of segment ids; Lombok generates accessors and
 * constructors.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Set;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class AgentRequestInfoDto {
    private String target;
    private Set<Integer> segmentIds;
}
