/*
 * Finds the backups to drop because of INVALID backups. It takes the cluster's INVALID backups,
 * asks BackupService for those that depend on them, and removes any already chosen by earlier
 * factories. A non-empty result becomes an InvalidBackupCleanupPolicy carrying the same set.
 */
package io.arenadata.adbm.core.factory.cleanup.impl;

import io.arenadata.adbm.core.dto.cleanup.CleanupBackupPolicyDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupPolicyParam;
import io.arenadata.adbm.core.factory.cleanup.CleanupPolicyFactory;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.cleanup.policy.InvalidBackupCleanupPolicy;

import java.beans.ConstructorProperties;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Order(4)
@Component("invalidBackupCleanupPolicyFactory")
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"backupService"})))
public class InvalidBackupCleanupPolicyFactory implements CleanupPolicyFactory {
    private final BackupService backupService;

    @Override
    public Optional<CleanupBackupPolicyDto> create(CleanupPolicyParam cleanupPolicyParam) {
        Collection<BackupEntity> invalidBackups = backupService.getAllByClusterId(cleanupPolicyParam.getClusterId())
                .stream()
                .filter(backup -> BackupStatus.INVALID.equals(backup.getStatus()))
                .collect(Collectors.toList());
        Collection<BackupEntity> backups = backupService.getDependantInvalidBackups(cleanupPolicyParam.getClusterId(), invalidBackups);
        // Collecting into an unmodifiable set drops duplicates, and the same instance is shared by
        // the DTO and the policy.
        Set<BackupEntity> result = backups.stream()
                .filter(backup -> !cleanupPolicyParam.getBackupsToRemove().contains(backup))
                .collect(Collectors.toUnmodifiableSet());
        return result.isEmpty() ? Optional.empty() : Optional.of(
                new CleanupBackupPolicyDto(result, new InvalidBackupCleanupPolicy(cleanupPolicyParam.getClusterId(), result, cleanupPolicyParam.getExcludeIntervals())));
    }
}
