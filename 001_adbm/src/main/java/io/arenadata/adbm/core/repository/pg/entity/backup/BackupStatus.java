/*
 * Lists the states a backup can be in, each paired with the lower-case code it is stored as:
 * fromValue turns a stored code back into a constant, and getValue gives the code out.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup;

import io.arenadata.adbm.common.utils.EnumWithValue;

public enum BackupStatus implements EnumWithValue {
    INIT("init"),
    RUNNING("running"),
    TERMINATING("terminating"),
    INVALID("invalid"),
    STOPPED("stopped"),
    RESUME("resume"),
    FAILED("failed"),
    DONE("done"),
    UNKNOWN("unknown");

    private final String value;

    BackupStatus(String value) {
        this.value = value;
    }

    public static BackupStatus fromValue(String status) {
        for (BackupStatus v : values()) {
            // Matching is exact and case-sensitive, so "Done" or a null status matches nothing and
            // throws below.
            if (v.getValue().equals(status)) {
                return v;
            }
        }

        throw new IllegalArgumentException("Cannot find corresponding backup status for value: " + status);
    }

    @Override
    public String getValue() {
        return value;
    }
}
