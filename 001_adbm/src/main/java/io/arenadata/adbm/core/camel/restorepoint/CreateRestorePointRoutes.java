/*
 * Holds the endpoint names that chain the restore-point routes. Names with the direct: prefix are
 * in-process Camel endpoints. The two without a scheme are passed to createGrpcRequest to build
 * gRPC endpoints.
 */
package io.arenadata.adbm.core.camel.restorepoint;

public interface CreateRestorePointRoutes {
    /**
     * Entry point of the restore-point flow.
     */
    String DIRECT_GET_LATEST_BACKUP = "direct:createRestorePoint_getLatestBackup";
    String DIRECT_GET_CLUSTER_TOPOLOGY = "direct:createRestorePoint_getClusterTopology";
    String DIRECT_FINISH = "direct:createRestorePoint_finish";
    String DIRECT_COMPARE_TOPOLOGIES_POST_PROCESS = "direct:createRestorePoint_compareTopologiesPostProcess";

    String DIRECT_GET_LATEST_BACKUP_CONFIG = "direct:createRestorePoint_getLatestBackupConfig";
    String DIRECT_REAPPLY_BACKUP_CONFIG = "direct:createRestorePoint_reapplyBackupConfig";
    String DIRECT_CREATE_RESTORE_POINT_COMMAND = "direct:createRestorePoint_createCommand";
    String DIRECT_CREATE_ACTIVE_ACTION = "direct:createRestorePoint_createActiveAction";

    /**
     * Has no scheme because it is turned into a gRPC endpoint, which serves as both a target and a
     * route source.
     */
    String EXECUTE_COMMAND_MANUAL_SWITCH_OFF = "createRestorePoint_executeCommandManualSwitchOff";
    String CREATE_RESTORE_POINT_FINISH = "createRestorePoint_finish";
    String DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG = "direct:createRestorePoint_checkClusterNeedsNewBackupConfig";

    /**
     * Shared by onException, every onFailed callback and getErrorReplyTo.
     */
    String DIRECT_ERROR = "direct:createRestorePoint_error";
}
