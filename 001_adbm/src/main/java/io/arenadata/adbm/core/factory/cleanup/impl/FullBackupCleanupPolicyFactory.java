/*
 * Selects every backup of a cluster, of any type or status, that starts strictly before a
 * reference full backup. It wraps them in a FULL_BACKUP policy carrying that backup's start time
 * and the exclude intervals. The reference comes from BackupService.getLatestLegalBackup for FULL
 * and fullNum. If that returns null, or nothing is older, create returns empty.
 */
package io.arenadata.adbm.core.factory.cleanup.impl;

import io.arenadata.adbm.core.dto.cleanup.CleanupBackupPolicyDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupPolicyParam;
import io.arenadata.adbm.core.factory.cleanup.CleanupPolicyFactory;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policy.FullBackupCleanupPolicy;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Order(1)
@Component("fullBackupCleanupBackupPolicyFactory")
public class FullBackupCleanupPolicyFactory implements CleanupPolicyFactory {

    private final BackupService backupService;

    public FullBackupCleanupPolicyFactory(BackupService backupService) {
        this.backupService = backupService;
    }

    @Override
    public Optional<CleanupBackupPolicyDto> create(CleanupPolicyParam cleanupPolicyParam) {
        // Returning null inside map makes Optional.map yield empty, which is how an empty
        // collection is reported.
        return getLatestLegalFullBackup(cleanupPolicyParam.getClusterId(), cleanupPolicyParam.getFullNum())
                .map(backup -> {
                    Collection<BackupEntity> backupCollection =
                            getFullBackups(cleanupPolicyParam.getClusterId(), backup);
                    if (!backupCollection.isEmpty()) {
                        return new CleanupBackupPolicyDto(
                                backupCollection,
                                createFullBackupCleanupPolicy(cleanupPolicyParam, backup.getStartTime())
                        );
                    }
                    return null;
                });
    }

    private Optional<BackupEntity> getLatestLegalFullBackup(int clusterId, int fullNum) {
        return Optional.ofNullable(backupService.getLatestLegalBackup(clusterId, BackupType.FULL, fullNum));
    }

    /**
     * The comparison is strict, so the reference backup and any backup with the same start time
     * are kept. Example: fulls at 01:00, 05:00 and 09:00 plus a diff at 06:00, with the reference
     * at 05:00, selects only the 01:00 full.
     */
    private Collection<BackupEntity> getFullBackups(int clusterId, BackupEntity latestLegalFullBackup) {
        return getAllBackupsByClusterId(clusterId)
                .stream()
                .filter(backup -> backup.getStartTime().isBefore(latestLegalFullBackup.getStartTime()))
                .collect(Collectors.toList());
    }

    private List<BackupEntity> getAllBackupsByClusterId(int clusterId) {
        return backupService.getAllByClusterId(clusterId);
    }

    private FullBackupCleanupPolicy createFullBackupCleanupPolicy(CleanupPolicyParam cleanupPolicyParam,
                                                                  LocalDateTime latestLegalFullBackupTime) {
        return new FullBackupCleanupPolicy(CleanupPolicyType.FULL_BACKUP,
                cleanupPolicyParam.getClusterId(),
                latestLegalFullBackupTime,
                cleanupPolicyParam.getExcludeIntervals());
    }
}
