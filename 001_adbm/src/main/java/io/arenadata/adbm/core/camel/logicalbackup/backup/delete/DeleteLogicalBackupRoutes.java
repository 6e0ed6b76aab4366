/*
 * Endpoint names for each step of the logical backup deletion routes; every constant except
 * FINISH_DELETING_LOGICAL_BACKUPS is a direct endpoint URI.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.delete;

public interface DeleteLogicalBackupRoutes {
    String DIRECT_GET_CLUSTER_TOPOLOGY = "direct:deleteLogicalBackup_getClusterTopology";
    String DIRECT_GET_LOGICAL_BACKUPS_FOR_DELETION = "direct:deleteLogicalBackup_getLogicalBackupsForDeletion";
    String DIRECT_DELETE_LOGICAL_BACKUP_PHYSICALLY = "direct:deleteLogicalBackup_deletePhysically";
    /**
     * No direct: prefix, because this value is passed to createGrpcRequest, which builds the real
     * endpoint from it.
     */
    String FINISH_DELETING_LOGICAL_BACKUPS = "deleteLogicalBackup_finishDeletingLogicalBackups";
    String DIRECT_FINISH = "direct:deleteLogicalBackup_finish";
    String DIRECT_ERROR = "direct:deleteLogicalBackup_error";
}
