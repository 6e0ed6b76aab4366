package io.arenadata.adbm.core.service;

import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoresCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.RestoreCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTableStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Restore history. create returns the int id that updateStatus, updateProgress, getRestoreDetails
 * and getRestoreTables take. Progress is stored as a String. createRestoreTable returns the id
 * that updateRestoreTableStatus takes, so table-level status is tracked apart from the restore's
 * own status. getByActionIds finds restores by the UUIDs of the actions that ran them.
 */
public interface RestoreService {
    /**
     * Добавление истории восстановления
     *
     * @param request данные для создания записи
     * @return данные истории логического восстановления
     */
    int create(RestoreCriteriaDto request);

    /**
     * Обновление статуса восстановления
     *
     * @param id        ид восстановления
     * @param status    статус восстановления
     */
    void updateStatus(int id, RestoreStatus status);

    /**
     * Получение данных последнего восстановления кластера
     *
     * @param clusterId ид кластера
     */
    RestoreDetailsEntity getLatestRestoreByCluster(int clusterId);

    /**
     * Получение данных восстановления по параметрам
     *
     * @param request параметры поиска и сортировки
     * @return список с информацией о восстановленях
     */
    Collection<RestoreInfoEntity> getRestores(RestoresCriteriaDto request);

    /**
     * Получение данных восстановления по ид действий на восстановление
     *
     * @param actionIds список ид действий на восстановление
     * @return данные восстановления
     */
    List<RestoreInfoEntity> getByActionIds(Collection<UUID> actionIds);

    /**
     * Получение данных истории восстановления
     *
     * @param restoreId ид восстановления
     * @return данные истории восстановления
     */
    RestoreDetailsEntity getRestoreDetails(int restoreId);

    /**
     * Обновление прогресса восстновления
     *
     * @param restoreId ид восстанобления
     * @param progress  итоговый прогресс
     */
    void updateProgress(int restoreId, String progress);

    /**
     * Получение восстановленных таблиц
     *
     * @param restoreId ид восстановления
     * @return данные по восстановленным таблицам
     */
    List<RestoreTablesEntity> getRestoreTables(int restoreId);

    /**
     * Создание записи о восстановлении таблицы
     *
     * @param entity сущность
     * @return идентификатор записи
     */
    int createRestoreTable(RestoreTablesEntity entity);

    /**
     * Обновление статуса восстановления таблицы в БД
     *
     * @param restoreTableId ИД таблицы
     * @param status статус
     */
    void updateRestoreTableStatus(int restoreTableId, RestoreTableStatus status);
}
