/*
 * Pairs the two logical backup kinds with their stored codes; unlike BackupType it has no diff
 * kind.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup.logical;

import io.arenadata.adbm.common.utils.EnumWithValue;

import lombok.AllArgsConstructor;

/**
 * Lombok generates the one-argument constructor that each constant calls with its code.
 */
@AllArgsConstructor
public enum LogicalBackupType implements EnumWithValue {
    INCR("incr"),
    FULL("full");

    private final String value;

    public static LogicalBackupType fromValue(String type) {
        for (LogicalBackupType v : values()) {
            // Only an exact match counts, so "diff", "FULL" or null end in the exception.
            if (v.getValue().equals(type))
                return v;
        }
        throw new IllegalArgumentException("Cannot find corresponding logical backup type for value: " + type);
    }

    @Override
    public String getValue() {
        return value;
    }
}
