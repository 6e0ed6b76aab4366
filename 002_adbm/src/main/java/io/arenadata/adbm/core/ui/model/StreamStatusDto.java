/*
 * Lists the lifecycle states of a stream and maps each to its lower-case JSON text, written by
 * getValue and read back by fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Stream status
 */
public enum StreamStatusDto {

    INIT("init"),

    IMPOSSIBLE("impossible"),

    READY("ready"),

    RESTORING("restoring"),

    COPYING("copying"),

    STREAMING("streaming"),

    DOWN("down"),

    TERMINATING("terminating"),

    PAUSED("paused"),

    CANCELLED("cancelled"),

    RESTORED("restored");

    private final String value;

    StreamStatusDto(String value) {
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
    public static StreamStatusDto fromValue(String value) {
        for (StreamStatusDto b : StreamStatusDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
