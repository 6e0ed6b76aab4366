/*
 * Collects shared Camel endpoint URIs and step names as interface constants, which are implicitly
 * public static final and can be referenced from any route class. Constants prefixed DIRECT_ are
 * full direct: URIs in the common_ namespace; the rest are bare identifiers without a component
 * scheme.
 */
package io.arenadata.adbm.core.camel.common;

public interface CommonRoutes {
    String DIRECT_GRPC_REQUEST_PROCESSOR = "direct:common_grpcRequestProcessor";

    String DIRECT_ERROR_PROCESSOR = "direct:common_errorProcessor";

    String DIRECT_COMMON_ERROR_PROCESSOR = "direct:common_commonErrorProcessor";

    String DIRECT_CREATE_ACTIVE_ACTION_WITH_CURRENT_CLUSTER_TOPOLOGY = "direct:common_createActiveActionWithCurrentClusterTopology";

    String DIRECT_CREATE_ACTIVE_ACTION_WITH_NEW_CLUSTER_TOPOLOGY = "direct:common_createActiveActionWithNewClusterTopology";

    String DIRECT_GET_AND_COMPARE_CLUSTER_TOPOLOGIES = "direct:common_getAndCompareClusterTopologies";

    String DIRECT_CREATE_ACTIVE_ACTION_WITH_PREPARED_CLUSTER_TOPOLOGY = "direct:common_createActiveActionWithPreparedClusterTopology";

    String DIRECT_GET_ADPG_CLUSTER_TOPOLOGY = "direct:common_getAdpgClusterTopology";

    String DIRECT_STOP_ADB_CLUSTER = "direct:common_stopAdbCluster";

    String DIRECT_START_ADB_CLUSTER = "direct:common_startAdbCluster";

    String DIRECT_STOP_ALL_SEGMENTS = "direct:common_stopAllSegments";

    String DIRECT_START_ADB_MASTER_INSTANCE = "direct:common_startAdbMasterInstance";

    String DIRECT_CHECK_CLUSTER_STARTED = "direct:common_checkAdbClusterStarted";

    String DIRECT_STOP_BACKUP = "direct:common_stopBackup";

    String DIRECT_RELOAD_ADB_CONFIG = "direct:common_reloadAdbConfig";

    String DIRECT_RESTART_ADB_CLUSTER = "direct:common_restartAdbCluster";

    String DIRECT_CHECK_SEGMENTS_ARE_IN_BACKUP = "direct:common_checkSegmentsAreInBackup";

    String DIRECT_CHECK_SEGMENTS_ARE_IN_RECOVERY = "direct:common_checkSegmentsAreInRecovery";

    /**
     * The bare names start here. RELOAD_ADB_CONFIG equals the DIRECT_RELOAD_ADB_CONFIG URI with
     * direct:common_ removed, a pairing that most of the following names share.
     */
    String RELOAD_ADB_CONFIG = "reloadAdbConfig";

    String RESTART_ADB_CLUSTER = "restartAdbCluster";

    /**
     * Not every pair matches: this value is checkSegmentsIsInBackup, while
     * DIRECT_CHECK_SEGMENTS_ARE_IN_BACKUP ends in checkSegmentsAreInBackup, and the recovery pair
     * differs the same way. Do not derive one form from the other by string manipulation.
     */
    String CHECK_SEGMENTS_IS_IN_BACKUP = "checkSegmentsIsInBackup";

    String CHECK_SEGMENTS_IS_IN_RECOVERY = "checkSegmentsIsInRecovery";

    String STOP_ADB_CLUSTER = "stopAdbCluster";

    String START_ADB_CLUSTER = "startAdbCluster";

    String STOP_ALL_SEGMENTS = "stopAllSegments";

    String START_ADB_MASTER_INSTANCE = "startAdbMasterInstance";

    String CHECK_CLUSTER_STARTED = "checkAdbClusterStarted";

    String STOP_BACKUP = "stopBackup";

}
