/*
 * Handles restore point lookup, creation and deletion by delegating to the restore point
 * repository; most methods pass straight through. The id-list methods take the entities the
 * repository returns for a cluster, a time window and a set of excluded cleanup intervals, and
 * keep only their ids in repository order. getRestorePointAfterBackup is the one method with its
 * own logic: it builds criteria from a backup and picks the earliest match.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.dto.restorepoint.CreateRestorePointDto;
import io.arenadata.adbm.core.repository.pg.RestorePointRepository;
import io.arenadata.adbm.core.repository.pg.dto.RestorePointsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointWithBackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.RestorePointService;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class RestorePointServiceImpl implements RestorePointService {

    private final RestorePointRepository restorePointRepository;

    @Override
    public Optional<RestorePointEntity> getById(int id) {
        return restorePointRepository.getById(id);
    }

    @Override
    public Optional<RestorePointEntity> getByClusterAndName(int clusterId, String rpName) {
        return restorePointRepository.getByClusterAndName(clusterId, rpName);
    }

    @Override
    public int create(CreateRestorePointDto entity) {
        return restorePointRepository.create(entity);
    }

    /**
     * How the createTime border is treated is decided by the repository query chosen here; this
     * method only maps the results to ids.
     */
    @Override
    public Collection<Integer> getRestorePointIdListBeforeCreateTime(int clusterId, LocalDateTime createTime, Set<CleanupExcludeInterval> excludeIntervals) {
        return restorePointRepository.getBeforeCreateTimeNotIncludingBorder(clusterId, createTime, excludeIntervals)
                .stream()
                .map(RestorePointEntity::getId)
                .collect(Collectors.toList());
    }

    /**
     * Differs from the previous method only in the repository query it calls.
     */
    @Override
    public Collection<Integer> getRestorePointIdListAfterCreateTimeIncludingBorder(int clusterId, LocalDateTime createTime, Set<CleanupExcludeInterval> excludeIntervals) {
        return restorePointRepository.getAfterCreateTimeIncludingBorder(clusterId, createTime, excludeIntervals)
                .stream()
                .map(RestorePointEntity::getId)
                .collect(Collectors.toList());
    }

    /**
     * Gives the ids of the same query that getRestorePointListBetweenCreateTimes returns as
     * entities, so the two stay consistent.
     */
    @Override
    public Collection<Integer> getRestorePointIdListBetweenCreateTimes(int clusterId, LocalDateTime leftBorder, LocalDateTime rightBorder, Set<CleanupExcludeInterval> excludeIntervals) {
        return restorePointRepository.getBetweenCreateTimesNotIncludingBorders(clusterId, leftBorder, rightBorder, excludeIntervals)
                .stream()
                .map(RestorePointEntity::getId)
                .collect(Collectors.toList());
    }

    /**
     * Returns the repository's list itself, without mapping or reordering.
     */
    @Override
    public List<RestorePointEntity> getRestorePointListBetweenCreateTimes(int clusterId, LocalDateTime leftBorder, LocalDateTime rightBorder, Set<CleanupExcludeInterval> excludeIntervals) {
        return restorePointRepository.getBetweenCreateTimesNotIncludingBorders(clusterId, leftBorder, rightBorder, excludeIntervals);
    }

    /**
     * Calls a separate repository query from the two methods above, then maps to ids.
     */
    @Override
    public Collection<Integer> getRestorePointIdListBetweenCreateTimesIncludingLeftBorder(int clusterId, LocalDateTime leftBorder, LocalDateTime rightBorder, Set<CleanupExcludeInterval> excludeIntervals) {
        return restorePointRepository.getBetweenCreateTimesIncludingLeftBorder(clusterId, leftBorder, rightBorder, excludeIntervals)
                .stream()
                .map(RestorePointEntity::getId)
                .collect(Collectors.toList());
    }

    /**
     * Passes the whole id collection in one repository call.
     */
    @Override
    public void deleteRestorePointByRestorePointIdList(Collection<Integer> restorePointIds) {
        restorePointRepository.deleteRestorePointByRestorePointIdList(restorePointIds);
    }

    /**
     * Takes the name first, then the cluster id, the reverse of getByClusterAndName.
     */
    @Override
    public boolean isExistByName(String rpName, int clusterId) {
        return restorePointRepository.isExistByName(rpName, clusterId);
    }

    @Override
    public boolean isExistById(int restorePointId, int clusterId) {
        return restorePointRepository.isExistById(restorePointId, clusterId);
    }

    @Override
    public List<RestorePointEntity> getRestorePoints(int clusterId) {
        return restorePointRepository.getRestorePoints(clusterId);
    }

    @Override
    public Collection<RestorePointWithBackupInfoEntity> getRestorePoints(int clusterId, final RestorePointsCriteriaDto criteriaDto) {
        return restorePointRepository.getRestorePoints(clusterId, criteriaDto);
    }

    /**
     * Searches the backup's cluster for restore points of its backup config. The first period
     * bound is the backup finish time in epoch milliseconds and the second is null. The point with
     * the smallest creation time is returned; if none match, ResourceNotFoundException names the
     * backup's guid, so callers never get null.
     */
    @Override
    public RestorePointWithBackupInfoEntity getRestorePointAfterBackup(BackupEntity backup) {
        RestorePointsCriteriaDto restorePointsAfterBackupCriteria = RestorePointsCriteriaDto.builder()
                .backupConfigId(backup.getBackupConfigWrapper().getId())
                .periodCriteria(new PeriodCriteria(DateTimeUtils.toEpochMilli(backup.getFinishTime()), null))
                .build();
        return getRestorePoints(backup.getClusterId(), restorePointsAfterBackupCriteria).stream()
                .min(Comparator.comparing(RestorePointWithBackupInfoEntity::getCreationTime))
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Couldn't start cleanup for backup: %s. Related restore point not found", backup.getGuid())));
    }

    /**
     * Which restore points are returned depends on the status set StreamStatus.ACTIVE_STATUSES.
     */
    @Override
    public Collection<RestorePointExtendedEntity> getByActiveStreams() {
        return restorePointRepository.getByActiveStreams(StreamStatus.ACTIVE_STATUSES);
    }

    @Override
    public String getNearestRpName(String rpName, int clusterId) {
        return restorePointRepository.getNearestRpName(rpName, clusterId);
    }
}
