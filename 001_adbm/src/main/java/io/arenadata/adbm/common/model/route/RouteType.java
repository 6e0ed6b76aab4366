/*
 * Binds every route to the action type of its root action, an action origin and a cluster lock
 * kind. The one-argument constructor fills in the binary-backup origin and its execution lock, so
 * only logical-backup routes and binary routes with another lock spell all three out. fromValue
 * goes the other way, from a stored action type name back to the route.
 */
package io.arenadata.adbm.common.model.route;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;

import java.util.EnumSet;
import java.util.Set;

import lombok.Getter;

/**
 * A route that a user or a job starts: the action type its root action gets, the API the action
 * belongs to, and the cluster lock whose aggregation flag the route's agent requests set.
 */
@Getter
public enum RouteType {
    /**
     * Constants with one argument get BINARY_BACKUP and BINARY_BACKUP_ACTION_EXECUTION through the
     * delegating constructor.
     */
    ADD_CLUSTER_TO_GROUP(ActionType.ADD_CLUSTER_TO_GROUP),
    ADPG_APPLY_BACKUP_CONFIG(ActionType.ADPG_APPLY_BACKUP_CONFIG),
    /**
     * The route and action names differ here, so fromValue finds this route by
     * "ADPG_CLEANUP_BACKUPS", not by the route's own name.
     */
    ADPG_CLEANUP_BACKUP(ActionType.ADPG_CLEANUP_BACKUPS),
    ADPG_DETETE_BACKUP(ActionType.ADPG_DELETE_BACKUP),
    ADPG_START_BACKUP(ActionType.ADPG_START_BACKUP),
    ADPG_START_RESTORE(ActionType.ADPG_START_RESTORE),
    ADPG_VERIFY_BACKUPS(ActionType.ADPG_VERIFY_BACKUPS),
    APPLY_BACKUP_CONFIG(ActionType.APPLY_BACKUP_CONFIG),
    CLEANUP_BACKUP(ActionType.CLEANUP_BACKUP),
    /**
     * All logical-backup routes share the one logical execution lock, whether they create, delete
     * or restore.
     */
    CREATE_LOGICAL_BACKUP(ActionType.CREATE_LOGICAL_BACKUP, ActionOrigin.LOGICAL_BACKUP,
            ClusterLockType.LOGICAL_BACKUP_ACTION_EXECUTION),
    CREATE_LOGICAL_BACKUP_CONFIG(ActionType.CREATE_LOGICAL_BACKUP_CONFIG, ActionOrigin.LOGICAL_BACKUP,
            ClusterLockType.LOGICAL_BACKUP_ACTION_EXECUTION),
    CREATE_LOGICAL_BACKUP_REPO_CONFIG(ActionType.CREATE_LOGICAL_BACKUP_REPO_CONFIG, ActionOrigin.LOGICAL_BACKUP,
            ClusterLockType.LOGICAL_BACKUP_ACTION_EXECUTION),
    CREATE_LOGICAL_RESTORE(ActionType.CREATE_LOGICAL_RESTORE, ActionOrigin.LOGICAL_BACKUP,
            ClusterLockType.LOGICAL_BACKUP_ACTION_EXECUTION),
    /**
     * Binary origin with a lock kind of its own, BINARY_BACKUP_RESTORE_POINT_CREATION, instead of
     * the execution lock.
     */
    CREATE_RESTORE_POINT(ActionType.CREATE_RESTORE_POINT, ActionOrigin.BINARY_BACKUP,
            ClusterLockType.BINARY_BACKUP_RESTORE_POINT_CREATION),
    DELETE_CLUSTER_FROM_GROUP(ActionType.DELETE_CLUSTER_FROM_GROUP),
    /**
     * Again named differently from its action: the value fromValue matches is "DELETE_GROUP".
     */
    DELETE_CLUSTER_GROUP(ActionType.DELETE_GROUP),
    DELETE_LOGICAL_BACKUP(ActionType.DELETE_LOGICAL_BACKUP, ActionOrigin.LOGICAL_BACKUP,
            ClusterLockType.LOGICAL_BACKUP_ACTION_EXECUTION),
    DELETE_LOGICAL_BACKUP_CONFIG(ActionType.DELETE_LOGICAL_BACKUP_CONFIG, ActionOrigin.LOGICAL_BACKUP,
            ClusterLockType.LOGICAL_BACKUP_ACTION_EXECUTION),
    DELETE_LOGICAL_BACKUP_REPO_CONFIG(ActionType.DELETE_LOGICAL_BACKUP_REPO_CONFIG, ActionOrigin.LOGICAL_BACKUP,
            ClusterLockType.LOGICAL_BACKUP_ACTION_EXECUTION),
    /**
     * DR_CANCEL, DR_RESTART, DR_RESUME, DR_TERMINATE and TERMINATE_BINARY_BACKUP_ACTION take the
     * termination lock kind. Every other binary route except CREATE_RESTORE_POINT falls back to
     * the execution lock.
     */
    DR_CANCEL(ActionType.DR_START_CANCEL, ActionOrigin.BINARY_BACKUP,
            ClusterLockType.BINARY_BACKUP_ACTION_TERMINATION),
    /**
     * DR_COPY and DR_STREAMING are looked up by "DR_STREAM_COPY_START" and "DR_STREAMING_START"
     * respectively.
     */
    DR_COPY(ActionType.DR_STREAM_COPY_START),
    DR_RESTART(ActionType.DR_START_RESTART, ActionOrigin.BINARY_BACKUP,
            ClusterLockType.BINARY_BACKUP_ACTION_TERMINATION),
    DR_RESUME(ActionType.DR_START_RESUME, ActionOrigin.BINARY_BACKUP,
            ClusterLockType.BINARY_BACKUP_ACTION_TERMINATION),
    DR_STREAMING(ActionType.DR_STREAMING_START),
    DR_TERMINATE(ActionType.DR_START_TERMINATE, ActionOrigin.BINARY_BACKUP,
            ClusterLockType.BINARY_BACKUP_ACTION_TERMINATION),
    JOB_START(ActionType.JOB_START),
    PROMOTE_NEW_GROUP_LEADER(ActionType.PROMOTE_NEW_GROUP_LEADER),
    RESUME_BACKUP(ActionType.RESUME_BACKUP),
    START_BACKUP(ActionType.START_BACKUP),
    START_RESTORE(ActionType.START_RESTORE),
    TABLE_RESTORE(ActionType.TABLE_RESTORE),
    TERMINATE_BINARY_BACKUP_ACTION(ActionType.TERMINATE_COMMAND, ActionOrigin.BINARY_BACKUP,
            ClusterLockType.BINARY_BACKUP_ACTION_TERMINATION),
    VERIFY_BACKUPS(ActionType.VERIFY_BACKUPS),
    VERIFY_RESTORE_POINT(ActionType.VERIFY_RESTORE_POINT);

