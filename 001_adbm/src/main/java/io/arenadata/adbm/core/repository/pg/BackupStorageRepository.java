package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.api.ui.binary.backupstorage.dto.BackupStorageCriteriaDto;
import io.arenadata.adbm.db.model.enums.BackupStorageStatus;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.StorageStateRecord;
import io.arenadata.adbm.db.model.tables.records.StorageStateStatusRecord;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Storages are versioned: the same id can exist in several versions.
 */
public interface BackupStorageRepository {

    List<BackupStorageRecord> getBackupStorages(BackupStorageCriteriaDto criteria);

    /**
     * Returns the newest version of the storage, empty if the id is unknown.
     */
    Optional<BackupStorageRecord> getByIdAndMaxVersion(int id);

    Optional<BackupStorageRecord> getByIdAndVersion(int id, int version);

    Optional<BackupStorageRecord> getByBackupConfigId(int backupConfigId);

    List<BackupStorageRecord> getByBackupConfigIds(Collection<Integer> backupConfigIds);

    BackupStorageRecord create(BackupStorageRecord storage);

    /**
     * Returns the id and name of a storage already using the name, empty if free.
     */
    Optional<Pair<Integer, String>> nameExists(String name);

    /**
     * Ignores storage id itself, so a storage keeping its own name is not a conflict.
     */
    Optional<Pair<Integer, String>> nameExistsNotInThisStorage(String name, int id);

    void updateStatus(int id, BackupStorageStatus status);

    void delete(int id);

    /**
     * Сохраняет состояние хранилища
     * @param state состояние хранилища
     * @return код сохранения состояния
     */
    int saveStorageState(StorageStateRecord state);

    /**
     * Получает состояние хранилища
     * @param storageId идентификатор хранилища
     * @return состояние хранилища
     */
    StorageStateRecord getStorageState(int storageId);

    /**
     * Получает состояния хранилищ
     * @param storageIds идентификаторы хранилищ
     * @return состояния хранилищ
     */
    List<StorageStateRecord> getStoragesState(List<Integer> storageIds);

    /**
     * Удаляет состояние хранилища
     * @param storageId идентификатор хранилища
     * @return удалённое состояние хранилища
     */
    StorageStateRecord deleteStorageState(int storageId);

    /**
     * Сохраняет лимиты состояний хранилища
     * @param limits лимиты состояний хранилища
     * @return код сохранения лимитов состояний хранилища
     */
    int saveStorageStateLimits(List<StorageStateStatusRecord> limits);

    /**
     * Получает лимиты состояний хранилища
     * @param stateId идентификатор состояний хранилища
     * @return лимиты состояний хранилища
     */
    List<StorageStateStatusRecord> getStorageStateLimits(int stateId);

    /**
     * Удаляет лимиты состояний хранилища
     * @param stateId идентификатор состояний хранилища
     */
    void deleteStorageStateLimits(int stateId);
}
