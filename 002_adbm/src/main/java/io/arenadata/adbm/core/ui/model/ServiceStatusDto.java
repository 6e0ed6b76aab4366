/*
 * Lists service statuses as constants whose JSON strings equal their own names. As a result
 * getValue, toString and name() all yield the same text, and fromValue looks that text up again.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Service status; the values are the cluster states and the discovery instance statuses
 */
public enum ServiceStatusDto {

    UP("UP"),

    DOWN("DOWN"),

    REQUIRE_AGENT_UPGRADE("REQUIRE_AGENT_UPGRADE"),

    STARTING("STARTING"),

    OUT_OF_SERVICE("OUT_OF_SERVICE"),

    UNKNOWN("UNKNOWN");

    private final String value;

    ServiceStatusDto(String value) {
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
    public static ServiceStatusDto fromValue(String value) {
        for (ServiceStatusDto b : ServiceStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
