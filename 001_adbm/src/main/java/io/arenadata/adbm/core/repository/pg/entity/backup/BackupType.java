/*
 * Pairs each backup kind with its stored text code, converting in both directions through
 * fromValue and getValue.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup;

import io.arenadata.adbm.common.utils.EnumWithValue;

public enum BackupType implements EnumWithValue {
    INCR("incr"),
    FULL("full"),
    DIFF("diff");

    private final String value;

    BackupType(String value) {
        this.value = value;
    }

    public static BackupType fromValue(String type) {
        for (BackupType v : values()) {
            // The comparison is case-sensitive, so "FULL" or null finds nothing and falls through
            // to the exception.
            if (v.getValue().equals(type))
                return v;
        }
        throw new IllegalArgumentException("Cannot find corresponding backup type for value: " + type);
    }

    @Override
    public String getValue() {
        return value;
    }
}
