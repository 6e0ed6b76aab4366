/*
 * Maps each backup type to its lowercase JSON string, through getValue for writing and fromValue
 * for reading. Declaration order, and so ordinal and compareTo, is INCR, FULL, DIFF.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Backup type
 */
public enum BackupTypeDto {

    INCR("incr"),

    FULL("full"),

    DIFF("diff");

    private final String value;

    BackupTypeDto(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @JsonCreator
    public static BackupTypeDto fromValue(String value) {
        for (BackupTypeDto b : BackupTypeDto.values()) {
            // Only an exact match counts: "full" gives FULL, while "FULL" throws.
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
