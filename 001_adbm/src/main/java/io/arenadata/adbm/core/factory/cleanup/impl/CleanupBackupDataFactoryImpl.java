/*
 * Builds the full cleanup plan for one cluster by running every injected CleanupPolicyFactory in
 * turn and keeping each policy that one returns. The factories share a growing list of backups
 * already chosen for removal. Each call gets a fresh copy of that list, so a later factory can
 * skip backups an earlier one took. The exclude data from the request is passed through untouched
 * into the result.
 */
package io.arenadata.adbm.core.factory.cleanup.impl;

import io.arenadata.adbm.core.dto.cleanup.CleanupBackupDataDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupBackupDataParam;
import io.arenadata.adbm.core.dto.cleanup.CleanupBackupPolicyDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeBackupData;
import io.arenadata.adbm.core.dto.cleanup.CleanupPolicyParam;
import io.arenadata.adbm.core.factory.cleanup.CleanupBackupDataFactory;
import io.arenadata.adbm.core.factory.cleanup.CleanupPolicyFactory;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Component("cleanupBackupDataFactoryImpl")
@Slf4j
public class CleanupBackupDataFactoryImpl implements CleanupBackupDataFactory {

    private final List<CleanupPolicyFactory> cleanupBackupPoliciesFactories;

    public CleanupBackupDataFactoryImpl(List<CleanupPolicyFactory> cleanupBackupPoliciesFactories) {
        this.cleanupBackupPoliciesFactories = cleanupBackupPoliciesFactories;
    }

    @Override
    public CleanupBackupDataDto create(CleanupBackupDataParam cleanupBackupDataParam) {
        Collection<CleanupBackupPolicyDto> cleanupPolicies = new ArrayList<>();
        Collection<BackupEntity> backupsToRemove = new ArrayList<>();

        // Each factory sees the backups already selected by the previous ones
        cleanupBackupPoliciesFactories.forEach(cleanupBackupPolicyFactory -> cleanupBackupPolicyFactory.create(createCleanupPolicyParam(cleanupBackupDataParam, backupsToRemove))
                .ifPresent(cleanupBackupPolicy -> {
                    log.info(
                            "Cleanup policy: {}. Cluster id: {}. Backups for cleanup: {}",
                            cleanupBackupPolicy.getCleanupPolicy().getCleanupPolicyType(),
                            cleanupBackupPolicy.getCleanupPolicy().getClusterId(),
                            cleanupBackupPolicy.getBackups()
                                    .stream()
                                    .map(BackupEntity::getGuid)
                                    .collect(Collectors.toList()));
                    cleanupPolicies.add(cleanupBackupPolicy);
                    backupsToRemove.addAll(cleanupBackupPolicy.getBackups());
                }));
        // An empty factory list, or factories that all return empty, still yields a result, just
        // with no policies.
        return new CleanupBackupDataDto(cleanupPolicies, cleanupBackupDataParam.getExcludeData());
    }

    /**
     * Copies backupsToRemove at call time, so a factory cannot alter the shared list and later
     * additions do not reach a parameter already handed out. Exclude intervals are gathered into a
     * set, so equal intervals collapse to one.
     */
    private CleanupPolicyParam createCleanupPolicyParam(CleanupBackupDataParam cleanupBackupDataParam, Collection<BackupEntity> backupsToRemove) {
        return new CleanupPolicyParam(cleanupBackupDataParam.getClusterId(),
                cleanupBackupDataParam.getFullNum(),
                cleanupBackupDataParam.getDiffNum(),
                cleanupBackupDataParam.getRpName(),
                cleanupBackupDataParam.getExcludeData().getExcludeBackupData().stream().map(CleanupExcludeBackupData::getExcludeInterval).collect(Collectors.toSet()),
                new ArrayList<>(backupsToRemove));
    }
}
