/*
 * Mirrors the database action_status enum and groups its constants. REUSABLE marks the status
 * whose action may be reused, FINISHED the terminal ones, and fromValue turns a stored literal
 * back into a constant by a linear scan.
 */
package io.arenadata.adbm.common.model.action;

import io.arenadata.adbm.common.utils.EnumWithValue;

import java.util.EnumSet;
import java.util.Set;

/**
 * Status of an action. The value is the literal of the database enum action_status.
 */
public enum ActionStatus implements EnumWithValue {
    AWAITING(io.arenadata.adbm.db.model.enums.ActionStatus.awaiting),
    DONE(io.arenadata.adbm.db.model.enums.ActionStatus.done),
    FAILED(io.arenadata.adbm.db.model.enums.ActionStatus.failed),
    STARTED(io.arenadata.adbm.db.model.enums.ActionStatus.started),
    STOPPED(io.arenadata.adbm.db.model.enums.ActionStatus.stopped),
    TERMINATING(io.arenadata.adbm.db.model.enums.ActionStatus.terminating),
    WARNING(io.arenadata.adbm.db.model.enums.ActionStatus.warning);

    /**
     * A running action of the same type is reused instead of creating a duplicate.
     */
    public static final Set<ActionStatus> REUSABLE = EnumSet.of(STARTED);

    /**
     * AWAITING, STARTED and TERMINATING are left out, so isFinished is false for them.
     */
    private static final Set<ActionStatus> FINISHED = EnumSet.of(DONE, FAILED, STOPPED, WARNING);

    private final io.arenadata.adbm.db.model.enums.ActionStatus dbStatus;

    ActionStatus(io.arenadata.adbm.db.model.enums.ActionStatus dbStatus) {
        this.dbStatus = dbStatus;
    }

    @Override
    public String getValue() {
        return dbStatus.getLiteral();
    }

    /**
     * A null status gives false, since EnumSet.contains returns false for null.
     */
    public static boolean isFinished(ActionStatus status) {
        return FINISHED.contains(status);
    }

    public static ActionStatus fromValue(String value) {
        for (ActionStatus status : values()) {
            if (status.getValue().equals(value)) {
                return status;
            }
        }
        // Reached for null or unknown text; lookups are exact and case-sensitive.
        throw new IllegalArgumentException("Cannot find corresponding action status for value: " + value);
    }
}
