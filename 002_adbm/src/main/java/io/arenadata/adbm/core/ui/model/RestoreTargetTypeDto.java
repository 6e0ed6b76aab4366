/*
 * Names the kinds of restore target; each JSON text returned by getValue matches its constant's
 * name, and no fromValue lookup is defined here.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * What a restore target names
 */
public enum RestoreTargetTypeDto {

    RP_NAME("RP_NAME"),

    TIME("TIME"),

    BACKUP_NAME("BACKUP_NAME");

    private final String value;

    RestoreTargetTypeDto(String value) {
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
