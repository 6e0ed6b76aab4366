/*
 * Contract for backup config entities: creating and updating them, changing topology or status,
 * finding the latest or actual configs of a cluster, and deleting or cleaning up. Configs are
 * addressed by int id and grouped by cluster id.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterConfigExtendedEntity;

import java.util.Collection;
import java.util.Optional;

public interface BackupConfigService {
  BackupConfigEntity get(int id);
  BackupConfigEntity create(BackupConfigEntity config);
  BackupConfigEntity update(BackupConfigEntity backupConfig);
  void updateTopology(int backupConfigId, ClusterTopology clusterTopology);
  void updateStatus(int backupConfigId, BackupConfigStatus status);
  BackupConfigEntity getLatest(int clusterId);
  void cleanup();
  void delete(int backupConfigId);
  /**
   * Deletes draft configs of a cluster, leaving the last recordsToKeep of them.
   */
  void deleteDraftsKeepingLastNRecords(int clusterId, int recordsToKeep);
  Collection<BackupConfigEntity> getLatestActual(int clusterId);
  Collection<Integer> getLatestActualTimelineIds(int clusterId);
  /**
   * The actualize flag selects whether the returned configs are actualized before they are
   * returned.
   */
  Collection<BackupConfigEntity> getAll(Collection<Integer> backupConfigIds, boolean actualize);
  /**
   * Empty Optional when the cluster has no config, unlike getLatest, which returns an entity
   * directly.
   */
  Optional<Integer> getLatestBackupConfigId(int clusterId);
  Collection<ClusterConfigExtendedEntity> getAllClusterConfigs(int clusterId);
  /**
   * Returns the int id of the new config built from the original.
   */
  int createBackupConfigBasedOnOriginalAndRemoveAllGroupConfigs(BackupConfigEntity originalEntity);
  void removeAllGroupConfigs(int backupConfigId);
}
