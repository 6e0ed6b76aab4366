/*
 * Backup job whose request's backup type is fixed to BackupTypeDto.DIFF.
 */
package io.arenadata.adbm.core.scheduler.quartz.job.backup;

import io.arenadata.adbm.core.ui.model.BackupTypeDto;

public class StartDiffBackupJob extends StartBackupJob {
  public StartDiffBackupJob() {
    super(BackupTypeDto.DIFF);
  }
}
