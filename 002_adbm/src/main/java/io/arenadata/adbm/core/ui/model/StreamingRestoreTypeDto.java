/*
 * Distinguishes the two restore types of a stream, streaming and copy, and maps each to its
 * lower-case JSON text through getValue and fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Restore type of a stream
 */
public enum StreamingRestoreTypeDto {

    STREAMING("streaming"),

    COPY("copy");

    private final String value;

    StreamingRestoreTypeDto(String value) {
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
    public static StreamingRestoreTypeDto fromValue(String value) {
        for (StreamingRestoreTypeDto b : StreamingRestoreTypeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
