/*
 * Immutable holder whose constructor takes valid, then errors.
 */
package io.arenadata.adbm.core.model.cluster;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

import java.util.Set;

/**
 * Outcome of a cluster topology validation; an invalid topology carries its errors.
 */
@Getter
@ToString
@RequiredArgsConstructor
public class ClusterTopologyValidationResult {
    private final boolean valid;
    private final Set<String> errors;

    /**
     * The errors, one a line.
     */
    public String getErrorMessage() {
        // A null errors set throws NullPointerException and an empty set gives an empty string;
        // {a, b} gives a and b on two lines in the set's iteration order.
        return String.join("\n", errors);
    }
}
