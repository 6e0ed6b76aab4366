/*
 * Holds the endpoint names used by the recover-cluster routes. Constants prefixed with direct: are
 * Camel direct endpoint URIs.
 */
package io.arenadata.adbm.core.camel.recover.cluster;

public interface RecoverClusterRoutes {
    String DIRECT_START_ADB_MASTER_INSTANCE = "direct:recoverCluster_startAdbMasterInstance";
    /**
     * Names without the direct: prefix are not URIs themselves; RecoverClusterRouteConfiguration
     * passes them to createGrpcRequest and uses the endpoint built from each as both a route
     * target and a route source.
     */
    String CHECK_STANDBY_EXISTS = "recoverCluster_checkStandbyExists";
    String DIRECT_AWAIT_MASTER_STARTED = "direct:recoverCluster_awaitMasterStarted";
    String REMOVE_STANDBY = "recoverCluster_removeStandby";
    String DIRECT_ERROR = "direct:recoverCluster_error";
    String UPDATE_INTERCONNECT_CONFIGURATION = "updateInterconnectConfiguration";
    String RESTART_ADB_CLUSTER = "createRestorePoint_restartAdb";
    String DIRECT_RECOVER_ADB_CLUSTER_ON_AGENTS = "direct:recoverCluster_OnAgents";
    String DIRECT_CREATE_UPDATE_CLUSTER_TOPOLOGY_COMMAND = "direct:recoverCluster_createUpdateClusterTopologyCommand";
    String RECOVER_STANDBY = "recoverCluster_recoverStandBy";
    String DIRECT_RESTORE_STANDBY_CONFIG_FILES = "direct:recoverCluster_restoreStandbyConfigFiles";
    String RESTORE_POST_PROCESS = "recoverCluster_restorePostProcess";
    String RECOVER_CLUSTER_FINISH = "recoverCluster_finish";
}
