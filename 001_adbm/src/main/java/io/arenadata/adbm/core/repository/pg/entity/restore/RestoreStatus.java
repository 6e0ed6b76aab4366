/*
 * Lifecycle states of a restore, each bound to its lowercase text. fromValue matches that text
 * ignoring case.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

import io.arenadata.adbm.common.utils.EnumWithValue;

import lombok.Getter;

@Getter
public enum RestoreStatus implements EnumWithValue {
    INIT("init"),
    RUNNING("running"),
    STOPPED("stopped"),
    RESUME("resume"),
    FAILED("failed"),
    DONE("done");

    private final String value;

    RestoreStatus(String value) {
        this.value = value;
    }

    /**
     * equalsIgnoreCase on null returns false, so a null value falls through all six constants and
     * throws IllegalArgumentException, as unknown text does. "DONE" maps to DONE.
     */
    public static RestoreStatus fromValue(String value) {
        for (RestoreStatus status : RestoreStatus.values()) {
            if (status.getValue().equalsIgnoreCase(value)) {
                return status;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding restore status for value: " + value);
    }
}
