/*
 * Holds the endpoint URIs that the physical-backup start flow uses to link its Camel routes, so
 * route definitions and callers share one constant instead of repeating strings. Most values use
 * the direct: scheme, which Camel resolves to a synchronous in-process call within the same
 * CamelContext. Every value carries the startPhysicalBackup_ prefix in its name part.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup;

public interface StartPhysicalBackupRoutes {
    String DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG = "direct:startPhysicalBackup_checkClusterNeedsNewBackupConfig";
    String DIRECT_CHECK_STORAGE_STATE = "direct:startPhysicalBackup_checkStorageState";
    String DIRECT_CREATE_BACKUP_FROM_AGENT_RESPONSES = "direct:startPhysicalBackup_createBackupFromAgentResponses";
    String DIRECT_TERMINATE_PHYSICAL_BACKUP = "direct:startPhysicalBackup_terminate";
    String DIRECT_TERMINATE_PHYSICAL_BACKUP_POST_PROCESS = "direct:startPhysicalBackup_stopPhysicalBackupPostProcessor";
    String DIRECT_START_PHYSICAL_BACKUP_FINISH = "direct:startPhysicalBackup_finish";
    String DIRECT_START_PHYSICAL_BACKUP_GET_CLUSTER_TOPOLOGY = "direct:startPhysicalBackup_getClusterTopology";
    String DIRECT_START_PHYSICAL_BACKUP_GET_LATEST_BACKUP_CONFIG = "direct:startPhysicalBackup_getLatestBackupConfig";
    String DIRECT_REAPPLY_BACKUP_CONFIG = "direct:startPhysicalBackup_reapplyBackupConfig";
    String DIRECT_CHECK_TOTAL_BACKUPS_COUNT = "direct:startPhysicalBackup_checkTotalBackupsCount";
    String DIRECT_ERROR = "direct:startPhysicalBackup_error";
    /**
     * This value and PROCESS_TIMELINE_FROM_AGENT_RESPONSE have no direct: scheme, so as written
     * they are plain names rather than direct endpoint URIs.
     */
    String PHYSICAL_BACKUP_AGENTS_POST_PROCESS = "startPhysicalBackup_agentsPostProcessor";
    String DIRECT_GET_TIMELINE_ID_FROM_PRIMARY_SEGMENTS = "direct:startPhysicalBackup_getTimelineIdFromPrimarySegments";
    String PROCESS_TIMELINE_FROM_AGENT_RESPONSE = "startPhysicalBackup_processTimelineFromAgentResponse";
    String DIRECT_START_PHYSICAL_BACKUP_AGENTS = "direct:startPhysicalBackup_onAgents";
    String DIRECT_CHECK_BACKUP_TIMELINES = "direct:startPhysicalBackup_checkBackupTimeLines";
}
