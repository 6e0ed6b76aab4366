/*
 * Service over backup records. It reads backups from BackupRepository and attaches each one's full
 * backup config through BackupConfigService, and it writes backups and status changes together
 * with backup-history rows inside one TransactionTemplate transaction. It also builds
 * host-to-segment maps of backup names or details from a cluster topology or agent responses. For
 * cleanup, it gathers the backups and time intervals to keep, using RestorePointService for
 * restore points. Most other methods pass straight to the repository, and no state other than the
 * injected collaborators is shared between calls.
 */
package io.arenadata.adbm.core.service.impl;

import com.google.common.base.Functions;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.BackupInfoResponse;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupsCriteriaDto;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.dto.BackupsForVerificationData;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeBackupData;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeData;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.common.BackupDto;
import io.arenadata.adbm.core.repository.pg.BackupRepository;
import io.arenadata.adbm.core.repository.pg.dto.BackupHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.dto.ClosestBackupCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.ValidBackupCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backup.ClusterBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigWrapper;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointExtendedEntity;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.ui.model.BackupRowDto;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Spring bean with no per-call fields; the only synchronized method is updateProgress, which locks
 * on this single instance.
 */
@Component
public class BackupServiceImpl implements BackupService {

    private static final Logger log = LoggerFactory.getLogger(BackupServiceImpl.class);

    /**
     * Status filter for getLatestBackup: the latest backup is returned only when it is STOPPED or
     * FAILED; with any other status the result is empty.
     */
    private static final Collection<BackupStatus> RESUME_STATUSES = Set.of(BackupStatus.STOPPED, BackupStatus.FAILED);

    private final BackupConfigService backupConfigService;
    private final BackupRepository backupRepository;
    private final RestorePointService restorePointService;
    /**
     * Used wherever a backup row and its history row must commit or roll back together: create,
     * updateAndCreateHistory and updateStatus.
     */
    private final TransactionTemplate txTemplate;

    public BackupServiceImpl(BackupConfigService backupConfigService,
                             BackupRepository backupRepository,
                             RestorePointService restorePointService,
                             TransactionTemplate txTemplate) {
        this.backupConfigService = backupConfigService;
        this.backupRepository = backupRepository;
        this.restorePointService = restorePointService;
        this.txTemplate = txTemplate;
        // Called once in the constructor, so whatever PgUtil.validate checks between BackupRowDto
        // and the parameter-to-column map happens when the bean is created rather than on the
        // first query that uses them.
        PgUtil.validate(BackupRowDto.class, PgUtil.BACKUP_PARAM_TO_PG_NAMES_MAP);
    }

    @Override
    public BackupEntity get(UUID id) {
        return backupRepository.get(id)
                .map(backup -> {
                    final BackupConfigEntity backupConfig =
                            backupConfigService.get(backup.getBackupConfigWrapper().getId());
                    backup.getBackupConfigWrapper().setBackupConfig(backupConfig);
                    return backup;
                })
                .orElseThrow(() -> new ResourceNotFoundException(
                        String.format("Backup not found by id %s", id)));
    }

    @Override
    public BackupInfoEntity getBackupInfo(UUID id) {
        return backupRepository.getBackupInfo(id)
                .orElseThrow(() -> new ResourceNotFoundException(
                        String.format("BackupInfo not found by id %s", id)));
    }

    @Override
    public BackupEntity getLastSuccessfulBackup(int clusterId) {
        return backupRepository.getLastSuccessfulBackup(clusterId)
                .map(lastSuccessfulBackup -> {
                    final BackupConfigEntity backupConfig =
                            backupConfigService.get(lastSuccessfulBackup.getBackupConfigWrapper().getId());
                    lastSuccessfulBackup.getBackupConfigWrapper().setBackupConfig(backupConfig);
                    return lastSuccessfulBackup;
                }).orElse(null);
    }

