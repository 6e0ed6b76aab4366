/*
 * Applies restore-point policies that have no upper border. Every backup started, and every
 * restore point created, from the left border onward is deleted, border included, except inside
 * exclude intervals. Only the left border and exclude intervals are read from the policy. Backups
 * are removed first, then restore point ids are fetched and deleted when any exist.
 */
package io.arenadata.adbm.core.service.cleanup.policyexecutor.impl;

import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policy.RestorePointCleanupPolicy;
import io.arenadata.adbm.core.service.cleanup.policyexecutor.AbstractCleanupPolicyExecutor;

import java.util.Collection;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service("restorePointCleanupPolicyExecutor")
public class RestorePointCleanupPolicyExecutor extends AbstractCleanupPolicyExecutor<RestorePointCleanupPolicy> {
    public RestorePointCleanupPolicyExecutor(BackupService backupService, RestorePointService restorePointService, RestoreService restoreService, BackupConfigService backupConfigService) {
        super(backupService, restorePointService, restoreService, backupConfigService);
    }

    @Override
    public CleanupPolicyType getType() {
        return CleanupPolicyType.RP_WITH_NO_BORDERS;
    }

    @Override
    protected void cleanupBackupTable(RestorePointCleanupPolicy policy) {
        log.info("Cleanup backup table. Policy: restore point without upper border: Cluster id: {}. All records will be deleted starting from {} with excluding intervals: {}",
                policy.getClusterId(), policy.getLeftBorder(), policy.getExcludeIntervals());
        // With no right border, the range covers everything from the left border up to the newest
        // record of the cluster.
        backupService.cleanupAfterStartTimeIncluding(policy.getClusterId(), policy.getLeftBorder(),
                policy.getExcludeIntervals());
    }

    @Override
    protected void cleanupRestorePointTable(RestorePointCleanupPolicy policy) {
        // The same inclusive left border as the backup step, so records at that exact instant go
        // from both tables.
        Collection<Integer> restorePointIds = restorePointService.getRestorePointIdListAfterCreateTimeIncludingBorder(policy.getClusterId(), policy.getLeftBorder(), policy.getExcludeIntervals());
        // An empty id list skips the delete and only logs that there is nothing to remove.
        if (!restorePointIds.isEmpty()) {
            log.info("Cleanup restore point table. Policy: restore point without upper border: Cluster id: {}. All records will be deleted starting from {} with excluding intervals: {}. The list of deleting restore point id: {}. Total amount: {}",
                    policy.getClusterId(), policy.getLeftBorder(), policy.getExcludeIntervals(), restorePointIds, restorePointIds.size());
            deleteRestorePointsByIds(restorePointIds);
        } else {
            log.info("There are no any restore points to delete");
        }
    }
}
