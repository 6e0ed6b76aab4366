/*
 * Holds the endpoint URIs shared by the create-logical-restore routes. Most are in-memory direct:
 * endpoints that chain each step to the next, and the route configuration also reuses them as
 * route ids.
 */
package io.arenadata.adbm.core.camel.logicalbackup.restore;

public interface CreateLogicalRestoreRoutes {

    String DIRECT_GET_CLUSTER_TOPOLOGY = "direct:createLogicalRestore_getClusterTopology";

    String DIRECT_UPDATE_RESTORE_STATUS = "direct:createLogicalRestore_updateBackupStatus";

    String DIRECT_CREATE_RESTORE_ENTITY = "direct:createLogicalRestore_createEntity";

    String DIRECT_CHECK_CLUSTER_IS_RUNNING = "direct:createLogicalRestore_checkClusterIsRunning";

    String DIRECT_START_RESTORE_ON_AGENT = "direct:createLogicalRestore_startRestoreOnAgent";

    /**
     * Unlike the other constants, this value has no direct: prefix.
     */
    String PROCESS_LOGICAL_RESTORE_RESPONSE = "createLogicalRestore_processLogicalBackupResponse";

    String DIRECT_FINISH = "direct:createLogicalRestore_finish";

    String DIRECT_ERROR = "direct:createLogicalRestore_error";
}
