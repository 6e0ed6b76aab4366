/*
 * Endpoint and route-id names for the ADPG start-restore chain, shared by the route configuration
 * through a static import.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start;

public interface AdpgStartRestoreRoutes {

    String DIRECT_PROCESS_ADPG_RESTORE_REQUEST = "direct:adpg_startRestore_processRestoreRequest";
    /**
     * Names without the direct: prefix are only given to createGrpcRequest, which turns them into
     * the real endpoint strings. Renaming one changes that built endpoint, not a direct route
     * name.
     */
    String GET_CLUSTER_TOPOLOGY = "adpg_startRestore_getClusterTopology";
    String DIRECT_GET_BACKUP = "direct:adpg_startRestore_getBackup";
    String DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG = "direct:adpg_startRestore_checkPatroniNeedsNewBackupConfig";
    String DIRECT_CREATE_RESTORE_ENTITY = "direct:adpg_startRestore_createRestoreEntity";
    String DIRECT_START_VERIFICATION_BACKUPS = "direct:adpg_startRestore_startVerificationBackups";
    String DIRECT_CHECK_BACKUP_STATUS = "direct:adpg_startRestore_checkBackupStatus";
    String DIRECT_PAUSE_CLUSTER = "direct:adpg_startRestore_pauseCluster";
    String PAUSE_PATRONI_PROCESS = "adpg_startrRestore_pausePatroniProcess";
    String START_COMMON_RESTORE = "adpg_startRestore_startCommonRestore";
    String DIRECT_DROP_EXCLUDED_DATABASE = "direct:adpg_startRestore_dropExcludedDatabase";
    /**
     * This name carries the direct: prefix but is still used only through createGrpcRequest, both
     * for the normal path and for the retry path.
     */
    String SWITCH_CLUSTER_TIMELINE = "direct:startRestore_switchClusterTimeline";
    String DIRECT_FINISH = "direct:adpg_startRestore_finish";
    String DIRECT_ERROR = "direct:adpg_startRestore_error";
}