    /**
     * Routes that may start while the cluster is stopped: the restores into the cluster.
     */
    public static final Set<RouteType> ROUTES_ON_STOPPED_CLUSTER = EnumSet.of(START_RESTORE, DR_COPY, DR_STREAMING);

    /**
     * Its name(), not the route's, is the text fromValue compares. If two routes shared an action
     * type, the first declared one would always be returned.
     */
    private final ActionType startAction;
    private final ActionOrigin actionOrigin;
    private final ClusterLockType lockType;

    /**
     * Default for the binary-backup routes that use the ordinary execution lock.
     */
    RouteType(ActionType startAction) {
        this(startAction, ActionOrigin.BINARY_BACKUP, ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION);
    }

    RouteType(ActionType startAction, ActionOrigin actionOrigin, ClusterLockType lockType) {
        this.startAction = startAction;
        this.actionOrigin = actionOrigin;
        this.lockType = lockType;
    }

    /**
     * Finds the route type by the name of its start action, as stored for a root action.
     */
    public static RouteType fromValue(String value) {
        for (RouteType routeType : values()) {
            // Exact, case-sensitive comparison; a null value never matches and ends in the
            // exception below.
            if (routeType.startAction.name().equals(value)) {
                return routeType;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding route type for value: " + value);
    }
}
