/*
 * Names the cleanup-backup endpoints: direct-prefixed values are in-process Camel endpoints, and
 * the route configuration turns the delete name into a gRPC endpoint.
 */
package io.arenadata.adbm.core.camel.cleanup;

public interface CleanupBackupRoutes {
    String DIRECT_CLEANUP_GET_BACKUP = "direct:cleanupBackup_getBackup";
    String DIRECT_ERROR = "direct:cleanupBackup_error";
    String DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG = "direct:cleanupBackup_checkClusterNeedsNewBackupConfig";
    String DIRECT_CLEANUP_BACKUP_SEND_REQUEST = "direct:cleanupBackup_sendRequest";
    String DIRECT_FINISH = "direct:cleanupBackup_finish";
    String CLEANUP_BACKUP_DELETE = "cleanupBackup_delete";
}
