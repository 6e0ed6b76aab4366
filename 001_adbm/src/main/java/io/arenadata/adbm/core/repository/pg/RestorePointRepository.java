/*
 * Persists cluster restore points and looks them up by id, name, cluster, stream status or create
 * time. The four create-time queries differ only in the window and borders they cover. Each also
 * takes a set of CleanupExcludeInterval values. Their RestorePointEntity results can be reduced to
 * the id collection that deleteRestorePointByRestorePointIdList takes.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.restorepoint.CreateRestorePointDto;
import io.arenadata.adbm.core.repository.pg.dto.RestorePointsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointWithBackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface RestorePointRepository {
    /**
     * Returns an int from the create DTO, while getById and isExistById take an int restore point
     * id.
     */
    int create(CreateRestorePointDto restorePoint);

    boolean isExistByName(String name, int clusterId);

    Optional<RestorePointEntity> getById(int restorePointId);

    List<RestorePointEntity> getRestorePoints(int clusterId);

    Optional<RestorePointEntity> getByClusterAndName(int clusterId, String rpName);

    /**
     * By their names, this query and getAfterCreateTimeIncludingBorder split a cluster's points at
     * one borderTime. The border instant goes to the after side, so the same borderTime gives no
     * overlap.
     */
    List<RestorePointEntity> getBeforeCreateTimeNotIncludingBorder(int clusterId, LocalDateTime borderTime,
                                      Set<CleanupExcludeInterval> excludeIntervals);

    List<RestorePointEntity> getAfterCreateTimeIncludingBorder(int clusterId, LocalDateTime borderTime,
                                      Set<CleanupExcludeInterval> excludeIntervals);

    /**
     * The between variants take borderFrom and borderTo. By name this one leaves out both ends,
     * and the next keeps the left end only.
     */
    List<RestorePointEntity> getBetweenCreateTimesNotIncludingBorders(int clusterId,
                                                                      LocalDateTime borderFrom,
                                                                      LocalDateTime borderTo,
                                                                      Set<CleanupExcludeInterval> excludeIntervals);

    List<RestorePointEntity> getBetweenCreateTimesIncludingLeftBorder(int clusterId,
                                                                      LocalDateTime borderFrom,
                                                                      LocalDateTime borderTo,
                                                                      Set<CleanupExcludeInterval> excludeIntervals);

    /**
     * Takes plain restore point ids with no cluster id, so callers must have already limited the
     * ids to the intended cluster.
     */
    void deleteRestorePointByRestorePointIdList(Collection<Integer> rpIdList);

    /**
     * Overload of getRestorePoints that filters by criteria and returns entities with backup info,
     * while the one-argument form returns plain entities as a List.
     */
    Collection<RestorePointWithBackupInfoEntity> getRestorePoints(int clusterId, RestorePointsCriteriaDto criteria);

    /**
     * Checks the point within a cluster, unlike getById which takes only the point id.
     */
    boolean isExistById(int clusterId, int restorePointId);

    /**
     * Finds points through a set of stream statuses and returns extended entities.
     */
    Collection<RestorePointExtendedEntity> getByActiveStreams(Set<StreamStatus> streamStatuses);

    /**
     * Returns a plain String rather than an Optional, so the type does not show how a missing
     * match is reported.
     */
    String getNearestRpName(String rpName, int clusterId);
}
