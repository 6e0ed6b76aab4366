/*
 * The constants are lowercase and wrap the generated database constants. getValue reads the
 * generated constant's literal on each call, and fromValue scans all constants for an exact,
 * case-sensitive match.
 */
package io.arenadata.adbm.common.model.restore;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * PostgreSQL archive_mode setting of a cluster. The value is the literal of the database enum
 * archive_mode.
 */
public enum ArchiveMode implements EnumWithValue {
    off(io.arenadata.adbm.db.model.enums.ArchiveMode.off),
    on(io.arenadata.adbm.db.model.enums.ArchiveMode.on);

    private final io.arenadata.adbm.db.model.enums.ArchiveMode dbArchiveMode;

    ArchiveMode(io.arenadata.adbm.db.model.enums.ArchiveMode dbArchiveMode) {
        this.dbArchiveMode = dbArchiveMode;
    }

    @Override
    public String getValue() {
        return dbArchiveMode.getLiteral();
    }

    public static ArchiveMode fromValue(String value) {
        for (ArchiveMode mode : values()) {
            if (mode.getValue().equals(value)) {
                return mode;
            }
        }
        // Null or unknown text reaches this exception.
        throw new IllegalArgumentException("Cannot find corresponding archive mode for value: " + value);
    }
}
