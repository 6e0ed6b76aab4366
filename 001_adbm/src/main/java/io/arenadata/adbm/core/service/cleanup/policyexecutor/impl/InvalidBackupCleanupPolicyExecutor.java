/*
 * Deletes the specific backups listed in an invalid-backup policy, along with restore points that
 * depend on each INVALID one. The window for each such backup runs from its start time up to the
 * next DONE backup of the cluster. If there is no later DONE backup, the window runs open-ended.
 * The policy's own backup list supplies the start times, so deleting those backups first does not
 * lose them. Unlike the other executors, this one logs nothing and calls delete even with an empty
 * id set.
 */
package io.arenadata.adbm.core.service.cleanup.policyexecutor.impl;

import io.arenadata.adbm.core.repository.pg.dto.ClosestBackupCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policy.InvalidBackupCleanupPolicy;
import io.arenadata.adbm.core.service.cleanup.policyexecutor.AbstractCleanupPolicyExecutor;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class InvalidBackupCleanupPolicyExecutor extends AbstractCleanupPolicyExecutor<InvalidBackupCleanupPolicy> {
    public InvalidBackupCleanupPolicyExecutor(BackupService backupService,
                                              RestorePointService restorePointService,
                                              RestoreService restoreService,
                                              BackupConfigService backupConfigService) {
        super(backupService, restorePointService, restoreService, backupConfigService);
    }

    @Override
    protected void cleanupBackupTable(InvalidBackupCleanupPolicy policy) {
        // Every listed backup is deleted by guid, whatever its status; the INVALID filter applies
        // only to the restore point step.
        backupService.delete(policy.getBackups().stream()
                .map(BackupEntity::getGuid)
                .collect(Collectors.toUnmodifiableSet()));
    }

    @Override
    protected void cleanupRestorePointTable(InvalidBackupCleanupPolicy policy) {
        // Windows of neighbouring invalid backups can overlap, and collecting into a set keeps
        // each id once.
        Set<Integer> restorePointIds = policy.getBackups().stream()
                .filter(backup -> BackupStatus.INVALID.equals(backup.getStatus()))
                .map(backup -> backupService.getClosestNextBackup(ClosestBackupCriteriaDto.builder()
                        .clusterId(policy.getClusterId())
                        .timestamp(Timestamp.valueOf(backup.getStartTime()))
                        .status(BackupStatus.DONE)
                        .build())
                        .map(closestBackup -> restorePointService.getRestorePointIdListBetweenCreateTimesIncludingLeftBorder(policy.getClusterId(),
                                backup.getStartTime(),
                                closestBackup.getStartTime(),
                                policy.getExcludeIntervals()))
                        .orElseGet(() -> restorePointService.getRestorePointIdListAfterCreateTimeIncludingBorder(policy.getClusterId(),
                                backup.getStartTime(),
                                policy.getExcludeIntervals())))
                .flatMap(Collection::stream)
                .collect(Collectors.toUnmodifiableSet());


        restorePointService.deleteRestorePointByRestorePointIdList(restorePointIds);
    }

    @Override
    public CleanupPolicyType getType() {
        return CleanupPolicyType.INVALID_BACKUP;
    }
}
