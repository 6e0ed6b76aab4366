/*
 * Backup job whose request's backup type is fixed to BackupTypeDto.FULL.
 */
package io.arenadata.adbm.core.scheduler.quartz.job.backup;

import io.arenadata.adbm.core.ui.model.BackupTypeDto;

public class StartFullBackupJob extends StartBackupJob {
  public StartFullBackupJob() {
    super(BackupTypeDto.FULL);
  }
}
