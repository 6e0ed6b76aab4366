/*
 * Route names for the restore backup routes: values with the direct: prefix are in-process Camel
 * endpoints, while the unprefixed ones are request names passed to createGrpcRequest to build gRPC
 * endpoints.
 */
package io.arenadata.adbm.core.camel.restore.common;

public interface RestoreBackupRoutes {
    String DIRECT_BACKUP_CONFIG_FILES = "direct:restoreBackup_backupConfigFiles";
    String CHECK_IS_PARALLEL_MIRROR_RESTORE = "restoreBackup_checkIsParallelMirrorRestore";
    String DIRECT_RESTORE_BACKUP = "direct:restoreBackup_restoreBackup";
    String DIRECT_FAIL_RESTORE_ACTION = "direct:restoreBackup_failRestoreAction";
    String DIRECT_FINISH = "direct:restoreBackup_finish";
    String DIRECT_ERROR = "direct:restoreBackup_error";
    String ROLLBACK_TIMELINE_ID_AFTER_RESTORE = "restoreBackup_rollbackTimelineIdAfterRestore";
    String DIRECT_RESTORE_CONFIG_FILES = "direct:restoreBackup_restoreConfigFiles";
    String CHECK_RESTORE_ACTION = "restoreBackup_checkRestoreAction";
}
