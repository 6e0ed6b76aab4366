/*
 * Applies restore-point-with-borders policies. Backups that started, and restore points created,
 * between the left and right borders are deleted, with the left border included and exclude
 * intervals spared. The base class order runs the backup range delete first. The restore point ids
 * are then fetched, logged and deleted. The delete is skipped when no ids match.
 */
package io.arenadata.adbm.core.service.cleanup.policyexecutor.impl;

import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policy.RestorePointBorderCleanupPolicy;
import io.arenadata.adbm.core.service.cleanup.policyexecutor.AbstractCleanupPolicyExecutor;

import java.util.Collection;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service("restorePointBorderCleanupPolicyExecutor")
public class RestorePointBorderCleanupPolicyExecutor extends AbstractCleanupPolicyExecutor<RestorePointBorderCleanupPolicy> {
    public RestorePointBorderCleanupPolicyExecutor(BackupService backupService, RestorePointService restorePointService, RestoreService restoreService, BackupConfigService backupConfigService) {
        super(backupService, restorePointService, restoreService, backupConfigService);
    }

    @Override
    public CleanupPolicyType getType() {
        return CleanupPolicyType.RP_WITH_BORDERS;
    }

    @Override
    protected void cleanupBackupTable(RestorePointBorderCleanupPolicy policy) {
        log.info("Cleanup backup table. Policy: restore point with borders: Cluster id: {}. All records will be deleted starting from {} till {} with excluding intervals: {}",
                policy.getClusterId(), policy.getLeftBorder(), policy.getRightBorder(), policy.getExcludeIntervals());
        // This is the service variant that includes the left border, so a backup starting exactly
        // at the left border is in range.
        backupService.cleanupBetweenStartTimesIncludingLeft(policy.getClusterId(), policy.getLeftBorder(),
                policy.getRightBorder(), policy.getExcludeIntervals());
    }

    @Override
    protected void cleanupRestorePointTable(RestorePointBorderCleanupPolicy policy) {
        // The left border is inclusive here as well, so a backup and a restore point at the same
        // left-border instant are both removed.
        Collection<Integer> restorePointIds = restorePointService.getRestorePointIdListBetweenCreateTimesIncludingLeftBorder(policy.getClusterId(), policy.getLeftBorder(), policy.getRightBorder(), policy.getExcludeIntervals());
        // An empty result only logs and makes no delete call.
        if (!restorePointIds.isEmpty()) {
            log.info("Cleanup restore point table. Policy: restore point with borders: Cluster id: {}. All records will be deleted starting from {} till {} with excluding intervals: {}. The list of deleting restore point id: {}. Total amount: {}",
                    policy.getClusterId(), policy.getLeftBorder(), policy.getRightBorder(), policy.getExcludeIntervals(), restorePointIds, restorePointIds.size());
            deleteRestorePointsByIds(restorePointIds);
        } else {
            log.info("There are no any restore points to delete");
        }
    }
}
