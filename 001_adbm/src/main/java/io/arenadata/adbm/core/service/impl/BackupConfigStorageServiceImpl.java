/*
 * Thin service over the storage repository that links backup configs to their storage records.
 * Most methods pass their arguments straight to the repository and return its result.
 * getByBackupConfigId instead turns an absent row into an IllegalStateException naming the config
 * id, so its callers always receive a wrapper.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.core.repository.pg.BackupConfigStorageRepository;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.service.BackupConfigStorageService;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class BackupConfigStorageServiceImpl implements BackupConfigStorageService {
    private static final Logger log = LoggerFactory.getLogger(BackupConfigStorageServiceImpl.class);

    private final BackupConfigStorageRepository backupConfigStorageRepository;

    @Override
    public BackupConfigStorageWrapper getByBackupConfigId(int backupConfigId) {
        // The config service's reads rely on this throwing rather than returning null, so each
        // config they load is expected to have a linked storage row.
        return backupConfigStorageRepository.getByBackupConfigId(backupConfigId)
                .orElseThrow(() -> new IllegalStateException("There is no backup storage linked to backupConfigId: " + backupConfigId));
    }

    @Override
    public List<BackupConfigStorageRecord> getByStorageId(int storageId) {
        return backupConfigStorageRepository.getByStorageId(storageId);
    }

    @Override
    public List<BackupConfigStorageWrapper> getOutdated(int clusterId, List<Integer> backupConfigIds) {
        return backupConfigStorageRepository.getOutdated(clusterId, backupConfigIds);
    }

    @Override
    public List<BackupConfigStorageWrapper> getOutdated(List<Integer> clusterIds, List<Integer> backupConfigIds, Map<Integer, Integer> backupConfigLowerBounds) {
        // Variant for several clusters at once; the lower-bound map is passed through unchanged
        // for the repository to apply per config.
        return backupConfigStorageRepository.getOutdated(clusterIds, backupConfigIds, backupConfigLowerBounds);
    }

    @Override
    public BackupConfigStorageRecord create(BackupConfigStorageRecord backupConfigStorage) {
        // Returns whatever record the repository hands back; the config service ignores it after
        // setting the record's backupConfigId.
        return backupConfigStorageRepository.create(backupConfigStorage);
    }

    @Override
    public void updateActionId(int backupConfigId, UUID actionId) {
        backupConfigStorageRepository.updateActionId(backupConfigId, actionId);
    }

    @Override
    public void updateStorageVersion(int backupConfigId, int storageVersion) {
        backupConfigStorageRepository.updateStorageVersion(backupConfigId, storageVersion);
    }

    @Override
    public void deleteByBackupConfigId(int backupConfigId) {
    }
}
