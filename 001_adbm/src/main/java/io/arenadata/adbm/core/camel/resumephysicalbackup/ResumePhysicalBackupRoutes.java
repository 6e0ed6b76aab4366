/*
 * Holds the endpoint URIs shared by the resume-backup routes; each one is used both as a route's
 * consumer and as its routeId.
 */
package io.arenadata.adbm.core.camel.resumephysicalbackup;

public interface ResumePhysicalBackupRoutes {
    String DIRECT_CREATE_BACKUP_FROM_AGENT_RESPONSES = "direct:resumePhysicalBackup_createBackupFromAgentResponses";
    String DIRECT_RESUME_PHYSICAL_BACKUP_FINISH = "direct:resumePhysicalBackup_finish";
    String DIRECT_TERMINATE_PHYSICAL_BACKUP = "direct:resumePhysicalBackup_terminate";
    String DIRECT_TERMINATE_PHYSICAL_BACKUP_POST_PROCESS = "direct::resumePhysicalBackup_terminatePostProcess";
    String DIRECT_RESUME_PHYSICAL_BACKUP_GET_LATEST_BACKUP_CONFIG = "direct:resumePhysicalBackup_getLatestBackupConfig";
    String DIRECT_REAPPLY_BACKUP_CONFIG = "direct:resumeBackup_reapplyBackupConfig";
    String DIRECT_VERIFY_LATEST_BACKUP = "direct:resumeBackup_verifyLatestBackup";
    String DIRECT_CHECK_RESUME_PHYSICAL_BACKUP_AGENTS_NEEDED = "direct:resumePhysicalBackup_checkResumeBackupOnAgentsNeeded";
    String DIRECT_ERROR = "direct:resumePhysicalBackup_error";

    /**
     * Has no direct: prefix, because it is only passed to createGrpcRequest, which builds the full
     * endpoint URI from it.
     */
    String RESUME_PHYSICAL_BACKUP_AGENTS_POST_PROCESS = "resumePhysicalBackup_agentsPostProcessor";
    String DIRECT_RESUME_PHYSICAL_BACKUP_AGENTS = "direct:resumePhysicalBackup_sendToAgents";
}
