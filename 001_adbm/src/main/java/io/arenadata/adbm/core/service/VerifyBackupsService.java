/*
 * Declares one verification step that merges the expected backup entities with the backup details,
 * verification results and boolean flags, each grouped in a map, into one
 * BackupsVerificationResult.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.VerifyBackupResult;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationResult;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public interface VerifyBackupsService {
    /**
     * The four inputs are separate collections, so any agreement between their keys is left to the
     * implementation.
     */
    BackupsVerificationResult verify(Set<BackupEntity> expectedBackups,
                                     Map<Integer, List<BackupInfoDetail>> clusterBackups,
                                     Map<UUID, List<VerifyBackupResult>> backupContent,
                                     Map<Integer, Boolean> clusterState);

}
