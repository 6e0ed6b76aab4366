/*
 * Maps each logical restore state to its lowercase text value and turns such text back into the
 * matching constant.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore.logical;

import io.arenadata.adbm.common.utils.EnumWithValue;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public enum LogicalRestoreStatus implements EnumWithValue {
    INIT("init"),
    RUNNING("running"),
    FAILED("failed"),
    DONE("done");

    private final String value;

    /**
     * Compares case-sensitively in declaration order, so "done" yields DONE but "Done" or null
     * throws IllegalArgumentException.
     */
    public static LogicalRestoreStatus fromValue(String value) {
        for (LogicalRestoreStatus status : values()) {
            if (status.getValue().equals(value)) {
                return status;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding logical restore status for value: " + value);
    }
}
