/*
 * Names the three ways a stream can react to a restore point error and maps each to its JSON text
 * through getValue and fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * What a stream does on a restore point error
 */
public enum StreamingErrorHandlingModeDto {

    NO("no"),

    PAUSE("pause"),

    BRING_ONLINE("bring_online");

    private final String value;

    StreamingErrorHandlingModeDto(String value) {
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
    public static StreamingErrorHandlingModeDto fromValue(String value) {
        for (StreamingErrorHandlingModeDto b : StreamingErrorHandlingModeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
