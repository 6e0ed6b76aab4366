/*
 * Lists the allowed buffer sizes as string values. Each constant name has a leading underscore
 * because a Java identifier cannot start with a digit. Jackson writes getValue and reads through
 * fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Buffer size; the constants are declared in ascending order
 */
public enum BufferSizeDto {

    _1("1"),

    _2("2"),

    _4("4"),

    _8("8"),

    _16("16"),

    _32("32"),

    _64("64"),

    _128("128"),

    _256("256"),

    _512("512");

    private final String value;

    BufferSizeDto(String value) {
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
    public static BufferSizeDto fromValue(String value) {
        for (BufferSizeDto b : BufferSizeDto.values()) {
            // This is a string comparison, so "64" gives _64, but "064" or "64.0" matches nothing
            // and throws; compareTo follows declaration order.
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
