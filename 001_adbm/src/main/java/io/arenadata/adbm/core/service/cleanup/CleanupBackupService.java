/*
 * Runs cluster cleanup policies and builds the list of per-segment backups to delete. The
 * constructor indexes the injected executors by the type each reports, and cleanup runs the
 * matching executor for every policy. getSegmentBackupList decodes each backup's stored JSON
 * topology and groups segment backup names by stanza. The executor map is built once and only read
 * afterwards.
 */
package io.arenadata.adbm.core.service.cleanup;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.core.camel.cleanup.dto.SegmentBackupDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupBackupPolicyDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.cleanup.policy.AbstractCleanupPolicy;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;
import io.arenadata.adbm.core.service.cleanup.policyexecutor.CleanupPolicyExecutor;
import io.vertx.core.json.Json;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Removes the records of cleaned up backups through the executor of each policy, and lists the
 * per-segment backups the agents must delete.
 */
@Service
public class CleanupBackupService {
    private final Map<CleanupPolicyType, CleanupPolicyExecutor> executors;

    public CleanupBackupService(List<CleanupPolicyExecutor> executors) {
        // Collectors.toMap throws IllegalStateException when two executors report the same type,
        // so startup fails instead of one replacing the other. A type with no executor is only
        // found later, in cleanup.
        this.executors = executors.stream()
                .collect(Collectors.toMap(CleanupPolicyExecutor::getType, Function.identity()));
    }

    public void cleanup(Collection<CleanupBackupPolicyDto> cleanupBackupPolicies) {
        // Policies run one by one in collection order. A missing executor or an executor exception
        // stops the loop, and later policies are not run.
        cleanupBackupPolicies.forEach(policyDto -> {
            AbstractCleanupPolicy policy = policyDto.getCleanupPolicy();
            Optional.ofNullable(executors.get(policy.getCleanupPolicyType()))
                    .orElseThrow(() -> new IllegalArgumentException(
                            "No executor for cleanup policy " + policy.getCleanupPolicyType()))
                    .execute(policy);
        });
    }

    /**
     * One entry per stanza, with the names of the given backups kept in it, read from the backup
     * info of the segments in each backup's topology. Backups without topology and segments without
     * a backup name give nothing.
     */
    public Collection<SegmentBackupDto> getSegmentBackupList(Collection<BackupEntity> backups) {
        // LinkedHashMap keeps stanzas in the order they are first met, so the result follows the
        // order of backups and segments.
        Map<String, SegmentBackupDto> segmentBackups = new LinkedHashMap<>();
        backups.stream()
                .filter(backup -> backup.getTopology() != null && !backup.getTopology().isEmpty())
                .forEach(backup -> {
                    // The topology holds JSON. A value that does not parse makes Json.decodeValue
                    // throw, which aborts the whole listing.
                    ClusterTopology topology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
                    topology.getSegmentHostConfigurations().stream()
                            .map(SegmentHostConfiguration::getSegmentConfigurations)
                            .flatMap(Collection::stream)
                            .map(Segment::getBackupInfo)
                            .filter(backupInfo -> backupInfo != null && StringUtils.isNotBlank(backupInfo.getBackupName()))
                            .forEach(backupInfo -> addSegmentBackup(segmentBackups, backup, backupInfo));
                });
        return segmentBackups.values();
    }

    private void addSegmentBackup(Map<String, SegmentBackupDto> segmentBackups, BackupEntity backup,
                                  BackupInfoDetail backupInfo) {
        // The first backup met for a stanza fixes the entry's timeline, repo hash and config ids,
        // and later backups only add names, which the HashSet deduplicates. For example, backups 1
        // and 2 in stanza s1 with names A and B give one s1 entry holding {A, B} and backup 1's
        // config.
        segmentBackups.computeIfAbsent(backupInfo.getStanzaName(), stanzaName -> new SegmentBackupDto(
                        stanzaName,
                        new HashSet<>(),
                        backupInfo.getTimelineId(),
                        backupInfo.getRepoHash(),
                        backup.getBackupConfigWrapper().getId(),
                        backup.getBackupConfigWrapper().getBackupConfig().getStanzaName()))
                .getBackupNames().add(backupInfo.getBackupName());
    }
}
