/*
 * Fixed set of backup config states, each carried in JSON and printed as its lowercase word, for
 * example "verifying" for VERIFYING.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Backup config status
 */
public enum BackupConfigStatusDto {

    DRAFT("draft"),

    VERIFIED("verified"),

    APPLIED("applied"),

    VERIFYING("verifying"),

    APPLYING("applying");

    private final String value;

    BackupConfigStatusDto(String value) {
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
     * Matches the incoming text exactly against each constant's lowercase value, so "Applied", a
     * misspelling or null throws IllegalArgumentException.
     */
    @JsonCreator
    public static BackupConfigStatusDto fromValue(String value) {
        for (BackupConfigStatusDto b : BackupConfigStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