    @Override
    public BackupEntity getNearestToRestorePointValidBackup(int clusterId, int restorePointId) {
        return backupRepository.getNearestToRestorePointBackup(clusterId, restorePointId, Set.of(BackupStatus.DONE))
                .map(lastSuccessfulBackup -> {
                    final BackupConfigEntity backupConfig =
                            backupConfigService.get(lastSuccessfulBackup.getBackupConfigWrapper().getId());
                    lastSuccessfulBackup.getBackupConfigWrapper().setBackupConfig(backupConfig);
                    return lastSuccessfulBackup;
                })
                .orElse(null);
    }

    @Override
    public BackupEntity getNearestToRestorePointPossiblyValidBackup(int clusterId, int restorePointId) {
        return backupRepository
                .getNearestToRestorePointBackup(clusterId, restorePointId, Set.of(BackupStatus.UNKNOWN,
                        BackupStatus.DONE))
                .map(lastSuccessfulBackup -> {
                    final BackupConfigEntity backupConfig =
                            backupConfigService.get(lastSuccessfulBackup.getBackupConfigWrapper().getId());
                    lastSuccessfulBackup.getBackupConfigWrapper().setBackupConfig(backupConfig);
                    return lastSuccessfulBackup;
                })
                .orElse(null);
    }

    @Override
    public void create(BackupDto backupDto) {
        txTemplate.execute(transactionStatus -> {
            backupRepository.create(backupDto);
            backupRepository.createBackupHistory(new BackupHistoryCreateDto(backupDto.getGuid(),
                    backupDto.getStatus(), Timestamp.valueOf(backupDto.getStartTime()), backupDto.getActionId()));
            // The value returned from the callback is discarded by create.
            return backupDto.getGuid();
        });
    }

    @Override
    public void update(BackupEntity backup) {
        final Optional<BackupEntity> backupEntity = backupRepository.get(backup.getGuid());
        if (backupEntity.isPresent()) {
            // If the caller left the update time as stored (Objects.equals also treats two nulls
            // as equal), it is replaced with the current time from the application clock; a
            // caller-supplied different time is kept.
            if (Objects.equals(backupEntity.get().getUpdateTime(), backup.getUpdateTime())) {
                backup.setUpdateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
            }
            // Only a status change writes history. For example, stored STOPPED and incoming FAILED
            // gives an update plus a FAILED history row at the new update time; same status means
            // a plain update with no history.
            if (!backupEntity.get().getStatus().equals(backup.getStatus())) {
                updateAndCreateHistory(backup);
            } else {
                backupRepository.update(backup);
            }
        } else {
            throw new ResourceNotFoundException(String.format("Failed to update backup. Backup not " +
                    "found by id %s", backup.getGuid()));
        }
    }

    @Override
    public synchronized void updateProgress(UUID id, String backupProgress) {
        backupRepository.updateProgress(id, backupProgress);
    }

    private void updateAndCreateHistory(BackupEntity backup) {
        // The history row uses the backup's update time, so the backup row and its history entry
        // carry the same timestamp; update time must therefore be set, which update guarantees in
        // the equal-time case.
        txTemplate.execute(transactionStatus -> {
            backupRepository.update(backup);
            backupRepository.createBackupHistory(new BackupHistoryCreateDto(
                    backup.getGuid(), backup.getStatus(), Timestamp.valueOf(backup.getUpdateTime()),
                    backup.getActionId()));
            return backup.getGuid();
        });
    }

