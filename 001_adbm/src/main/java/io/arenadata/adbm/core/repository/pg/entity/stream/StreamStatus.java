/*
 * Lists the stream lifecycle statuses, each paired with a lowercase text value, and parses text
 * back into a constant.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import io.arenadata.adbm.common.utils.EnumWithValue;
import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.Set;

@Getter
@AllArgsConstructor
public enum StreamStatus implements EnumWithValue {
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

    /**
     * Seven of the eleven statuses count as active. IMPOSSIBLE, DOWN, CANCELLED and RESTORED are
     * left out, and Set.of makes this set unmodifiable.
     */
    public static final Set<StreamStatus> ACTIVE_STATUSES = Set.of(INIT, READY, COPYING,
        RESTORING, PAUSED, STREAMING, TERMINATING);

    private final String value;

    /**
     * Parses text the same way: a case-insensitive match on value, null for null input, and an
     * exception for unknown text.
     */
    public static StreamStatus fromValue(String value) {
        if (value == null) {
            return null;
        }
        for (StreamStatus env : values()) {
            if (env.getValue().equalsIgnoreCase(value)) {
                return env;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding stream status for value: " + value);
    }
}
