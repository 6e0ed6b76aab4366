/*
 * Maps the segment roles PRIMARY and MIRROR to the one-letter JSON codes "p" and "m", both when
 * Jackson writes getValue and when fromValue reads a code back.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Segment role
 */
public enum SegmentRoleDto {

    PRIMARY("p"),

    MIRROR("m");

    private final String value;

    SegmentRoleDto(String value) {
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
    public static SegmentRoleDto fromValue(String value) {
        for (SegmentRoleDto b : SegmentRoleDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
