/*
 * Endpoint names for the delete repository config routes: the entity delete entry point, the
 * finish step and the error handler.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.delete;

public interface DeleteLogicalBackupRepoConfigRoutes {
    String DIRECT_DELETE_LOGICAL_BACKUP_REPO_CONFIG_ENTITY = "direct:deleteLogicalBackupRepoConfig_deleteEntities";
    String DIRECT_FINISH = "direct:deleteLogicalBackupRepoConfig_finish";
    String DIRECT_ERROR = "direct:deleteLogicalBackupRepoConfig_error";
}
