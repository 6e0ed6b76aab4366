/*
 * Contract for backup storages and their state. Storage records are versioned, so lookups take an
 * id with the highest version or an exact (id, version) pair. Create, update and detail calls use
 * UI DTOs. Storage state and its limit rows are saved and read per storage id.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiRequestContextWrapper;
import io.arenadata.adbm.core.api.ui.binary.backupstorage.dto.BackupStorageCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.ui.model.BackupStorageDetailsDto;
import io.arenadata.adbm.core.ui.model.CreateBackupStorageRequestDto;
import io.arenadata.adbm.core.ui.model.UpdateBackupStorageRequestDto;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.StorageStateRecord;
import io.arenadata.adbm.db.model.tables.records.StorageStateStatusRecord;

import java.util.Collection;
import java.util.List;

public interface BackupStorageService {
  List<BackupStorageRecord> getBackupStorages(BackupStorageCriteriaDto backupStorageCriteriaDto);
  /**
   * Returns the record with the highest version for this id; getByIdAndVersion pins one version.
   */
  BackupStorageRecord getByIdAndMaxVersion(int id);
  BackupStorageRecord getByIdAndVersion(int id, int version);
  BackupStorageRecord getByBackupConfigId(int configId);
  List<BackupStorageRecord> getByBackupConfigIds(Collection<Integer> configId);
  BackupStorageDetailsDto create(CreateBackupStorageRequestDto requestDto);
  /**
   * Receives the update DTO wrapped in an API request context that carries the storage id.
   */
  BackupStorageDetailsDto update(ApiRequestContextWrapper<UpdateBackupStorageRequestDto, ApiPojoIdRequestContext<UpdateBackupStorageRequestDto>> context);
  BackupStorageDetailsDto getBackupStorageDetails(int storageId);
  /**
   * Returns an int result instead of the deleted record.
   */
  int delete(int storageId);
  int saveStorageState(StorageStateRecord storageStateRecord);
  /**
   * Declares the unchecked IllegalArgumentException for callers passing a config whose storage
   * state cannot be updated.
   */
  void updateStorageState(BackupConfigEntity backupConfig) throws IllegalArgumentException;
  StorageStateRecord getStorageState(int storageId);
  List<StorageStateRecord> getStoragesState(List<Integer> storageIds);
  /**
   * Saves a list of limit rows and returns an int; getStorageStateLimits reads them back by
   * storage id.
   */
  int saveStorageStateLimits(List<StorageStateStatusRecord> limits);
  List<StorageStateStatusRecord> getStorageStateLimits(int storageId);
}
