/*
 * Names of the in-memory direct endpoints linking the create-logical-backup-config routes; each
 * also serves as its route id.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backupconfig.create;

public interface CreateLogicalBackupConfigRoutes {
    String DIRECT_CREATE_LOGICAL_BACKUP_CONFIG_ENTITY = "direct:createLogicalBackupConfig_createEntity";
    String DIRECT_FINISH = "direct:createLogicalBackupConfig_finish";
    String DIRECT_ERROR = "direct:createLogicalBackupConfig_error";
}
