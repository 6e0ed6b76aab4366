package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterConfigExtendedEntity;

import java.util.Collection;
import java.util.Optional;

/**
 * Backup configs are versioned per cluster; DRAFT status marks non-actual versions.
 */
public interface BackupConfigRepository {

    Optional<BackupConfigEntity> get(int backupConfigId);

    Optional<BackupConfigEntity> getLastBackupConfig(int clusterId);

    /**
     * Returns an int result; callers rely on it rather than re-reading the entity.
     */
    int create(BackupConfigEntity backupConfig);

    int update(BackupConfigEntity backupConfig);

    void updateTopology(int backupConfigId, ClusterTopology topology);

    void updateStatus(int backupConfigId, BackupConfigStatus status);

    void cleanup();

    void delete(int backupConfigId);

    /**
     * Removes drafts of one cluster except the newest keepNumberDrafts.
     */
    void deleteDraftsKeepingLastNRecords(int clusterId, int keepNumberDrafts);

    /**
     * Strictly greater: the given version itself is kept.
     */
    void deleteVersionsGt(int clusterId, int version);

    /**
     * Получить последние версии всех актуальных конфигураций бэкапа (не в статусе DRAFT)
     * @param clusterId идентификатор кластера
     * @return последние версии всех актуальных конфигураций бэкапа
     */
    Collection<BackupConfigEntity> getLatestActual(int clusterId);

    /**
     * Получить список идентификаторов таймлайнов последних версий всех актуальных конфигураций бэкапа
     * @param clusterId идентификатор кластера
     * @return список идентификаторов таймлайнов последних версий всех актуальных конфигураций бэкапа
     */
    Collection<Integer> getLatestActualTimelineIds(int clusterId);

    Collection<BackupConfigEntity> getAll(Collection<Integer> backupConfigIds);

    Optional<Integer> getLatestBackupConfigId(int clusterId);

    Collection<ClusterConfigExtendedEntity> getAllClusterConfigs(int clusterId);
}
