/*
 * Gives the three streaming error-handling modes, each with its stored text value, and a parser
 * from that text.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import io.arenadata.adbm.common.utils.EnumWithValue;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum StreamingErrorHandlingMode implements EnumWithValue {
    NO("no"),
    PAUSE("pause"),
    BRING_ONLINE("bring_online");

    private final String value;

    /**
     * Compares whole strings ignoring case, so "BRING_ONLINE" matches while "bring-online" throws
     * IllegalArgumentException. Null input returns null instead of throwing.
     */
    public static StreamingErrorHandlingMode fromValue(String value) {
        if (value == null) {
            return null;
        }

        for (StreamingErrorHandlingMode env : values()) {
            if (env.getValue().equalsIgnoreCase(value)) {
                return env;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding streaming error handling mode for value: " + value);
    }
}
