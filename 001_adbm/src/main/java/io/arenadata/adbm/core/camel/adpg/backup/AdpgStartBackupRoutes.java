/*
 * Endpoint URIs for the ADPG backup routes; each one is also used as the id of the route it
 * starts.
 */
package io.arenadata.adbm.core.camel.adpg.backup;

/**
 * Constants for {@link AdpgBackupRouteConfiguration}
 */
public interface AdpgStartBackupRoutes {
    String DIRECT_START_PHYSICAL_BACKUP = "direct:adpg_startBackup_startPhysicalBackup";
    String DIRECT_CREATE_RESTORE_POINT = "direct:adpg_startBackup_createRestorePoint";
    String DIRECT_START_BACKUP_FINISH = "direct:adpg_startBackup_finish";
    String DIRECT_ERROR = "direct:adpg_startBackup_error";
}
