/*
 * Camel direct endpoint URIs for the delete flow's entry, finish and error routes, each also used
 * as its route id.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backupconfig.delete;

public interface DeleteLogicalBackupConfigRoutes {
    String DIRECT_DELETE_LOGICAL_BACKUP_CONFIG_ENTITY = "direct:deleteLogicalBackupConfig_createEntity";
    String DIRECT_FINISH = "direct:deleteLogicalBackupConfig_finish";
    String DIRECT_ERROR = "direct:deleteLogicalBackupConfig_error";
}
