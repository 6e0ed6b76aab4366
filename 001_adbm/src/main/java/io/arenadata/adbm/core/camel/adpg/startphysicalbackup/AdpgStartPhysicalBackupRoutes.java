/*
 * Names the endpoints of the ADPG start-physical-backup route chain. Each direct: constant serves
 * as both a route's consumer URI and its route id.
 */
package io.arenadata.adbm.core.camel.adpg.startphysicalbackup;

public interface AdpgStartPhysicalBackupRoutes {

    String DIRECT_GET_CLUSTER_TOPOLOGY = "direct:adpg_startPhysicalBackup_getClusterTopology";
    String DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG = "direct:adpg_startPhysicalBackup_checkClusterNeedsNewBackupConfig";
    String DIRECT_CREATE_BACKUP_FROM_AGENT_RESPONSES = "direct:adpg_startPhysicalBackup_createBackupFromAgentResponses";
    String DIRECT_TERMINATE_PHYSICAL_BACKUP = "direct:adpg_startPhysicalBackup_terminate";
    String DIRECT_TERMINATE_PHYSICAL_BACKUP_POST_PROCESS = "direct:adpg_startPhysicalBackup_stopPhysicalBackupPostProcessor";
    String DIRECT_CREATE_BACKUP_ENTITY = "direct:adpg_startPhysicalBackup_createBackupEntity";
    String DIRECT_GET_LATEST_BACKUP_CONFIG = "direct:adpg_startPhysicalBackup_getLatestBackupConfig";
    String DIRECT_REAPPLY_BACKUP_CONFIG = "direct:adpg_startPhysicalBackup_reapplyBackupConfig";
    String DIRECT_CHECK_STORAGE_STATE = "direct:adpg_startPhysicalBackup_checkStorageState";
    String DIRECT_CHECK_TOTAL_BACKUPS_COUNT = "direct:adpg_startPhysicalBackup_checkTotalBackupsCount";
    /**
     * This name has no direct: prefix because it is passed to createGrpcRequest, which builds the
     * endpoint string used by the post-process route.
     */
    String PHYSICAL_BACKUP_AGENTS_POST_PROCESS = "adpg_startPhysicalBackup_agentsPostProcessor";
    String DIRECT_START_PHYSICAL_BACKUP_AGENTS = "direct:adpg_startPhysicalBackup_onAgents";
    String DIRECT_START_PHYSICAL_BACKUP_FINISH = "direct:adpg_startPhysicalBackup_finish";
    /**
     * Target of the builder-wide exception handler and the value returned by getErrorReplyTo.
     */
    String DIRECT_ERROR = "direct:adpg_startPhysicalBackup_error";

}
