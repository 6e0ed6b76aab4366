package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.dto.ClusterGroupsCriteriaDto;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.ui.model.AvailableClusterActionDto;
import io.arenadata.adbm.core.ui.model.DatabaseDto;
import io.arenadata.adbm.core.ui.model.ServiceStatusDto;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.GroupState;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.lang.NonNull;

public interface ClusterService {
    /**
     * Получение кластера по ид
     *
     * @param clusterId ид кластера
     * @return кластер
     */
    ClusterEntity get(int clusterId);

    /**
     * Получение активного кластера по ид
     *
     * @param clusterId ид кластера
     * @return кластер
     */
    @NonNull
    ClusterEntity getActive(int clusterId);

    /**
     * Получение кластеров по имени
     *
     * @param name     имя кластера
     * @return список кластеров
     */
    List<ClusterEntity> getByName(String name);

    /**
     * Получение активного кластера по guid
     *
     * @param guid guid кластера
     * @return кластер
     */
    ClusterEntity getByGuid(UUID guid);

    /**
     * Получение списка всех кластеров по критериям
     *
     * @param criteria параметры фильтрации и сортировки
     * @return список активных кластеров сортированный по id
     */
    List<ClusterEntity> getAll(ClusterCriteriaDto criteria);

    /**
     * Получение списка кластеров
     *
     * @param criteria критерии выборки
     * @return список
     */
    List<ClusterEntity> getList(PaginationSortingCriteriaDto criteria);

    /**
     * Сохранение кластера
     *
     * @param cluster кластер
     * @return сохраненный кластер
     */
    ClusterEntity save(ClusterEntity cluster);

    /**
     * Удалить кластер
     *
     * @param clusterId ид кластера
     */
    void delete(int clusterId);

    /**
     * Отключить кластер
     *
     * @param clusterId ид кластера
     */
    void disabled(int clusterId);

    /**
     * Получить все неактивные кластеры
     *
     * @return все неактивные кластеры
     */
    Collection<ClusterEntity> getNotActiveClusters();

    /**
     * Получение доступных действий для кластера
     *
     * @param cluster кластер
     * @param status  статус кластера
     * @return список доступных действий
     */
    List<AvailableClusterActionDto> getAvailableActions(ClusterEntity cluster, ServiceStatusDto status);

    /**
     * Обнуление расписания кластера
     *
     * @param clusterId ид кластера
     */
    void nullifyBackupConfigId(int clusterId);

    /**
     * Обновить cтатус и версию кластера
     *
     * @param cluster  кластер
     * @param database информация о БД
     */
    void updateStatusAndInternalVersion(ClusterEntity cluster, DatabaseDto database);

    /**
     * Обновить признак корректности расписания
     *
     * @param clusterId ид кластера
     * @param valid     признак корректности
     */
    void updateBackupConfigValid(int clusterId, boolean valid);

    /**
     * Обновить топологию кластера
     *
     * @param clusterId ид кластера
     * @param topology  топология
     */
    void updateTopology(int clusterId, ClusterTopology topology);

    /**
     * Обновить доступные действия для кластера
     *
     * @param clusterId ид кластера
     * @param actions   доступные операции для кластера
     */
    void updateAllowedActions(int clusterId, Collection<AvailableClusterActionDto> actions);

    /**
     * Получить топологию кластера
     *
     * @param clusterId ид кластера
     * @return топология
     */
    ActiveClusterTopology getTopology(int clusterId);

    /**
     * Проверка является ли кластер ADPG
     *
     * @param clusterType тип кластера
     * @return true если ADPG
     */
    boolean isADPG(ClusterType clusterType);

    /**
     * Обновить список ошибок для кластера
     *
     * @param clusterId ид кластера
     * @param issues    список ошибок
     * @param issueType тип ошибок
     */
    void replaceIssues(int clusterId, List<ClusterIssueRecord> issues, ClusterIssueType issueType);

    /**
     * Получение всех ошибок кластера
     *
     * @param clusterId ид кластера
     * @return список ошибок
     */
    List<ClusterIssueRecord> getIssues(int clusterId);

    /**
     * Добавление кластера в группу
     *
     * @param clusterId ид кластера
     * @param groupId   ид группы
     * @param rpId      ид точки останова
     */
    void addClusterToGroup(int clusterId, int groupId, Integer rpId);

    /**
     * Удаление кластера из группы
     *
     * @param clusterId ид кластера
     * @param groupId   ид группы
     */
    void removeClusterFromGroup(int clusterId, int groupId);

    /**
     * Сохранение группы кластеров
     *
     * @param group группа
     * @return сохраненная группа
     */
    ClusterGroupRecord saveGroup(ClusterGroupRecord group);

    /**
     * Получение группы кластеров
     *
     * @param groupId ид группы
     * @return группа кластеров
     */
    ClusterGroupEntity getGroup(int groupId);

    /**
     * Получение группы кластеров
     *
     * @param clusterId ид кластера
     * @return группа кластеров
     */
    ClusterGroupEntity getGroupByCluster(int clusterId);

    /**
     * Получение списка групп кластеров
     *
     * @param request критерии выборки
     * @return список групп кластеров
     */
    List<ClusterGroupEntity> getGroups(ClusterGroupsCriteriaDto request);

    /**
     * Удаление группы кластеров
     *
     * @param group группа
     */
    void deleteGroup(ClusterGroupEntity group);

    /**
     * Изменение статуса кластера в группе
     *
     * @param clusterId ид кластера
     * @param groupId   ид группы
     * @param state     состояния кластера в группе
     */
    void changeClusterStateInGroup(int clusterId, int groupId, GroupState state);

    /**
     * Изменяет точку останова для кластера в группе
     *
     * @param clusterId ид кластера
     * @param groupId   ид группы
     * @param rpId      ид точки останова
     */
    void changeClusterRpInGroup(int clusterId, int groupId, int rpId);

    /**
     * Повышение кластера в группе
     *
     * @param clusterId ид кластера
     * @param groupId   ид группы
     */
    void promoteClusterInGroup(int clusterId, int groupId);

    /**
     * Проверка нахождения кластера в группе
     *
     * @param clusterId ид кластера
     * @return признак нахождения кластера в группе
     */
    boolean isMemberOfAnyGroup(int clusterId);

    /**
     * Проверка нахождения кластера в группе
     *
     * @param clusterId ид кластера
     * @return признак нахождения кластера в группе
     */
    boolean isClusterGroupMember(int clusterId);

    /**
     * Получение лидера группы
     *
     * @param groupId ид группы
     * @return ид кластера лидера
     */
    int getGroupLeader(int groupId);

    /**
     * An empty Optional is returned when nothing matches id, so callers must handle absence
     * instead of expecting null.
     */
    Optional<ClusterGroupElementEntity> getClusterGroupMember(int id);

    /**
     * Varargs: callers may pass one id, several, or none, and with none an empty array is passed.
     * A single record is returned whatever the number of ids.
     */
    ClusterGroupRecord getClustersGroup(int... clusterId);
}
