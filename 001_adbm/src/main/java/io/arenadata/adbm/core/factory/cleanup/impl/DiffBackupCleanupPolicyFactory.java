/*
 * Selects incremental and differential backups that are older than a reference differential
 * backup, and builds a DIFF_BACKUP policy for them. The reference comes from
 * BackupService.getLatestLegalBackup for DIFF and diffNum. A full DONE backup before it that is
 * not already chosen for removal must also exist, and its start time goes into the policy. Any
 * missing step, or no matching backups, makes create return empty.
 */
package io.arenadata.adbm.core.factory.cleanup.impl;

import io.arenadata.adbm.core.dto.cleanup.CleanupBackupPolicyDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupPolicyParam;
import io.arenadata.adbm.core.factory.cleanup.CleanupPolicyFactory;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policy.DiffBackupCleanupPolicy;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Order(2)
@Component("diffBackupCleanupBackupPolicyFactory")
public class DiffBackupCleanupPolicyFactory implements CleanupPolicyFactory {

    private final BackupService backupService;

    public DiffBackupCleanupPolicyFactory(BackupService backupService) {
        this.backupService = backupService;
    }

    /**
     * Optional.map turns a null from getCleanupBackupPolicy into an empty Optional, so every
     * failed check below surfaces as empty rather than as null.
     */
    @Override
    public Optional<CleanupBackupPolicyDto> create(CleanupPolicyParam cleanupPolicyParam) {
        return getLatestLegalDiffBackup(cleanupPolicyParam.getClusterId(), cleanupPolicyParam.getDiffNum())
                .map(latestLegalDiffBackup -> getCleanupBackupPolicy(cleanupPolicyParam, latestLegalDiffBackup));
    }

    private Optional<BackupEntity> getLatestLegalDiffBackup(int clusterId, int diffNum) {
        return Optional.ofNullable(backupService.getLatestLegalBackup(clusterId, BackupType.DIFF, diffNum));
    }

    private CleanupBackupPolicyDto getCleanupBackupPolicy(CleanupPolicyParam cleanupPolicyParam, BackupEntity latestLegalDiffBackup) {
        return getFullLegalBackupBeforeLatestLegalDiff(cleanupPolicyParam.getClusterId(), latestLegalDiffBackup, cleanupPolicyParam.getBackupsToRemove())
                .map(fullLegalBackup -> {
                    LocalDateTime fullLegalBackupStartTime = fullLegalBackup.getStartTime();
                    LocalDateTime latestLegalDiffBackupStartTime = latestLegalDiffBackup.getStartTime();
                    Collection<BackupEntity> backupCollection =
                            getDiffBackups(
                                    cleanupPolicyParam.getClusterId(),
                                    latestLegalDiffBackupStartTime);
                    // Example: full F at 01:00 DONE, diff D1 at 02:00, incr I1 at 03:00 and
                    // reference diff D2 at 04:00. The collection is D1 and I1, and the policy
                    // holds 01:00 and 04:00.
                    if (!backupCollection.isEmpty()) {
                        return new CleanupBackupPolicyDto(
                                backupCollection,
                                createDiffBackupCleanupPolicy(cleanupPolicyParam, fullLegalBackupStartTime, latestLegalDiffBackupStartTime)
                        );
                    }
                    return null;
                }).orElse(null);
    }

    /**
     * If the reference diff is already in the removal list, this returns empty so the policy is
     * skipped. Otherwise it picks the earliest-starting full DONE backup that starts strictly
     * before the reference and is not already chosen.
     */
    private Optional<BackupEntity> getFullLegalBackupBeforeLatestLegalDiff(int clusterId,
                                                                           BackupEntity latestLegalDiffBackup,
                                                                           Collection<BackupEntity> backups) {
        if (!backups.contains(latestLegalDiffBackup)) {
            return getAllBackupsByClusterId(clusterId)
                    .stream()
                    .filter(backup -> backup.getStartTime().isBefore(latestLegalDiffBackup.getStartTime())
                            && BackupType.FULL == backup.getType()
                            && BackupStatus.DONE == backup.getStatus())
                    .filter(backup -> !backups.contains(backup))
                    .min(Comparator.comparing(BackupEntity::getStartTime));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Keeps INCR and DIFF backups of any status that start strictly before the reference diff, so
     * the reference itself stays. Neither the list of already chosen backups nor the full backup's
     * start time is used here.
     */
    private Collection<BackupEntity> getDiffBackups(int clusterId, LocalDateTime latestLegalDiffBackupStartTime) {
        return getAllBackupsByClusterId(clusterId)
                .stream()
                .filter(backup -> BackupType.INCR == backup.getType() || BackupType.DIFF == backup.getType())
                .filter(backup -> backup.getStartTime().isBefore(latestLegalDiffBackupStartTime))
                .collect(Collectors.toList());
    }

    private List<BackupEntity> getAllBackupsByClusterId(int clusterId) {
        return backupService.getAllByClusterId(clusterId);
    }

    /**
     * The policy records the cluster, the full backup's start time, the reference diff's start
     * time and the request's exclude intervals.
     */
    private DiffBackupCleanupPolicy createDiffBackupCleanupPolicy(CleanupPolicyParam cleanupPolicyParam,
                                                                  LocalDateTime fullLegalBackupBeforeLatestLegalDiffTime,
                                                                  LocalDateTime latestLegalDiffBackupTime) {
        return new DiffBackupCleanupPolicy(CleanupPolicyType.DIFF_BACKUP,
                cleanupPolicyParam.getClusterId(),
                fullLegalBackupBeforeLatestLegalDiffTime,
                latestLegalDiffBackupTime,
                cleanupPolicyParam.getExcludeIntervals());
    }
}
