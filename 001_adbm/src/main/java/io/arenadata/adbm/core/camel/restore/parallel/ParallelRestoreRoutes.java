/*
 * Holds the endpoint and route names shared by the parallel mirror restore routes. Names starting
 * with direct: are complete Camel direct endpoint URIs and are used as they stand. Bare names are
 * keys that route builders pass to createGrpcRequest to build a gRPC request endpoint, as the
 * mirror restore configuration does with RESTORE_SEGMENTS, RESTORE_REPLICATION and
 * PARALLEL_MIRROR_RESTORE_FINISH.
 */
package io.arenadata.adbm.core.camel.restore.parallel;

public interface ParallelRestoreRoutes {

    /**
     * Entry point of the parallel mirror restore; its route begins by removing orphan postmaster
     * pid files.
     */
    String DIRECT_REMOVE_ORPHAN_SEGMENT_PID_FILES = "direct:parallelMirrorRestore_removeOrphanSegmentPidFiles";
    String DIRECT_PARALLEL_MIRROR_RESTORE_REPLICATION = "direct:parallelMirrorRestoreReplication_start";
    String RESTORE_REPLICATION = "parallelMirrorRestore_restoreReplication";
    String RESTORE_SEGMENTS = "parallelMirrorRestore_restoreSegments";
    String START_STREAMING_RESTORE_POINTS = "parallelMirrorRestore_startStreamingRestorePoints";
    String DIRECT_RESTORE_PRIMARY_PG_HBA_CONF_FILE = "direct:parallelMirrorRestoreReplication_restorePrimaryPgHbaConfFile";
    String START_SEGMENTS = "parallelMirrorRestore_startSegments";
    String START_PRIMARY_SEGMENTS = "parallelMirrorRestore_startPrimarySegments";
    String START_MIRROR_SEGMENTS = "parallelMirrorRestore_startMirrorSegments";
    String RESTORE_PRIMARY_SEGMENTS_CONFIG_FILES = "parallelMirrorRestore_restorePrimarySegmentsFiles";
    String RESTORE_MIRROR_SEGMENTS_CONFIG_FILES = "parallelMirrorRestore_restoreMirrorSegmentsFiles";
    String RELOAD_CONFIG = "parallelMirrorRestore_reloadConfig";
    String CHECK_PRIMARY_SEGMENTS_STARTED = "parallelMirrorRestore_checkPrimarySegmentsStarted";
    String CHECK_MIRROR_SEGMENTS_SHUTDOWN = "parallelMirrorRestore_checkMirrorSegmentsShutdown";
    String RESTORE_REPLICATION_SLOT = "parallelMirrorRestore_restoreReplicationSlot";
    String GET_PRIMARY_TIMELINE_IDS = "parallelMirrorRestore_getPrimaryTimelineIds";
    String SYNC_MIRROR_DATA_CATALOG_WITH_PRIMARY = "parallelMirrorRestore_syncMirrorDataCatalogWithPrimary";
    String TURN_MIRROR_ARCHIVE_MODE_OFF = "parallelMirrorRestore_turnMirrorArchiveModeOff";
    String TOSS_WAL_ON_PRIMARY = "parallelMirrorRestore_tossWalOnPrimary";
    String CREATE_RECOVERY_CONF_FILE_ON_MIRRORS = "parallelMirrorRestore_createRecoveryConfFileOnMirrors";
    String STOP_SEGMENTS = "parallelMirrorRestore_stopSegments";
    String CHECK_MIRROR_SEGMENTS_STARTED = "parallelMirrorRestore_checkMirrorSegmentsStarted";

    /**
     * Last step of the mirror restore; its route sends the child response to the parent action.
     */
    String PARALLEL_MIRROR_RESTORE_FINISH = "parallelMirrorRestore_finish";
    String PARALLEL_MIRROR_RESTORE_REPLICATION_FINISH = "parallelMirrorRestoreReplication_finish";

    /**
     * Used both as the target of the exception handlers and as the error reply target, so renaming
     * it changes where every failure of those routes goes.
     */
    String DIRECT_ERROR = "direct:parallelMirrorRestore_error";
    String DIRECT_RESTORE_REPLICATION_ERROR = "direct:parallelMirrorRestoreReplication_error";
}
