/*
 * Maps each backup storage status to its lowercase JSON string. Jackson writes a constant through
 * getValue and reads one back through fromValue, so the string, not the constant name, is the wire
 * form.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Backup storage status
 */
public enum BackupStorageStatusDto {

    DRAFT("draft"),

    SAVED("saved"),

    VERIFIED("verified");

    private final String value;

    BackupStorageStatusDto(String value) {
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
    public static BackupStorageStatusDto fromValue(String value) {
        for (BackupStorageStatusDto b : BackupStorageStatusDto.values()) {
            // The match is exact and case-sensitive: "saved" yields SAVED, while "Saved" or null
            // matches nothing and reaches the throw.
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
