/*
 * Camel direct endpoint names for the backup-deletion routes. Seven of them serve as both a
 * route's consumer URI and its route id, so renaming one renames the route; DELETE_BACKUP_METADATA
 * instead feeds the gRPC endpoint builder.
 */
package io.arenadata.adbm.core.camel.adpg.deletebackup;

public interface AdpgDeleteBackupRoutes {
    String DIRECT_GET_CLUSTER_TOPOLOGY = "direct:adpg_deleteBackup_getClusterTopology";
    String DIRECT_CREATE_ACTIVE_ACTION = "direct:adpg_deleteBackup_createActiveAction";
    String DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG = "direct:adpg_deleteBackup_checkClusterNeedsNewBackupConfig";
    String DIRECT_SEND_DELETE_REQUEST = "direct:adpg_deleteBackup_sendDeleteRequest";
    String DIRECT_GET_DEPENDANT_BACKUPS_TO_DELETE = "direct:adpg_deleteBackup_getDependantBackupsToDelete";
    String DELETE_BACKUP_METADATA = "direct:adpg_deleteBackup_deleteBackupMetadata";
    String DIRECT_ERROR = "direct:adpg_deleteBackup_error";
    String DIRECT_FINISH = "direct:adpg_deleteBackup_finish";
}
