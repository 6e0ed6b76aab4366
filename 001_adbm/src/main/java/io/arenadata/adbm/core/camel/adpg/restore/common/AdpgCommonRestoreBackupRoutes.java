/*
 * Holds the route ids and endpoint URIs of the shared ADPG restore-from-backup flow, so route
 * definitions and processors refer to one constant instead of repeating the text.
 */
package io.arenadata.adbm.core.camel.adpg.restore.common;

public interface AdpgCommonRestoreBackupRoutes {

    /**
     * Bare route ids, each starting with adpg_commonRestoreBackup_ to group them under this flow.
     * Camel needs route ids to be unique within one context, so a new constant needs a value no
     * other route uses. Changing a value renames the route everywhere the constant is used.
     */
    String RESUME_PATRONI_PROCESS = "adpg_commonRestoreBackup_resumePatroniProcess";
    String SET_ARCHIVE_MODE_OFF_PROCESS = "adpg_commonRestoreBackup_setArchiveModeOff";
    String UPDATE_CONFIG_FILES = "adpg_commonRestoreBackup_updateConfigFiles";
    String RESTORE = "adpg_commonRestoreBackup_restore";
    String CLUSTER_HEALTH_CHECK = "adpg_commonRestoreBackup_clusterHealthCheck";
    String GET_TIMELINE_LEADER = "adpg_commonRestoreBackup_getTimelineLeader";
    String RESTORE_HBA_FILE = "adpg_commonRestoreBackup_restoreHbaFile";
    String RESTORE_CONFIG_FILES = "adpg_commonRestoreBackup_restoreConfigFiles";
    String AWAIT_LEADER_DATABASE_STATE = "adpg_commonRestoreBackup_awaitLeaderDatabaseState";
    String AWAIT_REPLICA_DATABASE_STATE = "adpg_commonRestoreBackup_awaitReplicaDatabaseState";
    String AWAIT_DATABASE_TIMELINE_ID = "adpg_commonRestoreBackup_awaitDatabaseTimelineId";
    String RESTART_CLUSTER = "adpg_commonRestoreBackup_restartCluster";
    String CHECK_RESTORE_ACTION = "adpg_commonRestoreBackup_checkRestoreAction";
    String COMMON_RESTORE_FINISH = "adpg_commonRestoreBackup_finish";
    String START_CLUSTER_LEADER = "adpg_commonRestoreBackup_startClusterLeader";
    String START_CLUSTER_REPLICA = "adpg_commonRestoreBackup_startClusterReplica";
    String UPDATE_AUTO_CONF = "adpg_commonRestoreBackup_updateAutoConf";
    String RESUME_CLUSTER = "adpg_commonRestoreBackup_resumeCluster";
    String STOP_CLUSTER = "adpg_commonRestoreBackup_stopCluster";
    String REMOVE_RECOVERY_SIGNAL = "adpg_commonRestoreBackup_removeRecoverySignal";

    /**
     * Unlike the ids above, these three are full endpoint URIs with the direct: scheme. That means
     * they can go straight into from or to as synchronous, in-process Camel endpoints.
     */
    String DIRECT_ERROR = "direct:adpg_commonRestoreBackup_error";
    String DIRECT_FAIL_RESTORE_ACTION = "direct:adpg_commonRestoreBackup_failRestoreAction";
    String DIRECT_BACKUP_CONFIG_FILES = "direct:adpg_commonRestoreBackup_backupConfigFiles";

}
