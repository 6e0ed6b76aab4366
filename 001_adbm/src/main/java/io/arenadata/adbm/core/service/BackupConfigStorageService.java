/*
 * Contract linking backup configs to storages: lookup by config or by storage, outdated links per
 * cluster and storage, and updates of the action id and storage version stored for a config.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface BackupConfigStorageService {
  BackupConfigStorageWrapper getByBackupConfigId(int backupConfigId);
  List<BackupConfigStorageRecord> getByStorageId(int storageId);
  List<BackupConfigStorageWrapper> getOutdated(int clusterId, List<Integer> storageIds);
  /**
   * Batch form of getOutdated across several clusters, also given a map of storage versions keyed
   * by Integer.
   */
  List<BackupConfigStorageWrapper> getOutdated(List<Integer> clusterIds, List<Integer> storageIds, Map<Integer, Integer> storageVersions);
  BackupConfigStorageRecord create(BackupConfigStorageRecord record);
  /**
   * Despite its name, takes the UUID parameter named backupId.
   */
  void updateActionId(int backupConfigId, UUID backupId);
  void updateStorageVersion(int backupConfigId, int storageVersion);
  void deleteByBackupConfigId(int backupConfigId);
}