    @Override
    public void updateStatus(UUID id, BackupStatus status, UUID actionId) {
        // One timestamp is taken once and used for both the status update and the history row, so
        // the two always agree.
        txTemplate.execute(transactionStatus -> {
            final Timestamp updateTime = Timestamp.valueOf(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
            backupRepository.updateStatus(id, status, updateTime);
            backupRepository.createBackupHistory(new BackupHistoryCreateDto(id, status, updateTime, actionId));
            return id;
        });
    }

    @Override
    public List<UUID> invalidatePreviousStoppedBackups(UUID lastStoppedBackupId, int clusterId, UUID actionId) {
        // Every STOPPED backup of the cluster except lastStoppedBackupId is switched to INVALID,
        // each through updateStatus in its own transaction, and their ids are returned. For
        // example, STOPPED a, b, c with b as the last one marks a and c INVALID and returns [a,
        // c]. The peek runs for every element because collect consumes the whole stream.
        return backupRepository.getBackupsByStatuses(clusterId, List.of(BackupStatus.STOPPED))
                .stream()
                .filter(backup -> !backup.getGuid().equals(lastStoppedBackupId))
                .peek(backup -> updateStatus(backup.getGuid(), BackupStatus.INVALID, actionId))
                .map(BackupEntity::getGuid)
                .collect(Collectors.toList());
    }

    @Override
    public Map<String, Map<Integer, BackupInfoDetail>> getHostSegmentBackupInfoMap(
            final Collection<BackupInfoResponse> backupInfoResponses,
            final BackupConfigEntity backupConfig
    ) {
        // Responses without a host name are dropped. Responses for the same host are merged into
        // one inner map keyed by segment id; the same segment id appearing twice for one host
        // makes toMap throw IllegalStateException.
        return backupInfoResponses.stream()
                .filter(backupInfoResponse -> Objects.nonNull(backupInfoResponse.getHostName()))
                .collect(Collectors.groupingBy(
                        BackupInfoResponse::getHostName,
                        Collectors.flatMapping(
                                res -> res.getBackupInfoList().stream(),
                                Collectors.toMap(BackupInfoDetail::getSegmentId, Function.identity())
                        )
                ));
    }

    @Override
    public List<BackupEntity> getAllByClusterId(int clusterId) {
        // Issues one config lookup per backup to attach its config; the list order is the
        // repository's.
        return backupRepository.getAllByClusterId(clusterId)
                .stream()
                .peek(backup -> {
                    final BackupConfigEntity backupConfig =
                            backupConfigService.get(backup.getBackupConfigWrapper().getId());
                    backup.getBackupConfigWrapper().setBackupConfig(backupConfig);
                })
                .collect(Collectors.toList());
    }

    @Override
    public BackupEntity getLatestLegalBackup(int clusterId, BackupType backupType, int retentionCount) {
        // Returns null when the repository finds no matching backup; otherwise the config is
        // attached as in get.
        return backupRepository.getLatestLegalBackup(clusterId, backupType, retentionCount)
                .map(latestLegalBackup -> {
                    final BackupConfigEntity backupConfig =
                            backupConfigService.get(latestLegalBackup.getBackupConfigWrapper().getId());
                    latestLegalBackup.getBackupConfigWrapper().setBackupConfig(backupConfig);
                    return latestLegalBackup;
                })
                .orElse(null);
    }

    @Override
    public void cleanupBeforeStartTime(int clusterId, LocalDateTime startTime,
                                       Set<CleanupExcludeInterval> excludeIntervals) {
        // Each cleanup method passes its borders and excluded intervals unchanged to the matching
        // repository delete; which borders are inclusive is decided by that repository query.
        backupRepository.deleteBeforeStartTimeNotIncludingBorder(clusterId, startTime, excludeIntervals);
    }

    @Override
    public void cleanupAfterStartTimeIncluding(int clusterId, LocalDateTime startTime,
                                               Set<CleanupExcludeInterval> excludeIntervals) {
        backupRepository.deleteAfterStartTimeIncludingBorder(clusterId, startTime, excludeIntervals);
    }

    @Override
    public void cleanupBetweenStartTimes(int clusterId, LocalDateTime leftBorder, LocalDateTime rightBorder,
                                         Set<CleanupExcludeInterval> excludeIntervals, Set<BackupType> backupTypes) {
        // The only cleanup variant that also restricts deletion to the given backup types.
        backupRepository.deleteBetweenStartTimesNotIncludingBorders(clusterId, leftBorder, rightBorder,
                excludeIntervals, backupTypes);
    }

    @Override
    public void cleanupBetweenStartTimesIncludingLeft(int clusterId, LocalDateTime leftBorder, LocalDateTime rightBorder,
                                                      Set<CleanupExcludeInterval> excludeIntervals) {
        backupRepository.deleteBetweenStartTimesIncludingLeftBorder(clusterId, leftBorder, rightBorder, excludeIntervals);
    }

    @Override
    public Map<String, Map<Integer, String>> getHostSegmentBackupNameMap(ClusterTopology clusterTopology) {
        // Builds host to segment id to backup name, leaving out segments without backup info, so
        // mirrors are absent here. Two segments with the same id on one host make toMap throw
        // IllegalStateException.
        return clusterTopology.getSegmentHostConfigurations().stream()
                .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost,
                        Collectors.flatMapping(shc -> shc.getSegmentConfigurations().stream()
                                        .filter(s -> Objects.nonNull(s.getBackupInfo())),
                                Collectors.toMap(Segment::getSegmentId, s -> s.getBackupInfo().getBackupName()))));
    }

    @Override
    public Map<String, Map<Integer, String>> getHostSegmentBackupNameMapIncludingMirrors(ClusterTopology clusterTopology) {
        // Same shape as the map above, but every segment is included. A segment without backup
        // info takes the name found by getBackupNameForMirrorFromPrimary, which scans the whole
        // topology for each such segment. toMap also throws NullPointerException if a resulting
        // name is null.
        return clusterTopology.getSegmentHostConfigurations().stream()
                .collect(Collectors.groupingBy(SegmentHostConfiguration::getHost,
                        Collectors.flatMapping(shc -> shc.getSegmentConfigurations().stream(),
                                Collectors.toMap(Segment::getSegmentId,
                                        s -> s.getBackupInfo() != null
                                                ? s.getBackupInfo().getBackupName()
                                                : getBackupNameForMirrorFromPrimary(clusterTopology, s.getSegmentId())
                                )
                        )
                ));
    }

    @Override
    public List<ClusterBackupEntity> getBackups(BackupsCriteriaDto criteriaDto) {
        return backupRepository.getBackups(criteriaDto);
    }

    @Override
    public Collection<BackupEntity> getAvailableBackupsForRestorePoint(int clusterId) {
        return Optional.ofNullable(backupConfigService.getLatest(clusterId))
                .map(backupConfig -> {
                    final BackupConfigStorageWrapper actualBackupConfigStorageWrapper = backupConfig
                            .getBackupConfigStorageWrapper();
                    final BackupStorageRecord actualBackupStorage = actualBackupConfigStorageWrapper
                            .getBackupStorage();
                    // Full location is storage path plus relative path, joined as plain strings.
                    // For example, "/backups" and "/cluster1" give "/backups/cluster1", and a
                    // backup matches only if its own config yields the same string.
                    final String actualPath = actualBackupStorage.getPath() +
                            actualBackupConfigStorageWrapper.getBackupConfigStorage().getRelativePath();

                    return getDoneBackupsWithinClusterTimelineId(clusterId).stream()
                            .filter(b -> {
                                final BackupConfigStorageWrapper backupConfigStorageWrapper = b.getBackupConfigWrapper()
                                        .getBackupConfig().getBackupConfigStorageWrapper();
                                final BackupStorageRecord backupStorage = backupConfigStorageWrapper.getBackupStorage();
                                final String path = backupConfigStorageWrapper.getBackupStorage().getPath() +
                                        backupConfigStorageWrapper.getBackupConfigStorage().getRelativePath();
                                // Storage type and path must both match; a backup under an
                                // identical path on a different storage type is excluded.
                                return backupStorage.getType() == actualBackupStorage.getType() &&
                                        path.equals(actualPath);
                            }).collect(Collectors.toList());
                }).orElse(Collections.emptyList());
    }

    private Collection<BackupEntity> getDoneBackupsWithinClusterTimelineId(int clusterId) {
        // Configs are attached here because the filter in getAvailableBackupsForRestorePoint reads
        // each backup's config and storage wrapper.
        return backupRepository.getDoneBackupsWithinClusterTimelineId(clusterId)
                .stream()
                .peek(backup -> {
                    final BackupConfigEntity backupConfig =
                            backupConfigService.get(backup.getBackupConfigWrapper().getId());
                    backup.getBackupConfigWrapper().setBackupConfig(backupConfig);
                }).collect(Collectors.toList());
    }

    @Override
    public Optional<BackupEntity> getLatestBackup(int clusterId) {
        // Only the single latest backup is checked; if it is neither STOPPED nor FAILED the result
        // is empty even when an older stopped or failed backup exists.
        return backupRepository.getLatestBackup(clusterId)
                .filter(backup -> RESUME_STATUSES.contains(backup.getStatus()));
    }

    @Override
    public boolean isExistDone(int clusterId) {
        return backupRepository.isExistDone(clusterId);
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        backupRepository.deleteByClusterId(clusterId);
    }

    @Override
    public List<BackupEntity> getBackupsByStatuses(int clusterId, Collection<BackupStatus> statuses) {
        return backupRepository.getBackupsByStatuses(clusterId, statuses);
    }

    @Override
    public Collection<BackupEntity> getBackupsByInvalidStartTime(int clusterId, Timestamp startTime,
                                                                 Collection<BackupType> types) {
        // Attaches each backup's config, one lookup per backup, so getDependantInvalidBackups
        // hands on fully populated entities.
        return backupRepository.getBackupsByInvalidStartTime(clusterId, startTime, types).stream()
            .peek(backup -> {
                final BackupConfigEntity backupConfig = backupConfigService.get(
                    backup.getBackupConfigWrapper().getId());
                backup.getBackupConfigWrapper().setBackupConfig(backupConfig);
            })
            .collect(Collectors.toList());
    }

    @Override
    public void delete(Collection<UUID> guids) {
        backupRepository.delete(guids);
    }

    @Override
    public Optional<BackupEntity> getClosestNextBackup(ClosestBackupCriteriaDto criteriaDto) {
        return backupRepository.getClosestNextBackup(criteriaDto);
    }

    @Override
    public Collection<UUID> getByTimelineId(int clusterId, int timelineId) {
        return backupRepository.getByTimelineId(clusterId, timelineId);
    }

    @Override
    public List<BackupEntity> getByActionIds(Collection<UUID> actionIds) {
        return backupRepository.getByActionIds(actionIds);
    }

    @Override
    public Collection<UUID> getByRepoHash(int clusterId, String repoHash) {
        return backupRepository.getByRepoHash(clusterId, repoHash);
    }

    // A mirror has no backup info of its own, so it takes the backup name of its primary segment
    String getBackupNameForMirrorFromPrimary(ClusterTopology clusterTopology, int segmentId) {
        // Searches every host, not just the mirror's own, and matches on the segment
        // configuration's id and primary flag; the first match wins. If no primary with that id
        // exists, an IllegalStateException is thrown.
        return clusterTopology.getSegmentHostConfigurations()
                .stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .filter(segment -> segment.getConfiguration().getSegmentId() == segmentId && segment.getConfiguration().isPrimary())
                .map(Segment::getBackupInfo)
                .map(BackupInfoDetail::getBackupName)
                .findFirst()
                .orElseThrow(() ->
                        new IllegalStateException(
                                String.format("Couldn't find backup info for primary segment with id %s", segmentId))
                );
    }

    @Override
    public CleanupExcludeData getExcludeBackupDataForCleanup(int clusterId) {
        // Restore points come from getByActiveStreams, which takes no cluster id, so each lookup
        // below uses the restore point's own cluster id rather than the clusterId argument.
        Collection<RestorePointExtendedEntity> restorePoints = restorePointService.getByActiveStreams();
        //intervals for restore point creation time
        Set<CleanupExcludeBackupData> excludeBackupData = new HashSet<>();

        //excluding logic for backups related to restore points by active streams
        restorePoints.forEach(rp ->
                backupRepository.getLatestValidBackup(ValidBackupCriteriaDto.builder()
                        .clusterId(rp.getClusterId())
                        .types(Set.of(BackupType.values()))
                        .rpCreationTime(Timestamp.valueOf(rp.getCreationTime()))
                        .rpBackupConfigRepoHash(rp.getRepoHash())
                        .build())
                        .ifPresent(backup -> {
                            // For INCR or DIFF backups the lower border is the finish time of the
                            // lower valid backup they depend on; otherwise it is the backup's own
                            // finish time. For example, a restore point at 12:00 and an INCR
                            // finished at 11:00 whose base finished at 08:00 protect 08:00 to
                            // 12:00, while a FULL finished at 11:00 protects 11:00 to 12:00.
                            LocalDateTime lowerBorder = getLowerBoundBackup(rp, backup).map(BackupExtendedEntity::getFinishTime)
                                    .orElse(backup.getFinishTime());

                            Collection<BackupEntity> backups = backupRepository.getSourceClusterBackups(
                                    rp.getClusterId(), backup.getRepoHash(), Timestamp.valueOf(lowerBorder),
                                    Timestamp.valueOf(rp.getCreationTime()));
                            // An interval that yields no backups is not added, only logged, so it
                            // protects nothing during cleanup.
                            if (!backups.isEmpty()) {
                                excludeBackupData.add(new CleanupExcludeBackupData(backups,
                                        new CleanupExcludeInterval(lowerBorder, rp.getCreationTime())));
                            } else {
                                log.warn("Determined intervals for excluding backups: {} and {}, for clusterId: {}," +
                                                " but no backups were found within that interval for restore point: {}",
                                        lowerBorder, rp.getCreationTime(), rp.getClusterId(), rp.getId());
                            }
                        }));

        // Protections for this cluster's UNKNOWN backups are always merged in, even when no
        // active-stream restore points exist.
        excludeBackupData.addAll(getExcludeBackupDataForUnknownBackups(clusterId));

        return new CleanupExcludeData(excludeBackupData);
    }

    /**
     * Each UNKNOWN backup is protected by a zero-length interval at its finish time. Every restore
     * point of the cluster whose backup config id matches the config of any UNKNOWN backup gets a
     * zero-length interval at its creation time with an empty backup list. For example, an UNKNOWN
     * backup on config 7 also protects the creation instants of all restore points on config 7.
     */
    private Collection<CleanupExcludeBackupData> getExcludeBackupDataForUnknownBackups(int clusterId) {
        List<BackupEntity> unknownBackups = backupRepository.getBackupsByStatuses(clusterId, List.of(BackupStatus.UNKNOWN));
        Collection<CleanupExcludeBackupData> protectedIntervals = new HashSet<>();
        Set<Integer> unknownBackupConfigIds = new HashSet<>();
        unknownBackups.forEach(backup -> {
            protectedIntervals.add(new CleanupExcludeBackupData(List.of(backup),
                    new CleanupExcludeInterval(backup.getFinishTime(), backup.getFinishTime())));
            unknownBackupConfigIds.add(backup.getBackupConfigWrapper().getId());
        });
        restorePointService.getRestorePoints(clusterId).stream()
                .filter(rp -> unknownBackupConfigIds.contains(rp.getBackupConfigId()))
                .forEach(rp -> protectedIntervals.add(new CleanupExcludeBackupData(Collections.emptyList(),
                        new CleanupExcludeInterval(rp.getCreationTime(), rp.getCreationTime()))));
        return protectedIntervals;
    }

    private Optional<BackupExtendedEntity> getLowerBoundBackup(RestorePointExtendedEntity rp, BackupExtendedEntity backup) {
        // Only INCR and DIFF backups get a lower bound; any other type returns empty so the caller
        // falls back to the backup's own finish time. Unlike the lookup in
        // getExcludeBackupDataForCleanup, the criteria here set no backup types.
        if (BackupType.INCR != backup.getType() && BackupType.DIFF != backup.getType()) {
            return Optional.empty();
        }
        return backupRepository.getLowerValidBackup(
                        ValidBackupCriteriaDto.builder()
                                .clusterId(rp.getClusterId())
                                .rpCreationTime(Timestamp.valueOf(rp.getCreationTime()))
                                .rpBackupConfigRepoHash(rp.getRepoHash())
                                .build());
    }

    @Override
    public BackupsForVerificationData getBackupsForVerification(int clusterId) {
        final List<BackupEntity> backups = getBackupsByStatuses(clusterId, List.of(BackupStatus.DONE, BackupStatus.UNKNOWN));
        final Set<Integer> backupConfigIds = backups.stream()
                .map(backup -> backup.getBackupConfigWrapper().getId())
                .collect(Collectors.toSet());
        // toMap throws IllegalStateException if getAll returns two configs with the same id.
        final Map<Integer, BackupConfigEntity> backupConfigMap = backupConfigService.getAll(backupConfigIds, true)
                .stream()
                .collect(Collectors.toMap(BackupConfigEntity::getId, Functions.identity()));
        for (BackupEntity backup : backups) {
            final BackupConfigWrapper wrapper = backup.getBackupConfigWrapper();
            // A config that getAll did not return leaves the wrapper's config set to null.
            wrapper.setBackupConfig(backupConfigMap.get(wrapper.getId()));
        }
        // Storage wrappers come from the distinct configs in the map, so a config shared by many
        // backups contributes its storage wrapper once.
        return new BackupsForVerificationData(backups, backupConfigMap.values().stream()
                .map(BackupConfigEntity::getBackupConfigStorageWrapper).collect(Collectors.toList()));
    }

    @Override
    public BackupsForVerificationData getByRpId(int clusterId, int restorePointId) {
        final BackupEntity backup = getNearestToRestorePointPossiblyValidBackup(clusterId, restorePointId);
        if (backup == null) {
            throw new IllegalArgumentException("No valid backup found for restore point " + restorePointId);
        }
        final BackupConfigWrapper wrapper = backup.getBackupConfigWrapper();
        // The config is loaded again through getAll with the same true flag used in
        // getBackupsForVerification and replaces the one attached by the nearest-backup lookup; an
        // empty result raises IllegalArgumentException.
        final BackupConfigEntity backupConfig = backupConfigService.getAll(List.of(wrapper.getId()), true)
                .stream()
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(
                        "Couldn't find backup config related to backup " + backup.getGuid()));
        wrapper.setBackupConfig(backupConfig);
        // Same result shape as getBackupsForVerification, with one backup and one storage wrapper.
        return new BackupsForVerificationData(List.of(backup), List.of(backupConfig.getBackupConfigStorageWrapper()));
    }

    @Override
    public List<BackupHistoryEntity> getBackupHistory(UUID backupId) {
        return backupRepository.getBackupHistory(backupId);
    }

    @Override
    public Long getBackupCountByClusterId(int clusterId) {
        return backupRepository.getBackupCountByClusterId(clusterId);
    }

    @Override
    public Collection<BackupEntity> getDependantInvalidBackups(int clusterId, Collection<BackupEntity> invalidBackups) {
        Collection<BackupEntity> backups = invalidBackups.stream()
            .filter(backup -> BackupType.DIFF.equals(backup.getType()) || BackupType.INCR.equals(backup.getType()))
            .map(backup -> getBackupsByInvalidStartTime(clusterId, Timestamp.valueOf(backup.getStartTime()),
                Set.of(BackupType.DIFF, BackupType.FULL)))
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
        backups.addAll(invalidBackups.stream()
            .filter(backup -> BackupType.FULL.equals(backup.getType()))
            .map(backup -> getBackupsByInvalidStartTime(clusterId, Timestamp.valueOf(backup.getStartTime()),
                Set.of(BackupType.FULL)))
            .flatMap(Collection::stream)
            .collect(Collectors.toSet()));
        // Inputs are included even when no dependants were found, so the result is never smaller
        // than the distinct input backups.
        backups.addAll(invalidBackups);
        return backups;
    }

    @Override
    public Collection<BackupEntity> getBackupList(BackupsCriteriaDto backupsCriteriaDto) {
        return backupRepository.getBackupList(backupsCriteriaDto);
    }

}
