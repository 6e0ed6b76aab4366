/*
 * Decides which requested backups are valid. It combines the physical backup details reported per
 * segment, the storage access results and any per-backup verify results, all read from exchange
 * properties, and passes them to VerifyBackupsService. Unless the request is check-result-only,
 * backups protected by the target cluster's cleanup exclusion data are removed, both from the
 * backups to verify and, by backup name per segment, from the physical details. Backups that
 * depend on an invalid one are added to the invalid set. The result is stored as an exchange
 * property, and headers disable cleanup and enable status updates only outside check-result-only
 * mode.
 */
package io.arenadata.adbm.core.camel.verifybackups.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.VerifyBackupResult;
import io.arenadata.adbm.common.model.response.VerifyStoragesAccessResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupInfo;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationRequest;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationResult;
import io.arenadata.adbm.core.camel.verifybackups.dto.VerifyBackupInfo;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.VerifyBackupsService;
import io.vertx.core.json.Json;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("verifyPhysicalBackupsProcessor")
public class VerifyPhysicalBackupsProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(VerifyPhysicalBackupsProcessor.class);

    private final BackupService backupService;
    private final VerifyBackupsService verifyBackupsService;

    public VerifyPhysicalBackupsProcessor(ActionFactory actionFactory,
                                          ActionService actionService,
                                          BackupService backupService,
                                          VerifyBackupsService verifyBackupsService,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
        this.verifyBackupsService = verifyBackupsService;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void process(ExchangeProcessor exchangeProcessor) {
        final int clusterId = getClusterId(exchangeProcessor);
        BackupInfo physicalBackupInfo = exchangeProcessor.getProperty(RouteDataAttribute.PHYSICAL_BACKUP_INFO);
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        final var verifyStoragesAccessResponse = exchangeProcessor.getProperty(RouteDataAttribute.VERIFY_STORAGES_ACCESS_RESPONSE);
        // A storage can appear in several results, for example once per segment; the logicalAnd
        // merge marks it accessible only if every result succeeded (storage 3 reported true then
        // false gives false).
        final var storagesAccessMap = verifyStoragesAccessResponse.getResults().stream()
                .collect(Collectors.toMap(VerifyStoragesAccessResult::getStorageId,
                        VerifyStoragesAccessResult::isSuccess,
                        Boolean::logicalAnd));
        BackupsVerificationRequest backupsVerificationRequest = exchangeProcessor.getProperty(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST);

        // The backup config's timeline id is copied onto the exchange here; the verification below
        // does not use it.
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, backupConfig.getTimelineId());
        final Set<BackupEntity> protectedBackups;
        // In check-result-only mode nothing is protected, so every requested backup and every
        // physical backup detail takes part in verification.
        if (backupsVerificationRequest.isCheckResultOnly()) {
            protectedBackups = Set.of();
        } else {
            // TARGET_CLUSTER_ID must be present; intValue is called on it without a null check.
            final var targetClusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
            final var cleanupExcludeData = backupService.getExcludeBackupDataForCleanup(targetClusterId);
            // Backups with UNKNOWN status are not treated as protected, so they are still verified
            // even when an exclusion entry lists them.
            protectedBackups = cleanupExcludeData.getExcludeBackupData()
                    .stream()
                    .flatMap(excludeBackupData -> excludeBackupData.getBackups().stream())
                    .filter(backup -> backup.getStatus() != BackupStatus.UNKNOWN)
                    .collect(Collectors.toUnmodifiableSet());
        }
        log.info("Protected backups: {}", protectedBackups);

        // Protection is matched by GUID, so a requested backup is excluded even if it is a
        // different entity instance from the protected one.
        final Set<BackupEntity> backups = backupsVerificationRequest.getBackups().stream()
                .filter(backup -> protectedBackups.stream()
                        .noneMatch(prBackup -> prBackup.getGuid().equals(backup.getGuid())))
                .collect(Collectors.toUnmodifiableSet());
        BackupsVerificationResult backupsVerificationResult =
                verifyBackupsService.verify(backups,
                        getFilteredPhysicalBackups(physicalBackupInfo, protectedBackups),
                        getVerifiedBackupResultsMap(exchangeProcessor),
                        storagesAccessMap);
        // The guard skips the dependency lookup when nothing is invalid; addAll changes the
        // result's invalid set in place, so that collection must be modifiable.
        if (!backupsVerificationResult.getInvalidBackups().isEmpty()) {
            backupsVerificationResult.getInvalidBackups().addAll(backupService.getDependantInvalidBackups(clusterId, backupsVerificationResult.getInvalidBackups()));
        }
        log.info("Backups verification result: {}", backupsVerificationResult);
        exchangeProcessor.setProperty(RouteDataAttribute.BACKUPS_VERIFICATION_RESULT, backupsVerificationResult);
        // Cleanup is always switched off after this step, whatever the verification outcome.
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_CLEANUP_BACKUPS, false);
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_TO_UPDATE_BACKUPS_STATUSES_AFTER_VERIFICATION, !backupsVerificationRequest.isCheckResultOnly());
        if (backupsVerificationRequest.isCheckResultOnly()) {
            log.info("Backups statuses updating after verification is skipped in checkResultOnly mode");
        }
    }

    /**
     * Flattens the backup details from every agent response and groups them by segment id. It then
     * reads, from each protected backup's stored JSON topology, the backup info of every segment
     * that has one. A physical detail is dropped when its segment lists a protected backup with
     * the same name. Example: segment 2 reports A and B and a protected topology names B on
     * segment 2, giving 2 -> [A]. Segments with no protected entry keep all their details, and a
     * segment whose details are all dropped is left out of the map.
     */
    private Map<Integer, List<BackupInfoDetail>> getFilteredPhysicalBackups(BackupInfo physicalBackupInfo,
                                                                            Collection<BackupEntity> protectedBackups) {
        final var segmentPhysicalBackupsMap = physicalBackupInfo.getBackupInfoResponses().stream()
                .flatMap(br -> br.getBackupInfoList().stream())
                .collect(Collectors.groupingBy(BackupInfoDetail::getSegmentId,
                        Collectors.toList()));
        final var segmentBackupsMap = protectedBackups.stream()
                .flatMap(backupEntity -> {
                    // The topology is stored as JSON on the entity and decoded once per protected
                    // backup; segments without backup info are skipped.
                    final var clusterTopology = Json.decodeValue(backupEntity.getTopology(), ClusterTopology.class);
                    return clusterTopology.getSegmentHostConfigurations().stream()
                            .flatMap(shc -> shc.getSegmentConfigurations().stream()
                                    .filter(s -> s.getBackupInfo() != null));
                })
                .collect(Collectors.groupingBy(Segment::getSegmentId,
                        Collectors.mapping(Segment::getBackupInfo, Collectors.toList())));
        return segmentPhysicalBackupsMap.entrySet().stream()
                .flatMap(backupsInfo -> backupsInfo.getValue().stream())
                .filter(physBackup -> Optional.ofNullable(segmentBackupsMap.get(physBackup.getSegmentId()))
                        .map(backupInfoDetails -> backupInfoDetails.stream()
                                .noneMatch(b -> b.getBackupName().equals(physBackup.getBackupName())))
                        .orElse(true))
                .collect(Collectors.groupingBy(BackupInfoDetail::getSegmentId,
                        Collectors.toList()));
    }

    /**
     * Returns a map with at most one entry: the GUID of the backup nearest to the restore target,
     * mapped to the agent verify results for its own segment backups. When VERIFY_BACKUP_INFO is
     * absent the map is empty. When it is present, NEAREST_TO_RESTORE_TARGET_BACKUP must also be
     * set.
     */
    private Map<UUID, List<VerifyBackupResult>> getVerifiedBackupResultsMap(ExchangeProcessor exchangeProcessor) {
        final VerifyBackupInfo verifyBackupInfo = exchangeProcessor.getNullableProperty(RouteDataAttribute.VERIFY_BACKUP_INFO);
        if (Objects.nonNull(verifyBackupInfo)) {
            final BackupEntity verifiedBackup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
            final var segmentVerifyBackupsMap = verifyBackupInfo.getVerifyBackupResultResponses().stream()
                    .flatMap(response -> response.verifyBackupResults().stream())
                    .collect(Collectors.groupingBy(VerifyBackupResult::getSegmentId,
                            Collectors.toList()));
            // For each segment in that backup's topology, only results with the same segment id
            // and backup name are kept. A segment with no results adds nothing, so the list can be
            // empty.
            final List<VerifyBackupResult> verifyBackupResults = getSegmentStream(verifiedBackup)
                    .flatMap(segment -> {
                        final String backupName = segment.getBackupInfo().getBackupName();
                        return Optional.ofNullable(segmentVerifyBackupsMap.get(segment.getSegmentId())).stream()
                                .flatMap(Collection::stream)
                                .filter(vbr -> vbr.getBackupName().equals(backupName));
                    }).toList();
            return Collections.singletonMap(verifiedBackup.getGuid(), verifyBackupResults);
        }
        return Collections.emptyMap();
    }

    /**
     * Decodes the backup's JSON topology and yields only segments carrying backup info, so callers
     * can dereference getBackupInfo without a null check.
     */
    private Stream<Segment> getSegmentStream(BackupEntity backup) {
        final ClusterTopology clusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        return clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream()
                        .filter(s -> s.getBackupInfo() != null));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The step is recorded as a VERIFY_PHYSICAL_BACKUPS action, chained to previousAction and
        // optionally as a child action.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.VERIFY_PHYSICAL_BACKUPS)
                .asChildAction(asChildAction)
                .build();
    }
}
