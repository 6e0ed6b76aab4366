/*
 * Names the direct endpoints of the resume-backup flow; each value also serves as the route id of
 * the route that consumes it.
 */
package io.arenadata.adbm.core.camel.resumebackup;

public interface ResumeBackupRoutes {
    String DIRECT_RESUME_PHYSICAL_BACKUP = "direct:resumeBackup_startPhysicalBackup";
    String DIRECT_CREATE_RESTORE_POINT = "direct:resumeBackup_createRestorePoint";
    String DIRECT_START_DEPENDANT_STREAMS = "direct:resumeBackup_startDependantStreams";
    String DIRECT_RESUME_BACKUP_FINISH = "direct:resumeBackup_finish";
    String DIRECT_ERROR = "direct:resumeBackup_error";
}
