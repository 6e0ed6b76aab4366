/*
 * Names the direct endpoints used by the ADPG backup-cleanup routes. CLEANUP_BACKUP_DELETE has no
 * "direct:" prefix because createGrpcRequest turns it into an endpoint.
 */
package io.arenadata.adbm.core.camel.adpg.cleanup;

public interface AdpgCleanupBackupRoutes {
    String DIRECT_CLEANUP_GET_BACKUP = "direct:adpg_cleanupBackup_getBackup";
    String DIRECT_CREATE_ACTIVE_ACTION_WITH_PREPARED_CLUSTER_TOPOLOGY = "direct:adpg_cleanupBackup_createActiveActionWithPreparedClusterTopology";
    String DIRECT_ERROR = "direct:adpg_cleanupBackup_error";
    String DIRECT_CLEANUP_BACKUP_SEND_REQUEST = "direct:adpg_cleanupBackup_sendRequest";
    String DIRECT_FINISH = "direct:adpg_cleanupBackup_finish";

    String CLEANUP_BACKUP_DELETE = "adpg_cleanupBackup_delete";
}
