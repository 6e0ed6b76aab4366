/*
 * Lists the fixed set of backup states. Each constant is written to JSON as its lowercase string
 * through getValue and read back through fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Backup status
 */
public enum BackupStatusDto {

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

    BackupStatusDto(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * Returns the lowercase value, so logs and string concatenation show "running" rather than
     * "RUNNING".
     */
    @Override
    public String toString() {
        return String.valueOf(value);
    }

    /**
     * Searches the constants one by one for an exact, case-sensitive match, so "RUNNING" or null
     * throws IllegalArgumentException.
     */
    @JsonCreator
    public static BackupStatusDto fromValue(String value) {
        for (BackupStatusDto b : BackupStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
