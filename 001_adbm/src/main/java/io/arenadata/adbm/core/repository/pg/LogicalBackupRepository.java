/*
 * Stores logical backups and queries them by config and time: single lookups by id or name,
 * criteria listing, the next valid backup from a given time, and time-window reads and deletes.
 * Each window delete has a read with identical arguments, so a caller can fetch the affected
 * backups, with their repo paths, and then remove the same window.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.api.pub.logical.backup.dto.LogicalBackupsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupShortEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupWithRepoPathEntity;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Optional;

public interface LogicalBackupRepository {
    boolean isExistByBackupConfigId(int backupConfigId, int clusterId);

    int create(LogicalBackupEntity logicalBackup);

    Optional<LogicalBackupEntity> get(int backupId);

    int update(LogicalBackupEntity logicalBackup);

    Optional<LogicalBackupEntity> getByName(String backupName);

    Collection<LogicalBackupEntity> getAll(LogicalBackupsCriteriaDto criteria);

    /**
     * Returns a short entity in an Optional; the lower bound is a LocalDateTime with no time zone,
     * so callers must agree on the zone used.
     */
    Optional<LogicalBackupShortEntity> getNextValidBackup(int backupConfigId, LocalDateTime backupTimeFrom);

    /**
     * Returns an int, like create and update.
     */
    int deleteWithExcludeRightBorder(int backupConfigId, LocalDateTime backupTimeFrom, LocalDateTime backupTimeTo);

    int deleteBeforeWithIncludeBorder(int backupConfigId, LocalDateTime backupTimeBorder);

    /**
     * Same parameters as deleteWithExcludeRightBorder, returning entities that carry the
     * repository path.
     */
    Collection<LogicalBackupWithRepoPathEntity> getWithExcludeRightBorder(int backupConfigId, LocalDateTime backupTimeFrom, LocalDateTime backupTimeTo);

    /**
     * Pairs with deleteBeforeWithIncludeBorder through the same config id and border argument.
     */
    Collection<LogicalBackupWithRepoPathEntity> getBeforeWithIncludeBorder(int backupConfigId, LocalDateTime backupTimeBorder);

    boolean isExistDone(int backupConfigId);

    void deleteByClusterId(int clusterId);
}
