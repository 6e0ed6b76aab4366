/*
 * Names the cluster lock kinds by the database lock_type literals and groups them per action
 * origin; fromValue reads a stored literal back.
 */
package io.arenadata.adbm.common.model.cluster;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.utils.EnumWithValue;
import io.arenadata.adbm.db.model.enums.LockType;

import java.util.Map;
import java.util.Set;

/**
 * Kind of a cluster lock. The value is the literal of the database enum lock_type.
 */
public enum ClusterLockType implements EnumWithValue {
    /**
     * The binary origin owns three kinds (execution, termination, restore point creation); the
     * logical origin owns one.
     */
    BINARY_BACKUP_ACTION_EXECUTION(LockType.exec_binary),
    BINARY_BACKUP_ACTION_TERMINATION(LockType.term_binary),
    BINARY_BACKUP_RESTORE_POINT_CREATION(LockType.exec_rp),
    LOGICAL_BACKUP_ACTION_EXECUTION(LockType.exec_logical);

    /**
     * The locks whose root actions are the running actions of each origin.
     */
    public static final Map<ActionOrigin, Set<ClusterLockType>> ACTION_ORIGIN_CLUSTER_LOCK_TYPE_MAP = Map.of(
            ActionOrigin.BINARY_BACKUP, Set.of(BINARY_BACKUP_ACTION_EXECUTION, BINARY_BACKUP_ACTION_TERMINATION,
                    BINARY_BACKUP_RESTORE_POINT_CREATION),
            ActionOrigin.LOGICAL_BACKUP, Set.of(LOGICAL_BACKUP_ACTION_EXECUTION));

    /**
     * Generated database constant; its literal is what getValue returns and what fromValue
     * compares against.
     */
    private final LockType lockType;

    ClusterLockType(LockType lockType) {
        this.lockType = lockType;
    }

    @Override
    public String getValue() {
        return lockType.getLiteral();
    }

    /**
     * Linear scan over four constants with exact equals; null or an unknown literal ends in
     * IllegalArgumentException.
     */
    public static ClusterLockType fromValue(String value) {
        for (ClusterLockType type : values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding cluster lock type for value: " + value);
    }
}
