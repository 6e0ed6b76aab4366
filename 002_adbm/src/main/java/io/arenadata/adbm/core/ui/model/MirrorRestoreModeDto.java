/*
 * Enum of mirror restore modes (no, sequential, parallel), written to JSON by getValue as
 * lowercase strings and parsed back by fromValue.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * How mirrors are restored
 */
public enum MirrorRestoreModeDto {

    NO("no"),

    SEQUENTIAL("sequential"),

    PARALLEL("parallel");

    private final String value;

    MirrorRestoreModeDto(String value) {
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
    public static MirrorRestoreModeDto fromValue(String value) {
        // Exact, case-sensitive match on the string, so "Parallel", an unknown word or null all
        // end in IllegalArgumentException.
        for (MirrorRestoreModeDto b : MirrorRestoreModeDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
