/*
 * Sorts a set of metadata backups by checking them against the physical backups listed per
 * segment, pgbackrest verify results and storage reachability. getInvalidBackups puts each backup
 * into invalid, unknown or rehabilitated, or leaves it out when it is valid and not UNKNOWN.
 * getBackupDetailsForCleanup works the other way and collects physical backups that no metadata
 * backup claims on their segment. getSegmentStream decodes a backup's stored topology JSON and
 * feeds both passes.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.backup.VerifyBackupStatus;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.VerifyBackupDetail;
import io.arenadata.adbm.common.model.response.VerifyBackupResult;
import io.arenadata.adbm.common.utils.Utils;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationResult;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.VerifyBackupsService;
import io.vertx.core.json.Json;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Value;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class VerifyBackupsServiceImpl implements VerifyBackupsService {

    @Override
    public BackupsVerificationResult verify(Set<BackupEntity> metadataBackups,
                                            Map<Integer, List<BackupInfoDetail>> physicalBackups,
                                            Map<UUID, List<VerifyBackupResult>> verifiedBackus,
                                            Map<Integer, Boolean> storageAccessByStorageId) {
        // The cleanup set is built from all metadata backups, including those just found invalid
        // or unknown, so their physical files are never picked up for cleanup.
        VerifyBackupsServiceImpl.Backups backups = getInvalidBackups(metadataBackups, physicalBackups, verifiedBackus, storageAccessByStorageId);
        return new BackupsVerificationResult(
                backups.getInvalidBackups(),
                getBackupDetailsForCleanup(metadataBackups, physicalBackups),
                backups.getUnknownBackups(),
                backups.getRehabilitatedBackups()
        );
    }

    private VerifyBackupsServiceImpl.Backups getInvalidBackups(Set<BackupEntity> backups,
                                                               Map<Integer, List<BackupInfoDetail>> segmentPhysicalBackupsMap,
                                                               Map<UUID, List<VerifyBackupResult>> verifiedBackupResultsMap,
                                                               Map<Integer, Boolean> storageAccessByStorageId) {
        Set<BackupEntity> invalidBackups = new HashSet<>();
        Set<BackupEntity> unknownBackups = new HashSet<>();
        Set<BackupEntity> rehabilitatedBackups = new HashSet<>();
        for (BackupEntity backup : backups) {
            final int storageId = backup.getBackupConfigWrapper().getBackupConfig()
                    .getBackupConfigStorageWrapper().getBackupStorage().getId();
            //for storage with unknown access state we know nothing about validity or invalidity of physical backups
            if (!storageAccessByStorageId.getOrDefault(storageId, Boolean.FALSE)) {
                unknownBackups.add(backup);
                continue;
            }
            // allMatch on an empty stream is true, so a backup whose topology has no segment with
            // backup info passes this check; e.g. segment 3 expecting backup X while the physical
            // list for 3 holds only Y fails the backup.
            boolean allSegmentsHavePhysicalBackup = getSegmentStream(backup)
                    .allMatch(segment -> {
                        String backupName = segment.getBackupInfo().getBackupName();
                        List<BackupInfoDetail> physicalBackups = segmentPhysicalBackupsMap.get(segment.getSegmentId());
                        return physicalBackups != null
                                && physicalBackups.stream()
                                .map(BackupInfoDetail::getBackupName)
                                .anyMatch(backupName::equals);
                    });
            // An empty verify map turns this check off for every backup, and a backup with no
            // entry under its GUID also passes, because isVerifiedBackupValid treats a null list
            // as valid.
            boolean isVerifiedBackupValid = verifiedBackupResultsMap.isEmpty()
                    || isVerifiedBackupValid(backup, verifiedBackupResultsMap.get(backup.getGuid()));
            // A passing backup with any status other than UNKNOWN goes into none of the three
            // sets.
            if (allSegmentsHavePhysicalBackup && isVerifiedBackupValid) {
                if (backup.getStatus() == BackupStatus.UNKNOWN) {
                    rehabilitatedBackups.add(backup);
                }
            } else {
                invalidBackups.add(backup);
            }
        }
        return new Backups(invalidBackups, unknownBackups, rehabilitatedBackups);
    }

    private boolean isVerifiedBackupValid(BackupEntity backup,
                                          List<VerifyBackupResult> verifyBackupResults) {
        // A null list means no verify results exist for this backup, so it is counted as valid.
        if (Objects.isNull(verifyBackupResults)) {
            return true;
        }

        // Results are grouped by segment so that each segment is matched only against verify
        // output for that same segment id.
        final Map<Integer, List<VerifyBackupResult>> segmentIdVerifyResultMap = verifyBackupResults.stream()
                .collect(Collectors.groupingBy(VerifyBackupResult::getSegmentId, Collectors.toList()));
        // A segment passes only if some result for it is VALID and its first detail's label equals
        // the segment's backup name; a VALID result under a different label does not count.
        final boolean isValid = getSegmentStream(backup)
                .allMatch(segment -> {
                    String backupName = segment.getBackupInfo().getBackupName();
                    return Optional.ofNullable(segmentIdVerifyResultMap.get(segment.getSegmentId()))
                            .stream()
                            .flatMap(Collection::stream)
                            .filter(this::isValid)
                            .map(this::getVerifiedBackupName)
                            .anyMatch(backupName::equals);
                });
        if (!isValid) {
            log.info(
                    "Backup {} with UUID {} either didn't pass the 'pgbackrest verify' check or is missing: {}",
                    backup.getName(),
                    backup.getGuid(),
                    verifyBackupResults
            );
        }
        return isValid;
    }

    private boolean isValid(VerifyBackupResult verifyBackupResult) {
        // Only the first detail is checked, and the status compare ignores case; a null or empty
        // detail list makes the result not valid.
        if (verifyBackupResult.getBackups() == null) {
            return false;
        }
        return verifyBackupResult.getBackups().stream()
                .findFirst()
                .map(VerifyBackupDetail::getStatus)
                .map(s -> s.equalsIgnoreCase(VerifyBackupStatus.VALID.getValue()))
                .orElse(false);
    }

    /**
     * Runs only on results that passed isValid, so the detail list here is non-null and non-empty,
     * and the first detail's label is used.
     */
    private String getVerifiedBackupName(VerifyBackupResult verifyBackupResult) {
        return verifyBackupResult.getBackups().stream()
                .findFirst()
                .map(VerifyBackupDetail::getLabel)
                .orElse("");
    }

    private Set<BackupInfoDetail> getBackupDetailsForCleanup(Set<BackupEntity> backups,
                                                             Map<Integer, List<BackupInfoDetail>> segmentPhysicalBackupsMap) {
        Set<BackupInfoDetail> backupInfoForCleanup = new HashSet<>();
        // Maps each segment id to the backup info that metadata expects on it, taken across all
        // metadata backups, not just valid ones.
        Map<Integer, List<BackupInfoDetail>> segmentBackupsMap = backups.stream()
                .flatMap(this::getSegmentStream)
                .collect(Collectors.groupingBy(
                        Segment::getSegmentId,
                        Collectors.mapping(Segment::getBackupInfo, Collectors.toList())));

        // physical backups without a matching metadata backup are collected for cleanup
        segmentPhysicalBackupsMap.forEach(
                (segmentId, phBackupInfos) -> Optional.ofNullable(segmentBackupsMap.get(segmentId))
                .ifPresentOrElse(
                        backupInfos ->
                                phBackupInfos.forEach(backup -> {
                                    // Names are compared exactly; a physical backup matching any
                                    // metadata backup on the same segment is kept.
                                    boolean isPhysBackupCorrespond = backupInfos.stream().anyMatch(b -> b.getBackupName().equals(backup.getBackupName()));
                                    if (!isPhysBackupCorrespond) {
                                        // Sets the timeline on the shared BackupInfoDetail object
                                        // itself, so the caller's physical map sees the change;
                                        // segments with no metadata at all are added whole without
                                        // this step.
                                        backup.setTimelineId(Utils.getTimelineIdFromStanza(backup.getStanzaName()));
                                        backupInfoForCleanup.add(backup);
                                    }
                                }),
                        () -> backupInfoForCleanup.addAll(phBackupInfos)));

        return backupInfoForCleanup;
    }

    private Stream<Segment> getSegmentStream(BackupEntity backup) {
        // The topology is decoded again on each call, so one backup can be parsed up to three
        // times per verify; malformed JSON makes Json.decodeValue throw a DecodeException, which
        // aborts the whole verification.
        final ClusterTopology clusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        return clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream()
                        .filter(s -> s.getBackupInfo() != null));
    }

    /**
     * Immutable holder for the three result sets from getInvalidBackups, with getters generated by
     * Lombok.
     */
    @Value
    private static class Backups {
        Set<BackupEntity> invalidBackups;
        Set<BackupEntity> unknownBackups;
        Set<BackupEntity> rehabilitatedBackups;
    }
}
