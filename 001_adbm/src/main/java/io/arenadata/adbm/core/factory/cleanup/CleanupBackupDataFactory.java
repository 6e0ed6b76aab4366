package io.arenadata.adbm.core.factory.cleanup;

import io.arenadata.adbm.core.dto.cleanup.CleanupBackupDataDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupBackupDataParam;

/**
 * Gathers what every cleanup policy selects for one cluster into a single cleanup plan.
 */
public interface CleanupBackupDataFactory {
    /**
     * Create CleanupBackupData based on CleanupBackupDataParam
     * @param cleanupBackupDataParam - backups cleanup parameters
     * @return built CleanupBackupData
     */
    CleanupBackupDataDto create(CleanupBackupDataParam cleanupBackupDataParam);
}
