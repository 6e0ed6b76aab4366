/*
 * Direct endpoint URIs for the job routes; the route configuration uses each one it wires as both
 * the from endpoint and the route id.
 */
package io.arenadata.adbm.core.camel.job;

public interface JobRoutes {
    String DIRECT_JOB_FINISH = "direct:job_finish";
    String DIRECT_JOB_CREATE_RESTORE_POINT = "direct:job_createRestorePoint";
    String DIRECT_JOB_CHECK_CLUSTER_TOPOLOGY = "direct:job_checkClusterTopology";
    String DIRECT_JOB_START_BACKUP = "direct:job_startBackup";
    String DIRECT_JOB_START_BACKUP_ADPG = "direct:job_startBackupAdpg";
    String DIRECT_JOB_VERIFY_AND_CLEANUP_BACKUPS = "direct:job_verifyAndCleanupBackups";
    String DIRECT_JOB_VERIFY_AND_CLEANUP_BACKUPS_ADPG = "direct:job_verifyAndCleanupBackupsAdpg";
    /**
     * Entry route that dispatches by route type.
     */
    String DIRECT_JOB_START = "direct:job_start";
    /**
     * Target of onException and of every failed outcome.
     */
    String DIRECT_ERROR = "direct:job_error";
}
