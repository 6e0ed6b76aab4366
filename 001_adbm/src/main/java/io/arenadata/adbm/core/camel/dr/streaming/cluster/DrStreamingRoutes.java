/*
 * Endpoint URIs for the streaming disaster-recovery routes; each constant serves both as the from
 * URI and as the routeId of one route. All share the drStreaming_ prefix, while the shared steps
 * this flow calls use the common_ prefix.
 */
package io.arenadata.adbm.core.camel.dr.streaming.cluster;

public interface DrStreamingRoutes {
    /**
     * The flow's entry endpoint; every other constant is reached only through chained routes.
     */
    String DIRECT_START_STREAMING = "direct:drStreaming_startStreaming";

    String DIRECT_STREAM_VERIFY = "direct:drStreaming_streamVerify";

    String DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG = "direct:drStreaming_checkClusterNeedsNewBackupConfig";

    String DIRECT_CREATE_RESTORE_ENTITY = "direct:drStreaming_createRestoreEntity";

    String DIRECT_CHECK_CLUSTER_STOPPED = "direct:drStreaming_checkClusterIsStopped";

    String DIRECT_START_RESTORE_BACKUP = "direct:drStreaming_restoreBackup";

    String DIRECT_RECOVER_ADB_CLUSTER = "direct:drStreaming_recoverAdbCluster";

    String DIRECT_APPLY_GROUP_CONFIG = "direct:drStreaming_applyGroupConfig";

    String DIRECT_SWITCH_CLUSTER_TIMELINE = "direct:drStreaming_switchClusterTimeline";

    String DIRECT_START_STREAMING_RESTORE_POINTS = "direct:drStreaming_startStreamingRestorePoints";

    String DIRECT_FINISH = "direct:drStreaming_finish";

    String DIRECT_ERROR = "direct:drStreaming_error";
}
