/*
 * Holds the direct endpoint URIs of the DR copy routes as interface constants. Each URI is both a
 * from() endpoint and that route's id, and it is also named in the done and failed callbacks.
 * Every name shares the drCopy_ prefix.
 */
package io.arenadata.adbm.core.camel.dr.copy;

public interface DrCopyRoutes {
    String DIRECT_START_COPY = "direct:drCopy_startCopy";
    String DIRECT_STREAM_VERIFY = "direct:drCopy_streamVerify";
    String DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG = "direct:drCopy_checkClusterNeedsNewBackupConfig";
    String DIRECT_CREATE_RESTORE_ENTITY = "direct:drCopy_createRestoreEntity";
    String DIRECT_START_RESTORE_BACKUP = "direct:drCopy_restoreBackup";
    String DIRECT_APPLY_GROUP_CONFIG = "direct:drCopy_applyGroupConfig";
    String DIRECT_SWITCH_CLUSTER_TIMELINE = "direct:drCopy_switchClusterTimeline";
    String DIRECT_RECOVER_ADB_CLUSTER = "direct:drCopy_recoverAdbCluster";
    String DIRECT_CHECK_CLUSTER_STOPPED = "direct:drCopy_checkClusterIsStopped";
    String DIRECT_FINISH = "direct:drCopy_finish";
    String DIRECT_ERROR = "direct:drCopy_error";
}
