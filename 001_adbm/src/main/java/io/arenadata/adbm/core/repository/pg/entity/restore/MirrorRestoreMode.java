/*
 * Maps the text form of a mirror restore mode to one of three constants. fromValue matches
 * ignoring case, passes null through as null and throws for any other unmatched text.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

import io.arenadata.adbm.common.utils.EnumWithValue;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.beans.ConstructorProperties;

@Getter
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"value"})))
public enum MirrorRestoreMode implements EnumWithValue {
    NO("no"),
    SEQUENTIAL("sequential"),
    PARALLEL("parallel");

    private final String value;

    // For example, "Parallel" returns PARALLEL because equalsIgnoreCase is used, while "fast"
    // matches no constant and ends in IllegalArgumentException.
    public static MirrorRestoreMode fromValue(String value) {
        if (value == null) {
            return null;
        }

        for (MirrorRestoreMode mode : MirrorRestoreMode.values()) {
            if (mode.getValue().equalsIgnoreCase(value)) {
                return mode;
            }
        }

        throw new IllegalArgumentException("Cannot find corresponding mirror restore mode for value: " + value);
    }
}
