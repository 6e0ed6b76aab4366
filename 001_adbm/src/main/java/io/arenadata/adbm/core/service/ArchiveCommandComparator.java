/*
 * Reports whether the named archive command differs between an old and a new backup config.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;

public interface ArchiveCommandComparator {
  boolean isDifferent(BackupConfigEntity backupConfigOld, BackupConfigEntity backupConfigNew, String archiveCommandName);
}
