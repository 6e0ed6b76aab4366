/*
 * Lists the states a cluster can hold inside its group and maps each to and from its JSON string,
 * which here matches the constant's name.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * State of a cluster in its group
 */
public enum ClusterGroupStateDto {

    INIT("INIT"),

    CONFIGURED("CONFIGURED"),

    JOINED("JOINED"),

    PROMOTING("PROMOTING"),

    LEADER("LEADER");

    private final String value;

    ClusterGroupStateDto(String value) {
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

    /**
     * Does a linear, case-sensitive match on value, so "leader" or null finds no constant and
     * throws IllegalArgumentException naming the value.
     */
    @JsonCreator
    public static ClusterGroupStateDto fromValue(String value) {
        for (ClusterGroupStateDto b : ClusterGroupStateDto.values()) {
            if (b.value.equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
}
