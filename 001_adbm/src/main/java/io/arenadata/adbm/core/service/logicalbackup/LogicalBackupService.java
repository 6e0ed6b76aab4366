/*
 * Declares storage and querying of logical backup records: creation, update, lookup by id or name,
 * filtered listing, existence checks and deletion by cluster.
 */
package io.arenadata.adbm.core.service.logicalbackup;

import io.arenadata.adbm.core.api.pub.logical.backup.dto.LogicalBackupsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupWithRepoPathEntity;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Optional;

public interface LogicalBackupService {
    boolean isExistByBackupConfigId(int configId, int repoId);

    int create(LogicalBackupEntity backup);

    Optional<LogicalBackupEntity> get(int backupId);

    int update(LogicalBackupEntity backup);

    Optional<LogicalBackupEntity> getByName(String backupName);

    Collection<LogicalBackupEntity> getAll(LogicalBackupsCriteriaDto criteria);

    /**
     * Takes a config id, a backup and a threshold date, and returns backups paired with their
     * repository paths as candidates for deletion.
     */
    Collection<LogicalBackupWithRepoPathEntity> getBackupsForDeleting(int config, LogicalBackupEntity backup, LocalDateTime thresholdDate);

    boolean isExistDone(int backupConfigId);

    void deleteByClusterId(int clusterId);
}
