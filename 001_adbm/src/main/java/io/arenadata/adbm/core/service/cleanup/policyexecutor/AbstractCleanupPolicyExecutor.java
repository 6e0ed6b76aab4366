/*
 * Runs a cleanup policy as three steps in a fixed order: the backup table, then the restore point
 * table, then the backup config table. Subclasses supply the first two steps for their own policy
 * type. The config step and the restore point delete helper are shared by every subclass. The
 * constructor injects the services, and the config service stays private to this class.
 */
package io.arenadata.adbm.core.service.cleanup.policyexecutor;

import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.cleanup.policy.AbstractCleanupPolicy;

import java.beans.ConstructorProperties;
import java.util.Collection;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"backupService", "restorePointService", "restoreService", "backupConfigService"})))
public abstract class AbstractCleanupPolicyExecutor<T extends AbstractCleanupPolicy> implements CleanupPolicyExecutor {
    protected final BackupService backupService;
    protected final RestorePointService restorePointService;
    protected final RestoreService restoreService;
    private final BackupConfigService backupConfigService;

    @Override
    public void execute(AbstractCleanupPolicy cleanupPolicy) {
        // The cast is unchecked and T is erased, so a mismatched policy is not caught here. It
        // fails with ClassCastException once the subclass step is called.
        @SuppressWarnings("unchecked")
        T policy = (T) cleanupPolicy;
        log.info("Starting cleanup for cluster {}", cleanupPolicy.getClusterId());
        // Backups are cleaned before restore points, so any lookup in the restore point step sees
        // the backup table after its deletions.
        cleanupBackupTable(policy);
        cleanupRestorePointTable(policy);
        cleanupBackupConfigTable();
    }

    protected abstract void cleanupBackupTable(T policy);

    protected abstract void cleanupRestorePointTable(T policy);

    // This step takes no policy and runs after both table steps for every policy type.
    protected void cleanupBackupConfigTable() {
        log.info("Cleanup {} table", "backup_config");
        backupConfigService.cleanup();
    }

    protected void deleteRestorePointsByIds(Collection<Integer> restorePointIds) {
        restorePointService.deleteRestorePointByRestorePointIdList(restorePointIds);
    }
}
