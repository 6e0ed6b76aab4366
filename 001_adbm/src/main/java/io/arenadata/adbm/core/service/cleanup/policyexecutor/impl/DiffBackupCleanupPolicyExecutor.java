/*
 * Applies differential-backup policies. DIFF and INCR backups between the left and right borders
 * are deleted. Restore points in that window are then deleted unless a backup comes directly
 * before them in time. The restore point step merges the cluster's backups with the candidate
 * restore points into one time-ordered sequence. Because the base class runs the backup step
 * first, this sequence reflects the backups that remain after that deletion.
 */
package io.arenadata.adbm.core.service.cleanup.policyexecutor.impl;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policy.DiffBackupCleanupPolicy;
import io.arenadata.adbm.core.service.cleanup.policyexecutor.AbstractCleanupPolicyExecutor;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import lombok.Data;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service("diffBackupCleanupPolicyExecutor")
public class DiffBackupCleanupPolicyExecutor extends AbstractCleanupPolicyExecutor<DiffBackupCleanupPolicy> {
    public DiffBackupCleanupPolicyExecutor(BackupService backupService, RestorePointService restorePointService, RestoreService restoreService, BackupConfigService backupConfigService) {
        super(backupService, restorePointService, restoreService, backupConfigService);
    }

    @Override
    public CleanupPolicyType getType() {
        return CleanupPolicyType.DIFF_BACKUP;
    }

    @Override
    protected void cleanupBackupTable(DiffBackupCleanupPolicy policy) {
        log.info("Cleanup backup table. Policy: diff backup: Cluster id: {}. All records will be deleted between {} and {} with excluding intervals: {}",
                policy.getClusterId(), policy.getLeftBorder(), policy.getRightBorder(), policy.getExcludeIntervals());
        // Only backups of types DIFF and INCR are passed, so the range delete is limited to those
        // types.
        backupService.cleanupBetweenStartTimes(policy.getClusterId(), policy.getLeftBorder(), policy.getRightBorder(),
                policy.getExcludeIntervals(), Set.of(BackupType.DIFF, BackupType.INCR));
    }

    @Override
    protected void cleanupRestorePointTable(DiffBackupCleanupPolicy policy) {
        // These are only candidates; the backup ordering below decides which of them are actually
        // deleted.
        List<RestorePointEntity> restorePoints =
                restorePointService.getRestorePointListBetweenCreateTimes(policy.getClusterId(), policy.getLeftBorder(), policy.getRightBorder(), policy.getExcludeIntervals());
        if (!restorePoints.isEmpty()) {
            // Every backup of the cluster is loaded, not just those inside the borders. So a
            // backup just before the first candidate restore point still keeps that restore point.
            List<BackupEntity> backups = backupService.getAllByClusterId(policy.getClusterId());
            List<Integer> rpIdsForDelete = getRpIdsForDelete(backups, restorePoints);

            // Every candidate may be kept, in which case nothing is deleted or logged.
            if (!rpIdsForDelete.isEmpty()) {
                log.info("Cleanup restore point table. Policy: restore point with borders: Cluster id: {}. All records will be deleted starting from {} till {} with excluding intervals: {}. The list of deleting restore point id: {}. Total amount: {}",
                        policy.getClusterId(), policy.getLeftBorder(), policy.getRightBorder(), policy.getExcludeIntervals(), rpIdsForDelete, rpIdsForDelete.size());
                deleteRestorePointsByIds(rpIdsForDelete);
            }
        } else {
            log.info("There are no any restore points to delete");
        }
    }

    /**
     * Returns the ids of restore points whose immediately preceding event in time order is not a
     * backup. Worked trace from the example: RP1 has no predecessor and is deleted, RP2 follows
     * RP1 and is deleted, RP3 follows AB2 and is kept, RP4 follows RP3 and is deleted. Sorting an
     * ordered concatenated stream is stable, so when times tie, backups stay ahead of restore
     * points. A restore point with the same time as a backup is therefore kept.
     */
    public static List<Integer> getRpIdsForDelete(List<BackupEntity> backups, List<RestorePointEntity> restorePoints) {
        List<Integer> rpIdsForDeleteList = new ArrayList<>();

        /*
        RP/Backup ordering.
        0 = RP 1
        1 = RP 2
        2 = AB 1
        3 = AB 2
        4 = RP 3
        5 = RP 4
        6 = AB 3
        Result: RP 1, RP 2, RP 4
         */
        List<RestorePointOrBackupEvent> events = Stream.concat(
                backups.stream().map(backup -> new RestorePointOrBackupEvent(backup.getStartTime())),
                restorePoints.stream().map(restorePoint ->
                        new RestorePointOrBackupEvent(restorePoint.getCreationTime(), restorePoint.getId()))
        ).sorted(Comparator.comparing(RestorePointOrBackupEvent::getCreationTime)).collect(Collectors.toList());

        // Starts false, so a restore point at the very start of the sequence is deleted; empty
        // inputs give an empty list.
        boolean previousEventIsBackup = false;
        //Iterate over restore point / backup events and collect restore points not directly preceded by a backup
        for (RestorePointOrBackupEvent event : events) {
            if (event.isRestorePoint() && !previousEventIsBackup) {
                rpIdsForDeleteList.add(event.getRestorePointId());
            }
            //By setting the false when iteration meets a restore point we handle the situation when restore points are interleaved without backups
            previousEventIsBackup = !event.isRestorePoint();
        }
        return rpIdsForDeleteList;
    }

    @Data
    @RequiredArgsConstructor
    private static class RestorePointOrBackupEvent {
        private final LocalDateTime creationTime;
        private final boolean isRestorePoint;
        /**
         * Null for backup events.
         */
        @Nullable
        private final Integer restorePointId;

        /**
         * A backup event: the flag is false and there is no id.
         */
        public RestorePointOrBackupEvent(LocalDateTime creationTime) {
            this(creationTime, false, null);
        }

        /**
         * A restore point event: the flag is true and the id is kept for the result list.
         */
        public RestorePointOrBackupEvent(LocalDateTime creationTime, @Nullable Integer restorePointId) {
            this(creationTime, true, restorePointId);
        }
    }
}
