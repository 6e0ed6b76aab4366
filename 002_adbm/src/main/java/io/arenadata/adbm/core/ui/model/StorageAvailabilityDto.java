/*
 * Tells whether a storage is available: the two constants serialise as "Available" and "Not
 * Available", and fromValue parses those same strings back.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Storage availability
 */
public enum StorageAvailabilityDto {

    AVAILABLE("Available"),

    NOT_AVAILABLE("Not Available");

    private final String value;

    StorageAvailabilityDto(String value) {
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
    public static StorageAvailabilityDto fromValue(String value) {
        for (StorageAvailabilityDto b : StorageAvailabilityDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
