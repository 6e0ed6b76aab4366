/*
 * Maps the two S3 URI styles to lowercase JSON strings: Jackson writes a constant through getValue
 * and reads one back through fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * S3 URI style
 */
public enum S3UriTypeDto {

    HOST("host"),

    PATH("path");

    private final String value;

    S3UriTypeDto(String value) {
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
    public static S3UriTypeDto fromValue(String value) {
        for (S3UriTypeDto b : S3UriTypeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
