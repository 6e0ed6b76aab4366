/*
 * Enum of file log levels that Jackson reads and writes as lowercase strings: getValue supplies
 * the string on output, and fromValue turns it back into a constant on input.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * File log level
 */
public enum FileLogLevelDto {

    OFF("off"),

    ERROR("error"),

    WARN("warn"),

    INFO("info"),

    DETAIL("detail"),

    DEBUG("debug"),

    TRACE("trace");

    private final String value;

    FileLogLevelDto(String value) {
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
    public static FileLogLevelDto fromValue(String value) {
        // Linear scan with a case-sensitive equals, so "info" returns INFO while "INFO" or a null
        // input matches nothing and throws IllegalArgumentException.
        for (FileLogLevelDto b : FileLogLevelDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
