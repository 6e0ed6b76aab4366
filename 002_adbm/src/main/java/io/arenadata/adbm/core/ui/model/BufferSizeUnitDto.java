/*
 * Maps the two buffer size units to their uppercase JSON strings, which here equal the constant
 * names; Jackson writes getValue and reads fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Buffer size unit
 */
public enum BufferSizeUnitDto {

    KB("KB"),

    MB("MB");

    private final String value;

    BufferSizeUnitDto(String value) {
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
    public static BufferSizeUnitDto fromValue(String value) {
        for (BufferSizeUnitDto b : BufferSizeUnitDto.values()) {
            // The match is case-sensitive: "MB" gives MB, while "mb" or null throws
            // IllegalArgumentException.
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
