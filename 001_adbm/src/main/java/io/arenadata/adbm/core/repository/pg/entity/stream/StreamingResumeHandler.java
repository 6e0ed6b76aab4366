/*
 * Lists the five streaming resume handlers, each with a "streaming_"-prefixed text value, and
 * parses text back into a constant.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import io.arenadata.adbm.common.utils.EnumWithValue;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum StreamingResumeHandler implements EnumWithValue {
    STREAMING_NOOP("streaming_noop"),
    STREAMING_NO("streaming_no"),
    STREAMING_PAUSE("streaming_pause"),
    STREAMING_BRING_ONLINE("streaming_bring_online"),
    STREAMING_IMMEDIATE_RECOVERY("streaming_immediate_recovery");

    private final String value;

    /**
     * Matching uses the whole string ignoring case, so "streaming_no" gives STREAMING_NO and never
     * STREAMING_NOOP. Null input returns null, and any other text throws.
     */
    public static StreamingResumeHandler fromValue(String value) {
        if (value == null) {
            return null;
        }
        for (StreamingResumeHandler env : values()) {
            if (env.getValue().equalsIgnoreCase(value)) {
                return env;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding streaming resume handler for value: " + value);
    }
}
