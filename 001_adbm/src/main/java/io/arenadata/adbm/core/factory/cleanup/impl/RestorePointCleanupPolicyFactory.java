/*
 * Builds a policy around a named restore point, if the request gives one. It finds a reference
 * backup before the restore point's creation time, then a border backup after it. With a border it
 * selects backups from the reference up to but not including the border (RP_WITH_BORDERS);
 * otherwise it selects every DONE backup from the reference onward (RP_WITH_NO_BORDERS). An
 * unknown restore point name, or a reference backup with status UNKNOWN, throws
 * IllegalArgumentException instead of returning empty.
 */
package io.arenadata.adbm.core.factory.cleanup.impl;

import io.arenadata.adbm.core.dto.cleanup.CleanupBackupPolicyDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupPolicyParam;
import io.arenadata.adbm.core.factory.cleanup.CleanupPolicyFactory;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policy.RestorePointBorderCleanupPolicy;
import io.arenadata.adbm.core.service.cleanup.policy.RestorePointCleanupPolicy;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Order 3 places it after the full and diff factories, so their picks are excluded when searching
 * for the reference and border backups.
 */
@Order(3)
@Component("restorePointCleanupBackupPolicyFactory")
public class RestorePointCleanupPolicyFactory implements CleanupPolicyFactory {

    private final BackupService backupService;
    private final RestorePointService restorePointService;

    public RestorePointCleanupPolicyFactory(BackupService backupService, RestorePointService restorePointService) {
        this.backupService = backupService;
        this.restorePointService = restorePointService;
    }

