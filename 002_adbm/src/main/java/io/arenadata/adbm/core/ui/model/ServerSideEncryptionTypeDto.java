/*
 * Names the two S3 server-side encryption types, each with a camel-case string that Jackson writes
 * through getValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * S3 server-side encryption type
 */
public enum ServerSideEncryptionTypeDto {

    KMSKEYID("kmsKeyId"),

    SSECUSTOMERKEY("sseCustomerKey");

    private final String value;

    ServerSideEncryptionTypeDto(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Returns that same camel-case string, not the constant name.
        return String.valueOf(value);
    }
}
