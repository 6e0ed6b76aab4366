/*
 * Persistence contract for backups. It covers single and batch lookups, status and progress
 * updates, and history entries. It also deletes backups by cluster, by id, or by start-time
 * window, and the start-time deletions take exclude intervals.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupsCriteriaDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.common.BackupDto;
import io.arenadata.adbm.core.repository.pg.dto.BackupHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.dto.ClosestBackupCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.ValidBackupCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backup.ClusterBackupEntity;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public interface BackupRepository {

    Optional<BackupEntity> get(UUID backupId);

    Optional<BackupInfoEntity> getBackupInfo(UUID backupId);

    Optional<BackupEntity> getLastSuccessfulBackup(int clusterId);

    void create(BackupDto backup);

    void update(BackupEntity backup);

    /**
     * Backup progress is a String here, unlike the BigDecimal progress used for actions.
     */
    void updateProgress(UUID backupId, String progress);

    /**
     * The status time is supplied by the caller as a Timestamp.
     */
    void updateStatus(UUID backupId, BackupStatus status, Timestamp statusTime);

    /**
     * Filters by a set of statuses within a cluster and timeline; with no match the Optional is
     * empty.
     */
    Optional<BackupEntity> getNearestToRestorePointBackup(int clusterId, int timelineId, Set<BackupStatus> statuses);

    List<BackupEntity> getAllByClusterId(int clusterId);

    Optional<BackupEntity> getLatestLegalBackup(int clusterId, BackupType backupType, int timelineId);

    /**
     * For one border B, the name keeps a backup starting exactly at B, while
     * deleteAfterStartTimeIncludingBorder removes it; used together with the same B, the two cover
     * every start time once.
     */
    void deleteBeforeStartTimeNotIncludingBorder(int clusterId, LocalDateTime border, Set<CleanupExcludeInterval> excludeIntervals);

    void deleteAfterStartTimeIncludingBorder(int clusterId, LocalDateTime border, Set<CleanupExcludeInterval> excludeIntervals);

    /**
     * Of the start-time deletions, only this both-borders-excluded variant also takes a set of
     * inconsistent backup types.
     */
    void deleteBetweenStartTimesNotIncludingBorders(int clusterId, LocalDateTime fromBorder,
                                                    LocalDateTime toBorder, Set<CleanupExcludeInterval> excludeIntervals,
                                                    Set<BackupType> inconsistentBackupTypes);

    /**
     * Includes fromBorder but not toBorder, so windows [A,B) and [B,C) chained on the same B never
     * overlap.
     */
    void deleteBetweenStartTimesIncludingLeftBorder(int clusterId, LocalDateTime fromBorder, LocalDateTime toBorder,
                                                    Set<CleanupExcludeInterval> excludeIntervals);

    List<ClusterBackupEntity> getBackups(BackupsCriteriaDto criteria);

    List<BackupEntity> getDoneBackupsWithinClusterTimelineId(int clusterId);

    Optional<BackupEntity> getLatestBackup(int clusterId);

    List<BackupEntity> getBackupsByStatuses(int clusterId, Collection<BackupStatus> statuses);

    /**
     * Existence check scoped to a backup config id rather than a cluster id.
     */
    boolean isExistDone(int backupConfigId);

    void deleteByClusterId(int clusterId);

    /**
     * Takes a restore point time and the same kind of inconsistent-backup-type collection that
     * deleteBetweenStartTimesNotIncludingBorders receives.
     */
    Collection<BackupEntity> getBackupsByInvalidStartTime(int clusterId, Timestamp restorePointTime, Collection<BackupType> inconsistentBackupTypes);

    void delete(Collection<UUID> backupIds);

    Optional<BackupEntity> getClosestNextBackup(ClosestBackupCriteriaDto criteria);

    Collection<UUID> getByTimelineId(int clusterId, int timelineId);

    List<BackupEntity> getByActionIds(Collection<UUID> actionIds);

    /**
     * Returns only backup ids, matched by storage id and repository hash.
     */
    Collection<UUID> getByRepoHash(int storageId, String repoHash);

    Optional<BackupExtendedEntity> getLatestValidBackup(ValidBackupCriteriaDto criteria);

    Optional<BackupExtendedEntity> getLowerValidBackup(ValidBackupCriteriaDto criteria);

    /**
     * The source cluster is given by id but the target cluster by name, within a from-to Timestamp
     * window.
     */
    Collection<BackupEntity> getSourceClusterBackups(int sourceClusterId, String targetClusterName, Timestamp from, Timestamp to);

    Long getBackupCountByClusterId(int clusterId);

    /**
     * History rows are written from a create DTO and read back as a list per backup id by
     * getBackupHistory.
     */
    void createBackupHistory(BackupHistoryCreateDto backupHistoryCreateDto);

    List<BackupHistoryEntity> getBackupHistory(UUID backupId);

    /**
     * Takes the same criteria type as getBackups but returns BackupEntity instead of
     * ClusterBackupEntity.
     */
    Collection<BackupEntity> getBackupList(BackupsCriteriaDto criteria);
}
