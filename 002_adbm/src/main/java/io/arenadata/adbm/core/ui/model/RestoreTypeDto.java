/*
 * Lists the kinds of restore and maps each one to its JSON text; the two-word kinds use a hyphen,
 * as in table-restore.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Restore type
 */
public enum RestoreTypeDto {

    STREAMING("streaming"),

    SELF_RESTORE("self-restore"),

    COPY("copy"),

    TABLE_RESTORE("table-restore");

    private final String value;

    RestoreTypeDto(String value) {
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
    public static RestoreTypeDto fromValue(String value) {
        for (RestoreTypeDto b : RestoreTypeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
