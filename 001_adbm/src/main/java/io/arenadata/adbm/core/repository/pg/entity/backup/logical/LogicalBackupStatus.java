/*
 * Holds the four states of a logical backup with their stored codes, a smaller set than
 * BackupStatus that has no stopping, resuming or unknown state.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup.logical;

import io.arenadata.adbm.common.utils.EnumWithValue;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates the constructor that sets the final value field for each constant.
 */
@RequiredArgsConstructor
public enum LogicalBackupStatus implements EnumWithValue {
    INIT("init"),
    RUNNING("running"),
    FAILED("failed"),
    DONE("done");

    private final String value;

    public static LogicalBackupStatus fromValue(String status) {
        for (LogicalBackupStatus v : values()) {
            // Exact, case-sensitive match: "Init" or null throws below.
            if (v.getValue().equals(status)) {
                return v;
            }
        }

        throw new IllegalArgumentException("Cannot find corresponding logical backup status for value: " + status);
    }

    @Override
    public String getValue() {
        return value;
    }
}
