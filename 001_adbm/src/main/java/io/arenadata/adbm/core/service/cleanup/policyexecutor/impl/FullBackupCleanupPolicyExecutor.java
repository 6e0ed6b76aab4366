/*
 * Applies full-backup policies: it deletes backup records that started before the policy's right
 * border and restore points created before it. Both steps leave out the policy's exclude
 * intervals. Only the right border and the exclude intervals are read from the policy. Both steps
 * are range operations on the services, run in the base class order: backups first, then restore
 * points.
 */
package io.arenadata.adbm.core.service.cleanup.policyexecutor.impl;

import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policy.FullBackupCleanupPolicy;
import io.arenadata.adbm.core.service.cleanup.policyexecutor.AbstractCleanupPolicyExecutor;

import java.util.Collection;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service("fullBackupCleanupPolicyExecutor")
public class FullBackupCleanupPolicyExecutor extends AbstractCleanupPolicyExecutor<FullBackupCleanupPolicy> {
    public FullBackupCleanupPolicyExecutor(BackupService backupService, RestorePointService restorePointService, RestoreService restoreService, BackupConfigService backupConfigService) {
        super(backupService, restorePointService, restoreService, backupConfigService);
    }

    @Override
    public CleanupPolicyType getType() {
        return CleanupPolicyType.FULL_BACKUP;
    }

    @Override
    protected void cleanupBackupTable(FullBackupCleanupPolicy policy) {
        log.info("Cleanup backup table. Policy: full backup: Cluster id: {}. All records will be deleted before {} with excluding intervals: {}",
                policy.getClusterId(), policy.getRightBorder(), policy.getExcludeIntervals());
        // No backup type set is passed here, unlike the differential executor, so the range is not
        // narrowed to particular types by this class.
        backupService.cleanupBeforeStartTime(policy.getClusterId(), policy.getRightBorder(),
                policy.getExcludeIntervals());
    }

    @Override
    protected void cleanupRestorePointTable(FullBackupCleanupPolicy policy) {
        // The ids are fetched first so they can be logged with their count before the delete.
        Collection<Integer> restorePointIds = restorePointService.getRestorePointIdListBeforeCreateTime(policy.getClusterId(), policy.getRightBorder(), policy.getExcludeIntervals());
        // An empty result skips the delete call and only logs.
        if (!restorePointIds.isEmpty()) {
            log.info("Cleanup restore point table. Policy: full backup: Cluster id: {}. All records will be deleted before {} with excluding intervals: {}. The list of deleting restore point id: {}. Total amount: {}",
                    policy.getClusterId(), policy.getRightBorder(), policy.getExcludeIntervals(), restorePointIds, restorePointIds.size());
            deleteRestorePointsByIds(restorePointIds);
        } else {
            log.info("There are no any restore points to delete");
        }
    }
}
