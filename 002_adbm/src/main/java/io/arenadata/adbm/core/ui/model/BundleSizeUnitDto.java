/*
 * Maps the bundle size units MB through PB to their uppercase JSON strings. Unlike the bundle
 * limit units, it has no KB constant, so "KB" is rejected here.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Bundle size unit
 */
public enum BundleSizeUnitDto {

    MB("MB"),

    GB("GB"),

    TB("TB"),

    PB("PB");

    private final String value;

    BundleSizeUnitDto(String value) {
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
    public static BundleSizeUnitDto fromValue(String value) {
        for (BundleSizeUnitDto b : BundleSizeUnitDto.values()) {
            // The match is case-sensitive, so any string outside MB, GB, TB and PB, or null, ends
            // in the throw below.
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
