/*
 * Lists the three stream log statuses, each tied to a lowercase text value, and maps stored text
 * back to a constant.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import io.arenadata.adbm.common.utils.EnumWithValue;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum StreamLogStatus implements EnumWithValue {
    INIT("init"),
    DONE("done"),
    FAILED("failed");

    private final String value;

    /**
     * Scans every constant and compares its value ignoring case, so "DONE" gives DONE. Null input
     * returns null, and unmatched text throws IllegalArgumentException.
     */
    public static StreamLogStatus fromValue(String value) {
        if (value == null) {
            return null;
        }
        for (StreamLogStatus env : values()) {
            if (env.getValue().equalsIgnoreCase(value)) {
                return env;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding stream log status for value: " + value);
    }
}
