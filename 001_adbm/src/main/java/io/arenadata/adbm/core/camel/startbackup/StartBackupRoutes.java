/*
 * Holds the direct endpoint URIs that link the start-backup routes, each also used as its own
 * route ID.
 */
package io.arenadata.adbm.core.camel.startbackup;

public interface StartBackupRoutes {
    String  DIRECT_START_PHYSICAL_BACKUP = "direct:startBackup_startPhysicalBackup",
            DIRECT_CREATE_RESTORE_POINT = "direct:startBackup_createRestorePoint",
            DIRECT_START_DEPENDANT_STREAMS = "direct:startBackup_startDependantStreams",
            DIRECT_START_BACKUP_FINISH = "direct:startBackup_finish",
            DIRECT_ERROR = "direct:startBackup_error";
}
