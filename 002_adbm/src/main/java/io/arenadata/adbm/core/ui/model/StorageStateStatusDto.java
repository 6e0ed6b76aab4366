/*
 * Maps storage fill levels to and from their display text in JSON. Jackson writes each constant as
 * its text through getValue and reads it back through fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Storage fill status
 */
public enum StorageStateStatusDto {

    SUFFICIENT_SPACE("Sufficient space"),

    ALMOST_FULL("Almost full"),

    CRITICAL("Critical"),

    UNKNOWN("Unknown");

    private final String value;

    StorageStateStatusDto(String value) {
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
    public static StorageStateStatusDto fromValue(String value) {
        for (StorageStateStatusDto b : StorageStateStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
