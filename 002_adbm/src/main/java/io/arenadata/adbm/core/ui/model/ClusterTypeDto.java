/*
 * Names the cluster types and writes each to JSON as its value string; unlike
 * ClusterGroupStateDto, it has no fromValue factory.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Cluster type
 */
public enum ClusterTypeDto {

    ADB("ADB"),

    ADPG("ADPG"),

    UNKNOWN("UNKNOWN");

    private final String value;

    ClusterTypeDto(String value) {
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
}
