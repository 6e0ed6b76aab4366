/*
 * Defines the S3 key types. There is one, SHARED, which is written in JSON as shared.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * S3 key type
 */
public enum S3KeyTypeDto {

    SHARED("shared");

    private final String value;

    S3KeyTypeDto(String value) {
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
    public static S3KeyTypeDto fromValue(String value) {
        for (S3KeyTypeDto b : S3KeyTypeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
