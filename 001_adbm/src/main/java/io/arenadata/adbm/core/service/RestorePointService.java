package io.arenadata.adbm.core.service;

import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.restorepoint.CreateRestorePointDto;
import io.arenadata.adbm.core.repository.pg.dto.RestorePointsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointWithBackupInfoEntity;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Restore point lookups and cleanup queries. By their names and docs, the time-range queries
 * differ only at the borders. AfterCreateTimeIncludingBorder keeps points created exactly at
 * dateTime. IncludingLeftBorder keeps points created exactly at afterTime. Take afterTime 10:00
 * and beforeTime 12:00: a point created at 10:00 is returned by the IncludingLeftBorder variant
 * and not by the plain Between variants. Every range query also takes exclusionIntervals to leave
 * out of the result. getById and getByClusterAndName return Optional, so a missing point is an
 * empty result rather than null. isExistById matches the id and the cluster together, so an id
 * from another cluster gives false. getNearestRpName takes its time as a String, unlike the
 * LocalDateTime used elsewhere. Deletion works on a whole collection of ids at once.
 */
public interface RestorePointService {
    /**
     * Получение точки восстановления по id
     *
     * @param restorePointId ид точки восстановления
     * @return сущность точки восстановления
     */
    Optional<RestorePointEntity> getById(int restorePointId);

    /**
     * Получение точки восстановления по id кластера и наименованию
     *
     * @param clusterId ид кластера
     * @param name      наименование точки восстановления
     * @return сущность точки восстановления
     */
    Optional<RestorePointEntity> getByClusterAndName(int clusterId, String name);

    /**
     * Создание точки восстановления
     *
     * @param dto данные создаваемой точки восстановления
     * @return ответ
     */
    int create(CreateRestorePointDto dto);

    /**
     * Получение списка точек восстановления до заданного времени
     *
     * @param clusterId ид кластера
     * @param dateTime  время создания
     * @return список ид
     */
    Collection<Integer> getRestorePointIdListBeforeCreateTime(int clusterId, LocalDateTime dateTime, Set<CleanupExcludeInterval> exclusionIntervals);

    /**
     * Получение списка точек восстановления позже и включая заданное время
     *
     * @param clusterId ид кластера
     * @param dateTime  время создания
     * @return список ид
     */
    Collection<Integer> getRestorePointIdListAfterCreateTimeIncludingBorder(int clusterId, LocalDateTime dateTime, Set<CleanupExcludeInterval> exclusionIntervals);

    /**
     * Получение списка id точек восстановления между двумя заданными временами
     *
     * @param clusterId    id кластера
     * @param afterTime    неограниченное исключаемое время
     * @param beforeTime   ограниченное время
     * @return список id
     */
    Collection<Integer> getRestorePointIdListBetweenCreateTimes(int clusterId, LocalDateTime afterTime, LocalDateTime beforeTime, Set<CleanupExcludeInterval> exclusionIntervals);

    /**
     * Получение списка точек восстановления между двумя заданными временами
     *
     * @param clusterId    id кластера
     * @param afterTime    неограниченное исключаемое время
     * @param beforeTime   ограниченное время
     * @return список точек восстановления
     */
    List<RestorePointEntity> getRestorePointListBetweenCreateTimes(int clusterId, LocalDateTime afterTime, LocalDateTime beforeTime, Set<CleanupExcludeInterval> exclusionIntervals);

    /**
     * Получение списка id точек восстановления между двумя заданными временами включая ограниченное исключаемое время
     *
     * @param clusterId    id кластера
     * @param afterTime    неограниченное включаемое время
     * @param beforeTime   ограниченное исключаемое время
     * @return список id
     */
    Collection<Integer> getRestorePointIdListBetweenCreateTimesIncludingLeftBorder(int clusterId, LocalDateTime afterTime, LocalDateTime beforeTime, Set<CleanupExcludeInterval> exclusionIntervals);

    /**
     * Удаление точек восстановления из БД
     *
     * @param restorePointIds список id точек восстановления на удаление
     */
    void deleteRestorePointByRestorePointIdList(Collection<Integer> restorePointIds);

    /**
     * Вовзвращает признак существования точки восстановления по наименованию и ид кластера
     *
     * @param name      наименование точки восстановления
     * @param clusterId ид кластера
     * @return признак существования
     */
    boolean isExistByName(String name, int clusterId);

    /**
     * Вовзвращает признак существования точки восстановления по ид и кластеру
     *
     * @param restorePointId ид точки восстановления
     * @param clusterId      ид кластера
     * @return признак существования
     */
    boolean isExistById(int restorePointId, int clusterId);

    /**
     * Получение списка точек восстановления
     *
     * @param clusterId ид кластера
     * @return список точек восстановления
     */
    List<RestorePointEntity> getRestorePoints(int clusterId);

    /**
     * Получение списка свежих точек восстановления
     *
     * @param clusterId ид кластера
     * @param request   параметры поиска и сортировки
     * @return список точек восстановления
     */
    Collection<RestorePointWithBackupInfoEntity> getRestorePoints(int clusterId, RestorePointsCriteriaDto request);

    /**
     * Получение списка точек останова активных потоков
     *
     * @return сущность точки останова
     */
    Collection<RestorePointExtendedEntity> getByActiveStreams();

    /**
     * Получение последней точки восстановления, которая создавалась перед или во время админ. бэкапа
     *
     * @param backup данные бэкапа
     * @return точка восстановления
     */
    RestorePointWithBackupInfoEntity getRestorePointAfterBackup(BackupEntity backup);

    /**
     * Получение ближайшей к заданной точки восстановления
     *
     * @param dateTime  время создания
     * @param clusterId ид кластера
     * @return наименование точки восстановления
     */
    String getNearestRpName(String dateTime, int clusterId);
}
