/*
 * Camel endpoint URIs and names for the restore-points streaming flow, kept as interface constants
 * that are implicitly public static final. Values starting with "direct:" are synchronous
 * in-context endpoints, and the single "seda:" value is an asynchronous in-memory queue. Values
 * without a scheme are plain names, not endpoint URIs. A direct endpoint takes one consumer, so
 * each direct and seda value must stay unique across the context.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints;

public interface StreamingRestorePointsRoutes {
    String DIRECT_STREAMING_RESTORE_POINTS_START = "direct:drStreamingRestorePoints_start";
    /**
     * A seda queue runs the waiting loop on its own consumer thread, so re-sending to it does not
     * keep the caller's thread busy.
     */
    String SEDA_AWAITING_NEW_RESTORE_POINT_LOOP = "seda:drStreamingRestorePoints_awaitingNewRestorePointLoop";
    String DIRECT_START_STREAMING_LATEST_RESTORE_POINT = "direct:drStreamingRestorePoints_startStreamingLatestRestorePoint";

    /**
     * Steps used when recovery is prepared for a new target: recovering the segments and then
     * updating the stream log status.
     */
    String DIRECT_PREPARE_RECOVERY_CONF_FOR_NEW_TARGET = "direct:drStreamingRestorePoints_prepareRecoveryConfForNewTarget";
    String RECOVER_SEGMENTS = "drStreamingRestorePoints_recoverSegments";
    String UPDATE_STREAM_LOG_STATUS = "drStreamingRestorePoints_updateStreamLogStatus";

    /**
     * Steps used when recovery is prepared for promotion, covering segment start, stop and checks,
     * replication restore and storage readability.
     */
    String DIRECT_PREPARE_RECOVERY_CONF_FOR_PROMOTION = "direct:drStreamingRestorePoints_prepareRecoveryConfForPromotion";
    String START_SEGMENTS = "drStreamingRestorePoints_startSegments";
    String CHECK_SEGMENTS_STARTED = "drStreamingRestorePoints_checkSegmentsStarted";
    String STOP_SEGMENTS = "drStreamingRestorePoints_stopSegments";
    String STOP_ALL_SEGMENTS = "drStreamingRestorePoints_stopAllSegments";
    String RESTORE_REPLICATION = "drStreamingRestorePoints_restoreReplication";
    String STOP_STREAMING_RESTORE_POINTS = "drStreamingRestorePoints_stopStreamingRestorePoints";
    String VERIFY_STORAGE_READABILITY = "drStreamingRestorePoints_verifyStorageReadability";
    String DIRECT_UNREADABLE_STORAGE = "direct:drStreamingRestorePoints_unreadableStorage";
    String BRING_ONLINE_RESTORE = "drStreamingRestorePoints_bringOnlineRestore";
    String RESTART_RESTORE = "drStreamingRestorePoints_restartRestore";
    String RESUME_RESTORE = "drStreamingRestorePoints_resumeRestore";
    String RESTORE_CONFIG_FILES = "drStreamingRestorePoints_restoreConfigFiles";
    /**
     * Shares its suffix with RESTORE_CONFIG_FILES. Only this value carries the direct scheme, so
     * the two cannot be swapped.
     */
    String DIRECT_RESTORE_CONFIG_FILES = "direct:drStreamingRestorePoints_restoreConfigFiles";
    /**
     * A separate entry point for config restore when the restore runs in parallel.
     */
    String DIRECT_RESTORE_CONFIG_FILES_FOR_PARALLEL_RESTORE = "direct:drStreamingRestorePoints_restoreConfigFilesParallelRestore";
    String DIRECT_RESUME_STREAMING = "direct:drStreamingRestorePoints_resumeStreaming";
    String DIRECT_RESTART_STREAMING = "direct:drStreamingRestorePoints_restartStreaming";
    String DIRECT_FAIL_RECOVERY = "direct:drStreamingRestorePoints_failSegmentsRecovery";
    String DIRECT_ERROR_LAST_RESORT = "direct:drStreamingRestorePoints_errorLastResort";
    String RESTORE_MASTER = "drStreamingRestorePoints_restoreMaster";
    String START_MASTER = "drStreamingRestorePoints_startMaster";
    String UPDATE_STREAMING_STATUS = "drStreamingRestorePoints_updateStreamingStatus";
    String DIRECT_UPDATE_CLUSTER_TOPOLOGY = "direct:drStreamingRestorePoints_updateClusterTopology";
    String STOP_ADB_CLUSTER = "drStreamingRestorePoints_stopAdbCluster";

    /**
     * A plain-name counterpart to DIRECT_ERROR_LAST_RESORT, with no scheme.
     */
    String FINISH_LAST_RESORT = "drStreamingRestorePoints_finishLastResort";

    /**
     * The direct endpoints for the flow's normal end and its error path.
     */
    String DIRECT_FINISH = "direct:drStreamingRestorePoints_finish";
    String DIRECT_ERROR = "direct:drStreamingRestorePoints_error";

}
