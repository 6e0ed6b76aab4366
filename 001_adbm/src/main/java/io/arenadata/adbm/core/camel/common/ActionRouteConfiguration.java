/*
 * Publishes two Spring beans that map an ActionType to Camel endpoint URIs: one names the direct
 * endpoint where the action's route starts, the other the direct endpoint that handles its
 * failure. Both maps hold the same 53 action types, so every type with a start endpoint also has
 * an error endpoint, and a new ActionType needs an entry in each. Looking up a type that is absent
 * from a map returns null from Map.get. The two beans share the generic type Map<ActionType,
 * String>, so consumers must select one by bean name rather than by type alone.
 */
package io.arenadata.adbm.core.camel.common;

import io.arenadata.adbm.common.model.action.ActionType;

import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class ActionRouteConfiguration {

    /**
     * Start-endpoint lookup, registered as actionStartedRouteMap. Each URI follows
     * direct:<flow>_<firstStep>, so the value names the step the flow enters first. For example,
     * START_BACKUP enters at direct:startBackup_startPhysicalBackup, while RESUME_BACKUP enters
     * the same named step in its own flow, direct:resumeBackup_startPhysicalBackup. The four
     * DR_START_TERMINATE, RESUME, RESTART and CANCEL types each enter at a checkTerminateLock step
     * of their own flow.
     */
    @Bean("actionStartedRouteMap")
    public Map<ActionType, String> startedRouteMap() {
        // Map.ofEntries builds an unmodifiable map, so a duplicated ActionType key throws
        // IllegalArgumentException at bean creation, a null key or URI throws
        // NullPointerException, and no entry can be added at runtime. Entry order here is
        // irrelevant because such maps have no defined iteration order. Each URI must equal,
        // character for character, the endpoint a route consumes. With Camel's direct component, a
        // send to a URI that no route consumes fails instead of being silently dropped.
        return Map.ofEntries(
                Map.entry(ActionType.APPLY_BACKUP_CONFIG, "direct:applyBackupConfig_persistDraft"),
                Map.entry(ActionType.SAVE_S3_SSL_CERTIFICATE, "direct:updateS3SslCert_sendRequestOnAgents"),
                Map.entry(ActionType.START_BACKUP, "direct:startBackup_startPhysicalBackup"),
                Map.entry(ActionType.CLEANUP_BACKUP, "direct:cleanupBackup_checkClusterNeedsNewBackupConfig"),
                Map.entry(ActionType.START_PHYSICAL_BACKUP, "direct:startPhysicalBackup_checkClusterNeedsNewBackupConfig"),
                Map.entry(ActionType.CREATE_RESTORE_POINT, "direct:createRestorePoint_getLatestBackup"),
                Map.entry(ActionType.JOB_START, "direct:job_start"),
                Map.entry(ActionType.TERMINATE_COMMAND, "direct:terminate_sendCommandToAgents"),
                Map.entry(ActionType.VERIFY_RESTORE_POINT, "direct:verifyRestorePoint_getNearestToRestorePointValidBackup"),
                Map.entry(ActionType.START_RESTORE, "direct:startRestore_processRestoreRequest"),
                Map.entry(ActionType.TABLE_RESTORE, "direct:tableRestore_processRestoreRequest"),
                Map.entry(ActionType.RETRY_RESTORE, "direct:retryRestore_start"),
                Map.entry(ActionType.FORCE_RESTORE, "direct:forceRestore_actualizeRoles"),
                Map.entry(ActionType.RESUME_BACKUP, "direct:resumeBackup_startPhysicalBackup"),
                Map.entry(ActionType.RESUME_PHYSICAL_BACKUP, "direct:resumePhysicalBackup_getLatestBackupConfig"),
                Map.entry(ActionType.VERIFY_BACKUPS, "direct:verifyBackups_getClusterTopology"),
                Map.entry(ActionType.VERIFY_AND_CLEANUP_BACKUPS, "direct:verifyCleanupBackups_verifyBackups"),
                Map.entry(ActionType.DR_STREAM_COPY_START, "direct:drCopy_startCopy"),
                Map.entry(ActionType.DR_START_STREAM_VERIFY, "direct:drVerify_getTargetClusterTopology"),
                Map.entry(ActionType.CHECK_CLUSTER_IS_STOPPED, "direct:checkClusterIsStopped_prepareSegmentsDataDirs"),
                Map.entry(ActionType.RECOVER_STANDBY, "direct:recoverStandby_recreateStandBy"),
                Map.entry(ActionType.RECOVER_ADB_CLUSTER, "direct:recoverCluster_startAdbMasterInstance"),
                Map.entry(ActionType.RESTORE_BACKUP, "direct:restoreBackup_backupConfigFiles"),
                Map.entry(ActionType.PARALLEL_MIRROR_RESTORE, "direct:parallelMirrorRestore_removeOrphanSegmentPidFiles"),
                Map.entry(ActionType.PARALLEL_MIRROR_RESTORE_REPLICATION, "direct:parallelMirrorRestoreReplication_start"),
                Map.entry(ActionType.DR_STREAMING_START, "direct:drStreaming_startStreaming"),
                Map.entry(ActionType.DR_STREAMING_RESTORE_POINTS, "direct:drStreamingRestorePoints_start"),
                Map.entry(ActionType.DR_START_TERMINATE, "direct:drTerminate_checkTerminateLock"),
                Map.entry(ActionType.DR_START_RESUME, "direct:drResume_checkTerminateLock"),
                Map.entry(ActionType.DR_START_RESTART, "direct:drRestart_checkTerminateLock"),
                Map.entry(ActionType.DR_START_CANCEL, "direct:drCancel_checkTerminateLock"),
                Map.entry(ActionType.REAPPLY_BACKUP_CONFIG, "direct:reapplyBackupConfig_getOutdatedStorageConfigs"),
                Map.entry(ActionType.ADD_CLUSTER_TO_GROUP, "direct:addClusterToGroup_start"),
                Map.entry(ActionType.PROMOTE_NEW_GROUP_LEADER, "direct:promoteNewGroupLeader_start"),
                Map.entry(ActionType.DELETE_CLUSTER_FROM_GROUP, "direct:deleteClusterFromGroup_start"),
                Map.entry(ActionType.DELETE_GROUP, "direct:deleteGroup_start"),
                Map.entry(ActionType.CREATE_LOGICAL_BACKUP_CONFIG, "direct:createLogicalBackupConfig_createEntity"),
                Map.entry(ActionType.DELETE_LOGICAL_BACKUP_CONFIG, "direct:deleteLogicalBackupConfig_createEntity"),
                Map.entry(ActionType.CREATE_LOGICAL_BACKUP, "direct:createLogicalBackup_getClusterTopology"),
                Map.entry(ActionType.DELETE_LOGICAL_BACKUP, "direct:deleteLogicalBackup_getClusterTopology"),
                Map.entry(ActionType.CREATE_LOGICAL_RESTORE, "direct:createLogicalRestore_getClusterTopology"),
                Map.entry(ActionType.CREATE_LOGICAL_BACKUP_REPO_CONFIG, "direct:createLogicalBackupRepoConfig_getClusterTopology"),
                Map.entry(ActionType.DELETE_LOGICAL_BACKUP_REPO_CONFIG, "direct:deleteLogicalBackupRepoConfig_deleteEntities"),
                Map.entry(ActionType.ADPG_APPLY_BACKUP_CONFIG, "direct:adpg_applyBackupConfig_getClusterTopology"),
                Map.entry(ActionType.ADPG_START_BACKUP, "direct:adpg_startBackup_startPhysicalBackup"),
                Map.entry(ActionType.ADPG_START_PHYSICAL_BACKUP, "direct:adpg_startPhysicalBackup_getClusterTopology"),
                Map.entry(ActionType.ADPG_START_RESTORE, "direct:adpg_startRestore_processRestoreRequest"),
                Map.entry(ActionType.ADPG_COMMON_RESTORE_BACKUP, "direct:adpg_commonRestoreBackup_backupConfigFiles"),
                Map.entry(ActionType.ADPG_CREATE_RESTORE_POINT, "direct:adpg_createRestorePoint_createCommand"),
                Map.entry(ActionType.ADPG_VERIFY_BACKUPS, "direct:adpg_verifyBackups_getClusterTopology"),
                Map.entry(ActionType.ADPG_CLEANUP_BACKUPS, "direct:adpg_cleanupBackup_getBackup"),
                Map.entry(ActionType.ADPG_VERIFY_AND_CLEANUP_BACKUPS, "direct:adpg_verifyCleanupBackups_verifyBackups"),
                Map.entry(ActionType.ADPG_DELETE_BACKUP, "direct:adpg_deleteBackup_getClusterTopology")
        );
    }

    /**
     * Error-endpoint lookup, registered as actionErrorRouteMap. Entries generally use
     * direct:<flow>_error with the same flow prefix as the start URI, so START_BACKUP maps to
     * direct:startBackup_error. DR_STREAMING_RESTORE_POINTS and DR_STREAMING_START both map to
     * direct:drStreaming_error, so that endpoint receives failures from either action and cannot
     * tell them apart by URI alone.
     */
    @Bean("actionErrorRouteMap")
    public Map<ActionType, String> errorRouteMap() {
        // The same construction rules apply as for the start map: duplicate keys or nulls fail at
        // bean creation, and the result is immutable. Nothing enforces equal key sets between the
        // two maps; a type added only to the start map would get null when its error endpoint is
        // looked up.
        return Map.ofEntries(
                Map.entry(ActionType.APPLY_BACKUP_CONFIG, "direct:applyBackupConfig_error"),
                Map.entry(ActionType.SAVE_S3_SSL_CERTIFICATE, "direct:updateS3SslCert_error"),
                Map.entry(ActionType.START_BACKUP, "direct:startBackup_error"),
                Map.entry(ActionType.CLEANUP_BACKUP, "direct:cleanupBackup_error"),
                Map.entry(ActionType.START_PHYSICAL_BACKUP, "direct:startPhysicalBackup_error"),
                Map.entry(ActionType.CREATE_RESTORE_POINT, "direct:createRestorePoint_error"),
                Map.entry(ActionType.JOB_START, "direct:job_error"),
                Map.entry(ActionType.TERMINATE_COMMAND, "direct:terminate_error"),
                Map.entry(ActionType.VERIFY_RESTORE_POINT, "direct:verifyRestorePoint_error"),
                Map.entry(ActionType.START_RESTORE, "direct:startRestore_error"),
                Map.entry(ActionType.TABLE_RESTORE, "direct:tableRestore_error"),
                Map.entry(ActionType.RETRY_RESTORE, "direct:retryRestore_error"),
                Map.entry(ActionType.FORCE_RESTORE, "direct:forceRestore_error"),
                Map.entry(ActionType.RESUME_BACKUP, "direct:resumeBackup_error"),
                Map.entry(ActionType.RESUME_PHYSICAL_BACKUP, "direct:resumePhysicalBackup_error"),
                Map.entry(ActionType.VERIFY_BACKUPS, "direct:verifyBackups_error"),
                Map.entry(ActionType.VERIFY_AND_CLEANUP_BACKUPS, "direct:verifyCleanupBackups_Error"),
                Map.entry(ActionType.DR_STREAMING_START, "direct:drStreaming_error"),
                Map.entry(ActionType.DR_STREAM_COPY_START, "direct:drCopy_error"),
                Map.entry(ActionType.DR_START_STREAM_VERIFY, "direct:drVerify_error"),
                Map.entry(ActionType.DR_START_TERMINATE, "direct:drTerminate_error"),
                Map.entry(ActionType.DR_START_CANCEL, "direct:drCancel_error"),
                Map.entry(ActionType.DR_START_RESUME, "direct:drResume_error"),
                Map.entry(ActionType.DR_START_RESTART, "direct:drRestart_error"),
                Map.entry(ActionType.CHECK_CLUSTER_IS_STOPPED, "direct:checkClusterIsStopped_error"),
                Map.entry(ActionType.RECOVER_STANDBY, "direct:recoverStandby_error"),
                Map.entry(ActionType.RECOVER_ADB_CLUSTER, "direct:recoverCluster_error"),
                Map.entry(ActionType.RESTORE_BACKUP, "direct:restoreBackup_error"),
                Map.entry(ActionType.PARALLEL_MIRROR_RESTORE, "direct:parallelMirrorRestore_error"),
                Map.entry(ActionType.PARALLEL_MIRROR_RESTORE_REPLICATION, "direct:parallelMirrorRestoreReplication_error"),
                Map.entry(ActionType.DR_STREAMING_RESTORE_POINTS, "direct:drStreaming_error"),
                Map.entry(ActionType.REAPPLY_BACKUP_CONFIG, "direct:reapplyBackupConfig_error"),
                Map.entry(ActionType.ADD_CLUSTER_TO_GROUP, "direct:addClusterToGroup_error"),
                Map.entry(ActionType.PROMOTE_NEW_GROUP_LEADER, "direct:promoteNewGroupLeader_error"),
                Map.entry(ActionType.DELETE_CLUSTER_FROM_GROUP, "direct:deleteClusterFromGroup_error"),
                Map.entry(ActionType.DELETE_GROUP, "direct:deleteGroup_error"),
                Map.entry(ActionType.CREATE_LOGICAL_BACKUP_CONFIG, "direct:createLogicalBackupConfig_error"),
                Map.entry(ActionType.DELETE_LOGICAL_BACKUP_CONFIG, "direct:deleteLogicalBackupConfig_error"),
                Map.entry(ActionType.CREATE_LOGICAL_BACKUP, "direct:createLogicalBackup_error"),
                Map.entry(ActionType.DELETE_LOGICAL_BACKUP, "direct:deleteLogicalBackup_error"),
                Map.entry(ActionType.CREATE_LOGICAL_RESTORE, "direct:createLogicalRestore_error"),
                Map.entry(ActionType.CREATE_LOGICAL_BACKUP_REPO_CONFIG, "direct:createLogicalBackupRepoConfig_error"),
                Map.entry(ActionType.DELETE_LOGICAL_BACKUP_REPO_CONFIG, "direct:deleteLogicalBackupRepoConfig_error"),
                Map.entry(ActionType.ADPG_APPLY_BACKUP_CONFIG, "direct:adpg_applyBackupConfig_error"),
                Map.entry(ActionType.ADPG_START_BACKUP, "direct:adpg_startBackup_error"),
                Map.entry(ActionType.ADPG_START_PHYSICAL_BACKUP, "direct:adpg_startPhysicalBackup_error"),
                Map.entry(ActionType.ADPG_CREATE_RESTORE_POINT, "direct:adpg_createRestorePoint_error"),
                Map.entry(ActionType.ADPG_START_RESTORE, "direct:adpg_startRestore_error"),
                Map.entry(ActionType.ADPG_VERIFY_BACKUPS, "direct:adpg_verifyBackups_error"),
                Map.entry(ActionType.ADPG_COMMON_RESTORE_BACKUP, "direct:adpg_commonRestoreBackup_error"),
                Map.entry(ActionType.ADPG_CLEANUP_BACKUPS, "direct:adpg_cleanupBackup_error"),
                Map.entry(ActionType.ADPG_VERIFY_AND_CLEANUP_BACKUPS, "direct:adpg_verifyCleanupBackups_error"),
                Map.entry(ActionType.ADPG_DELETE_BACKUP, "direct:adpg_deleteBackup_error")
        );
    }
}
