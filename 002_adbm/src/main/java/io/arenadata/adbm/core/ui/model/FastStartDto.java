/*
 * Enum of the two fast-start choices, written to JSON by getValue as the lowercase strings "true"
 * and "false" rather than as the constant names.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Whether the backup starts at once instead of waiting for a checkpoint
 */
public enum FastStartDto {

    TRUE("true"),

    FALSE("false");

    private final String value;

    FastStartDto(String value) {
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
}