    @Override
    public Optional<CleanupBackupPolicyDto> create(CleanupPolicyParam cleanupPolicyParam) {
        // Strings.isNotEmpty is false for both null and empty names, so without a name the factory
        // does nothing.
        if (Strings.isNotEmpty(cleanupPolicyParam.getRpName())) {
            RestorePointEntity rp = restorePointService.getByClusterAndName(cleanupPolicyParam.getClusterId(),
                    cleanupPolicyParam.getRpName())
                    .orElseThrow(() -> new IllegalArgumentException(String.format("Couldn't find restore point with name: %s", cleanupPolicyParam.getRpName())));

            LocalDateTime rpCreateTime = rp.getCreationTime();

            return getBackupClosestToRestorePoint(cleanupPolicyParam.getClusterId(), rpCreateTime, cleanupPolicyParam.getBackupsToRemove())
                    .map(backupClosestToRestorePoint -> {
                        // The search filter admits UNKNOWN, so such a backup is rejected here
                        // rather than skipped in favour of another candidate.
                        if (backupClosestToRestorePoint.getStatus() == BackupStatus.UNKNOWN) {
                            throw new IllegalArgumentException(String.format("The backup closest to the restore point [name:%s] has status UNKNOWN", cleanupPolicyParam.getRpName()));
                        }
                        return backupClosestToRestorePoint;
                    })
                    .map(backupClosestToRestorePoint -> getUpperBorderBackup(cleanupPolicyParam.getClusterId(), rpCreateTime, backupClosestToRestorePoint, cleanupPolicyParam.getBackupsToRemove())
                            .map(upperBorderBackup -> {
                                Collection<BackupEntity> backupCollection =
                                        getBackupsWithUpperBorder(cleanupPolicyParam.getClusterId(), backupClosestToRestorePoint, upperBorderBackup);
                                if (!backupCollection.isEmpty()) {
                                    return new CleanupBackupPolicyDto(
                                            backupCollection,
                                            createRestorePointBorderCleanupPolicy(cleanupPolicyParam, backupClosestToRestorePoint.getStartTime(), upperBorderBackup.getStartTime())
                                    );
                                }
                                // A null here makes the inner map empty, so orElseGet runs and the
                                // no-border selection is tried even though a border backup exists.
                                return null;
                            })
                            .orElseGet(() -> {
                                Collection<BackupEntity> backupCollection =
                                        getBackupsWithoutUpperBorder(cleanupPolicyParam.getClusterId(), backupClosestToRestorePoint);
                                if (!backupCollection.isEmpty()) {
                                    return new CleanupBackupPolicyDto(
                                            backupCollection,
                                            createRestorePointCleanupPolicy(cleanupPolicyParam, backupClosestToRestorePoint.getStartTime())
                                    );
                                }
                                // A null from orElseGet makes the outer map empty, so create
                                // returns empty.
                                return null;
                            }));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Filters out chosen backups and keeps FULL or DIFF backups that are DONE or UNKNOWN and start
     * strictly before the restore point. findFirst takes the first match in the order
     * getAllByClusterId returns, so which backup counts as closest depends on that order.
     */
    private Optional<BackupEntity> getBackupClosestToRestorePoint(int clusterId, LocalDateTime rpCreateTime, Collection<BackupEntity> deleteBackupList) {
        return getAllBackupsByClusterId(clusterId)
                .stream()
                .filter(backup -> !deleteBackupList.contains(backup))
                .filter(backup -> BackupType.FULL == backup.getType() || BackupType.DIFF == backup.getType())
                .filter(backup -> BackupStatus.DONE == backup.getStatus() || BackupStatus.UNKNOWN == backup.getStatus())
                .filter(backup -> backup.getStartTime().isBefore(rpCreateTime))
                .findFirst();
    }

    /**
     * When the reference is a DIFF, a DIFF or FULL border qualifies; otherwise only a FULL one
     * does. Candidates must be DONE, not already chosen, and start strictly after the restore
     * point, and reduce keeps the last match in list order. A backup starting exactly at the
     * creation time is neither reference nor border.
     */
    private Optional<BackupEntity> getUpperBorderBackup(int clusterId,
                                                        LocalDateTime restorePointCreateTime,
                                                        BackupEntity backupClosestToRestorePoint,
                                                        Collection<BackupEntity> backups) {
        if (backupClosestToRestorePoint.getType() == BackupType.DIFF) {
            return getAllBackupsByClusterId(clusterId)
                    .stream()
                    .filter(backup -> !backups.contains(backup))
                    .filter(backup -> BackupType.FULL == backup.getType() || BackupType.DIFF == backup.getType())
                    .filter(backup -> BackupStatus.DONE == backup.getStatus())
                    .filter(backup -> backup.getStartTime().isAfter(restorePointCreateTime))
                    .reduce((first, second) -> second);
        } else {
            return getAllBackupsByClusterId(clusterId)
                    .stream()
                    .filter(backup -> !backups.contains(backup))
                    .filter(backup -> BackupType.FULL == backup.getType())
                    .filter(backup -> BackupStatus.DONE == backup.getStatus())
                    .filter(backup -> backup.getStartTime().isAfter(restorePointCreateTime))
                    .reduce((first, second) -> second);
        }
    }

    /**
     * Keeps backups of any type or status that start at or after the reference and strictly before
     * the border, without checking the removal list. So the reference itself is included and the
     * border is not. Example: reference FULL at 10:00, restore point at 11:00, DIFF at 12:00 and
     * border FULL at 13:00 selects the 10:00 and 12:00 backups, with policy times 10:00 and 13:00.
     */
    private List<BackupEntity> getBackupsWithUpperBorder(int clusterId, BackupEntity backupClosestToRestorePoint, BackupEntity upperBorderBackup) {
        return getAllBackupsByClusterId(clusterId)
                .stream()
                .filter(backup -> backup.getStartTime().equals(backupClosestToRestorePoint.getStartTime()) || backup.getStartTime().isAfter(backupClosestToRestorePoint.getStartTime()))
                .filter(backup -> backup.getStartTime().isBefore(upperBorderBackup.getStartTime()))
                .collect(Collectors.toList());
    }

    /**
     * Unlike the bordered case, only DONE backups are kept, again starting at or after the
     * reference, so a DONE reference is included.
     */
    private List<BackupEntity> getBackupsWithoutUpperBorder(int clusterId, BackupEntity backupClosestToRestorePoint) {
        return getAllBackupsByClusterId(clusterId)
                .stream()
                .filter(backup -> BackupStatus.DONE == backup.getStatus())
                .filter(backup -> backup.getStartTime().equals(backupClosestToRestorePoint.getStartTime()) || backup.getStartTime().isAfter(backupClosestToRestorePoint.getStartTime()))
                .collect(Collectors.toList());
    }

    private List<BackupEntity> getAllBackupsByClusterId(int clusterId) {
        return backupService.getAllByClusterId(clusterId);
    }

    /**
     * Both start times are passed, so the policy holds the same span used for the selection.
     */
    private RestorePointBorderCleanupPolicy createRestorePointBorderCleanupPolicy(CleanupPolicyParam cleanupPolicyParam, LocalDateTime backupClosestToRestorePointTime,
                                                                                  LocalDateTime upperBorderBackupTime) {
        return new RestorePointBorderCleanupPolicy(CleanupPolicyType.RP_WITH_BORDERS,
                cleanupPolicyParam.getClusterId(),
                backupClosestToRestorePointTime,
                upperBorderBackupTime,
                cleanupPolicyParam.getExcludeIntervals());
    }

    /**
     * Carries only the reference start time, since either no border was found or the bordered
     * selection was empty.
     */
    private RestorePointCleanupPolicy createRestorePointCleanupPolicy(CleanupPolicyParam cleanupPolicyParam, LocalDateTime backupClosestToRestorePointTime) {
        return new RestorePointCleanupPolicy(CleanupPolicyType.RP_WITH_NO_BORDERS,
                cleanupPolicyParam.getClusterId(),
                backupClosestToRestorePointTime,
                cleanupPolicyParam.getExcludeIntervals());
    }
}
