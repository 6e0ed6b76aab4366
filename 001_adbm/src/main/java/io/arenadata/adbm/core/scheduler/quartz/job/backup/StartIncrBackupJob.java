/*
 * Backup job whose request's backup type is fixed to BackupTypeDto.INCR.
 */
package io.arenadata.adbm.core.scheduler.quartz.job.backup;

import io.arenadata.adbm.core.ui.model.BackupTypeDto;

public class StartIncrBackupJob extends StartBackupJob {
  public StartIncrBackupJob() {
    super(BackupTypeDto.INCR);
  }
}
