/*
 * Links backup configurations to storages. It supports lookups by storage or backup config id,
 * finding outdated links, creating links, and updating a link's action id and storage version.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public interface BackupConfigStorageRepository {

    List<BackupConfigStorageRecord> getByStorageId(int storageId);

    /**
     * Returns at most one wrapper per backup config id, whereas a storage id can match a whole
     * list of records.
     */
    Optional<BackupConfigStorageWrapper> getByBackupConfigId(int backupConfigId);

    List<BackupConfigStorageWrapper> getOutdated(int backupConfigId, List<Integer> storageIds);

    /**
     * Batch form of getOutdated that takes many backup config ids and also an Integer-to-Integer
     * versionMap.
     */
    List<BackupConfigStorageWrapper> getOutdated(List<Integer> backupConfigIds, List<Integer> storageIds, Map<Integer, Integer> versionMap);

    BackupConfigStorageRecord create(BackupConfigStorageRecord record);

    void updateActionId(int id, UUID actionId);

    void updateStorageVersion(int id, int version);
}
