/*
 * Maps the bundle limit units KB through PB to their uppercase JSON strings, which equal the
 * constant names. Jackson writes getValue and reads fromValue, and declaration order runs from the
 * smallest unit to the largest.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Bundle limit unit
 */
public enum BundleLimitUnitDto {

    KB("KB"),

    MB("MB"),

    GB("GB"),

    TB("TB"),

    PB("PB");

    private final String value;

    BundleLimitUnitDto(String value) {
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
    public static BundleLimitUnitDto fromValue(String value) {
        for (BundleLimitUnitDto b : BundleLimitUnitDto.values()) {
            // The match is exact: "GB" gives GB, while "gb" or null throws.
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
