/*
 * Converts a numeric major version to a constant and gives its route suffix; isGp6 tells version 6
 * from the rest.
 */
package io.arenadata.adbm.common.model.cluster;

import lombok.Getter;

/**
 * Major version of an ADB cluster. Routes written for a version other than the base one (6) have
 * the version's suffix appended to their endpoint names.
 */
public enum AdbVersion {
    ADB_VERSION_6(6, ""),
    ADB_VERSION_7(7, "_v7");

    private final int value;
    @Getter
    private final String routeSuffix;

    AdbVersion(int value, String routeSuffix) {
        this.value = value;
        this.routeSuffix = routeSuffix;
    }

    public boolean isGp6() {
        return this == ADB_VERSION_6;
    }

    /**
     * Exact integer match, so 7 gives ADB_VERSION_7 with suffix "_v7", while 5 or 8 throws.
     */
    public static AdbVersion fromValue(int value) {
        for (AdbVersion version : values()) {
            if (version.value == value) {
                return version;
            }
        }
        throw new IllegalArgumentException("Unsupported ADB major version: " + value);
    }
}
