/*
 * Pairs each API origin with its generated database enum constant. getValue exposes that
 * constant's literal, and fromValue scans all constants for an exact, case-sensitive match to go
 * back.
 */
package io.arenadata.adbm.common.model.action;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Which API an action was started from. The value is the literal of the database enum
 * action_origin.
 */
public enum ActionOrigin implements EnumWithValue {
    BINARY_BACKUP(io.arenadata.adbm.db.model.enums.ActionOrigin.binary_backup),
    LOGICAL_BACKUP(io.arenadata.adbm.db.model.enums.ActionOrigin.logical_backup);

    private final io.arenadata.adbm.db.model.enums.ActionOrigin dbOrigin;

    ActionOrigin(io.arenadata.adbm.db.model.enums.ActionOrigin dbOrigin) {
        this.dbOrigin = dbOrigin;
    }

    @Override
    public String getValue() {
        return dbOrigin.getLiteral();
    }

    public static ActionOrigin fromValue(String value) {
        for (ActionOrigin origin : values()) {
            if (origin.getValue().equals(value)) {
                return origin;
            }
        }
        // A null or unknown literal never matches, so it ends here with an exception rather than a
        // null result.
        throw new IllegalArgumentException("Cannot find corresponding action origin for value: " + value);
    }
}
