/*
 * Lists the states of one restored table and maps each one to the lower-case text that stands for
 * it in JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Status of a restored table
 */
public enum RestoreTableStatusDto {

    INIT("init"),

    RUNNING("running"),

    DONE("done"),

    FAILED("failed");

    private final String value;

    RestoreTableStatusDto(String value) {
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
    public static RestoreTableStatusDto fromValue(String value) {
        for (RestoreTableStatusDto b : RestoreTableStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
