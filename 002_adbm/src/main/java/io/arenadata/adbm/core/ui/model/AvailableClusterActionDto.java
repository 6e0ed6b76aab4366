/*
 * Fixed set of cluster action names, each written to and read from JSON as exactly the same
 * upper-case string as the constant's name.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Action the cluster currently allows
 */
public enum AvailableClusterActionDto {

    APPLY_BACKUP_CONFIG("APPLY_BACKUP_CONFIG"),

    BACKUP("BACKUP"),

    CLEANUP("CLEANUP"),

    CREATE_RESTORE_POINT("CREATE_RESTORE_POINT"),

    RESTORE("RESTORE"),

    RESTORE_TABLE("RESTORE_TABLE"),

    RESUME("RESUME"),

    TERMINATE("TERMINATE"),

    VERIFY("VERIFY");

    private final String value;

    AvailableClusterActionDto(String value) {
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

    /**
     * Jackson calls this when reading JSON. It scans every constant and matches the text exactly
     * and case-sensitively, so "backup" or null throws IllegalArgumentException and
     * deserialization fails.
     */
    @JsonCreator
    public static AvailableClusterActionDto fromValue(String value) {
        for (AvailableClusterActionDto b : AvailableClusterActionDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
