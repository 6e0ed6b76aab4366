/*
 * Holds the endpoint names that chain the force-restore routes together; each value is both a
 * route's consumer URI and, for most, its route id.
 */
package io.arenadata.adbm.core.camel.restore.force;

public interface ForceRestoreRoutes {
    String DIRECT_ACTUALIZE_ROLES_FORCIBLY = "direct:forceRestore_actualizeRoles";
    /**
     * Unlike the other constants this one has no "direct:" prefix, because it is passed to
     * createGrpcRequest, which builds the full endpoint from it.
     */
    String CREATE_ACTIVE_ACTION_WITH_CURRENT_CLUSTER_TOPOLOGY = "forceRestore_createActiveActionWithCurrentClusterTopology";
    String DIRECT_CHECK_BACKUP = "direct:forceRestore_checkBackup";
    String DIRECT_FINISH = "direct:forceRestore_finish";
    String DIRECT_START_RESTORE_COMMAND = "direct:forceRestore_startRestoreCommand";
    String DIRECT_STOP_SEGMENTS = "direct:forceRestore_stopSegments";
    String DIRECT_CHECK_CLUSTER_STOPPED = "direct:forceRestore_checkClusterIsStopped";
    String DIRECT_ERROR = "direct:forceRestore_error";
    String DIRECT_RECOVER_ADB_CLUSTER = "direct:forceRestore_recoverAdbCluster";
}
