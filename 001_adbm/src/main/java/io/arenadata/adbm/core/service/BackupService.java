/*
 * Contract for backup entities of clusters: lookups by id, cluster, status, timeline, action or
 * repository hash; creation and status or progress updates; time-based cleanup; and host and
 * segment maps built from topology or agent responses. Backups are keyed by UUID and grouped by
 * int cluster id. Several finders return Optional, while others return the entity directly.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.BackupInfoResponse;
import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupsCriteriaDto;
import io.arenadata.adbm.core.dto.BackupsForVerificationData;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeData;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.common.BackupDto;
import io.arenadata.adbm.core.repository.pg.dto.ClosestBackupCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backup.ClusterBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public interface BackupService {
  BackupEntity get(UUID uuid);
  BackupInfoEntity getBackupInfo(UUID backupId);
  BackupEntity getLastSuccessfulBackup(int clusterId);

  /**
   * Valid-only variant; its sibling below also accepts backups that may be valid, for the same
   * restore point.
   */
  BackupEntity getNearestToRestorePointValidBackup(int sourceClusterId, int restorePointId);
  BackupEntity getNearestToRestorePointPossiblyValidBackup(int sourceClusterId, int restorePointId);
  void create(BackupDto backup);
  void update(BackupEntity backup);

  void updateProgress(UUID id, String progress);
  /**
   * A status change also carries the UUID of the action that causes it.
   */
  void updateStatus(UUID id, BackupStatus newStatus, UUID actionId);
  /**
   * Returns the UUIDs of the backups it invalidates.
   */
  List<UUID> invalidatePreviousStoppedBackups(UUID id, int clusterId, UUID actionId);
  /**
   * Builds a two-level map, String key then Integer key, of BackupInfoDetail from agent responses
   * and a backup config.
   */
  Map<String, Map<Integer, BackupInfoDetail>> getHostSegmentBackupInfoMap(Collection<BackupInfoResponse> backupInfoResponses, BackupConfigEntity backupConfig);

  List<BackupEntity> getAllByClusterId(int clusterId);
  BackupEntity getLatestLegalBackup(int clusterId, BackupType backupType, int timelineId);
  /**
   * The four cleanup methods differ in their time bounds: before startTime; from startTime onward,
   * inclusive; strictly between two times; and between two times including the left bound.
   */
  void cleanupBeforeStartTime(int clusterId, LocalDateTime startTime, Set<CleanupExcludeInterval> excludeIntervals);
  void cleanupAfterStartTimeIncluding(int clusterId, LocalDateTime startTime, Set<CleanupExcludeInterval> excludeIntervals);
  /**
   * Only this variant also takes a set of backup types for cancelActions.
   */
  void cleanupBetweenStartTimes(int clusterId, LocalDateTime startTime, LocalDateTime startTimeLimit, Set<CleanupExcludeInterval> excludedIntervals, Set<BackupType> cancelActions);
  void cleanupBetweenStartTimesIncludingLeft(int clusterId, LocalDateTime startTime, LocalDateTime startTimeLimit, Set<CleanupExcludeInterval> excludedIntervals);

  /**
   * Same String to Integer to name shape as the method below, which also includes mirrors.
   */
  Map<String, Map<Integer, String>> getHostSegmentBackupNameMap(ClusterTopology topology);

  Map<String, Map<Integer, String>> getHostSegmentBackupNameMapIncludingMirrors(ClusterTopology topology);

  List<ClusterBackupEntity> getBackups(BackupsCriteriaDto filter);

  Collection<BackupEntity> getAvailableBackupsForRestorePoint(int restorePointId);

  List<BackupEntity> getBackupsByStatuses(int clusterId, Collection<BackupStatus> statuses);

  /**
   * Optional form; getLastSuccessfulBackup returns an entity without wrapping.
   */
  Optional<BackupEntity> getLatestBackup(int clusterId);

  boolean isExistDone(int clusterId);

  void deleteByClusterId(int clusterId);

  /**
   * Takes a java.sql.Timestamp, whereas the cleanup methods take LocalDateTime.
   */
  Collection<BackupEntity> getBackupsByInvalidStartTime(int clusterId, Timestamp startTime, Collection<BackupType> backupTypes);

  void delete(Collection<UUID> backupIds);
  /**
   * Empty Optional when no backup matches the criteria.
   */
  Optional<BackupEntity> getClosestNextBackup(ClosestBackupCriteriaDto closestBackupCriteria);

  Collection<UUID> getByTimelineId(int clusterId, int timelineId);

  List<BackupEntity> getByActionIds(Collection<UUID> actionIds);

  Collection<UUID> getByRepoHash(int clusterId, String hash);

  /**
   * Supplies the exclude data for a cluster's cleanup, complementing the exclude intervals the
   * cleanup methods take.
   */
  CleanupExcludeData getExcludeBackupDataForCleanup(int clusterId);

  /**
   * Both this method and getByRpId return BackupsForVerificationData; the latter narrows it to one
   * restore point id.
   */
  BackupsForVerificationData getBackupsForVerification(int clusterId);

  BackupsForVerificationData getByRpId(int clusterId, int rpId);

  List<BackupHistoryEntity> getBackupHistory(UUID uuid);

  /**
   * Returns a boxed Long.
   */
  Long getBackupCountByClusterId(int clusterId);

  /**
   * Given backups about to be invalidated, returns further invalid backups of the cluster that
   * depend on them.
   */
  Collection<BackupEntity> getDependantInvalidBackups(int clusterId, Collection<BackupEntity> backupsToInvalidate);

  Collection<BackupEntity> getBackupList(BackupsCriteriaDto filter);
}
