/*
 * Lists the states of a restore run and maps each constant to its lower-case JSON text through
 * getValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Restore status
 */
public enum RestoreStatusDto {

    INIT("init"),

    RUNNING("running"),

    STOPPED("stopped"),

    RESUME("resume"),

    FAILED("failed"),

    DONE("done");

    private final String value;

    RestoreStatusDto(String value) {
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
    public static RestoreStatusDto fromValue(String value) {
        for (RestoreStatusDto b : RestoreStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
