/*
 * Lists the states a stream's restore point record can be in, and maps each one to the lower-case
 * text used in JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Status of a restore point applied by a stream
 */
public enum RestorePointStatusDto {

    INIT("init"),

    DONE("done"),

    FAILED("failed");

    private final String value;

    RestorePointStatusDto(String value) {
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
    public static RestorePointStatusDto fromValue(String value) {
        for (RestorePointStatusDto b : RestorePointStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
