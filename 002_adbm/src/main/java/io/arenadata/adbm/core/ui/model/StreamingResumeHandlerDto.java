/*
 * Enumerates how a paused stream is resumed. Each constant carries a JSON text with a "streaming_"
 * prefix, which getValue writes and fromValue reads.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * How a paused stream is resumed
 */
public enum StreamingResumeHandlerDto {

    NOOP("streaming_noop"),

    NO("streaming_no"),

    PAUSE("streaming_pause"),

    BRING_ONLINE("streaming_bring_online"),

    IMMEDIATE_RECOVERY("streaming_immediate_recovery");

    private final String value;

    StreamingResumeHandlerDto(String value) {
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
    public static StreamingResumeHandlerDto fromValue(String value) {
        for (StreamingResumeHandlerDto b : StreamingResumeHandlerDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
