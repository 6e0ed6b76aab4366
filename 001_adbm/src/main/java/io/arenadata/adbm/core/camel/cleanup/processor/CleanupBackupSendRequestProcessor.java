/*
 * Builds the agent request that removes backup files for a cleanup run. From the cleanup data on
 * the exchange it collects the unprotected backups and turns them into per-segment backup lists
 * keyed by segment name. It also picks the repository hashes whose recorded backups for the
 * cluster are all being removed. An optional verification result adds more segment lists and
 * hashes. The combined request is JSON-encoded into a header, along with a strategy of all primary
 * segment hosts and the CLEANUP_BACKUP gRPC method.
 */
package io.arenadata.adbm.core.camel.cleanup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.core.camel.cleanup.dto.SegmentBackupDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationResult;
import io.arenadata.adbm.core.camel.verifybackups.dto.CleanupBackupRequest;
import io.arenadata.adbm.core.dto.cleanup.CleanupBackupDataDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupBackupPolicyDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.cleanup.CleanupBackupService;
import io.vertx.core.json.Json;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.apache.logging.log4j.util.Strings;
import org.springframework.stereotype.Component;

@Slf4j
@Component("cleanupBackupSendRequestProcessor")
public class CleanupBackupSendRequestProcessor extends AbstractCommonActionProcessor {
    private final BackupService backupService;
    private final BackupConfigService backupConfigService;
    private final CleanupBackupService cleanupBackupService;

    public CleanupBackupSendRequestProcessor(final ActionFactory actionFactory,
                                             final ActionService actionService,
                                             final BackupService backupService,
                                             final BackupConfigService backupConfigService,
                                             final CleanupBackupService cleanupBackupService,
                                             final AggregationRepository aggregationRepository,
                                             final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
        this.backupConfigService = backupConfigService;
        this.cleanupBackupService = cleanupBackupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        CleanupBackupDataDto cleanupBackupData = exchangeProcessor.getProperty(RouteDataAttribute.CLEANUP_BACKUP_DATA);
        Collection<CleanupBackupPolicyDto> cleanupBackupPolicies = cleanupBackupData.getCleanupBackupPolicies();
        // Protected backups are the union of every exclusion entry's backups; the steps below
        // filter them out by guid, not by object equality.
        Set<BackupEntity> protectedBackups = cleanupBackupData.getExcludeData().getExcludeBackupData().stream()
                .flatMap(excludeBackupData -> excludeBackupData.getBackups().stream())
                .collect(Collectors.toSet());
        // Backups from all policies are collected into one set, so duplicates under BackupEntity
        // equality collapse to a single entry.
        Collection<BackupEntity> backups = getBackupsForCleanup(cleanupBackupPolicies, protectedBackups);
        // Segment lists are keyed by segment name. When two entries share a name, mergeStanzas
        // folds the second's backup names into the first and keeps the first's repo hash, timeline
        // and config fields. The map must stay modifiable, because the verification branch merges
        // into it later.
        Map<String, SegmentBackupDto> segmentBackupMap = cleanupBackupService.getSegmentBackupList(backups).stream()
                .collect(Collectors.toMap(SegmentBackupDto::getSegmentName, Function.identity(), mergeStanzas()));
        int clusterId = getClusterId(exchangeProcessor);

        log.info("Cleanup-protected backups: {}", protectedBackups.stream()
                .map(BackupEntity::getGuid)
                .collect(Collectors.toList()));

        // A repo hash is chosen only when every backup the cluster has under it is in this
        // cleanup. Example: if hash H holds g1 and g2 and only g1 is being removed, H is left out;
        // if both are removed, H is added. Backups with an empty topology are ignored here.
        Set<String> repoHashes = backups.stream()
                .filter(backup -> !backup.getTopology().isEmpty())
                .filter(backup -> protectedBackups.stream().noneMatch(prBackup -> prBackup.getGuid().equals(backup.getGuid())))
                .collect(Collectors.groupingBy(b -> b.getBackupConfigWrapper().getBackupConfig().getRepoHash(), Collectors.toSet()))
                .entrySet().stream()
                .filter(entry -> entry.getValue().stream()
                        .map(BackupEntity::getGuid)
                        .collect(Collectors.toUnmodifiableSet())
                        .containsAll(backupService.getByRepoHash(clusterId, entry.getKey())))
                .map(Map.Entry::getKey).collect(Collectors.toSet());

        // The verification result is optional on the exchange, hence the nullable read and the
        // null check before use.
        BackupsVerificationResult verificationResult = exchangeProcessor.
                getNullableProperty(RouteDataAttribute.BACKUPS_VERIFICATION_RESULT);
        if (verificationResult != null && !verificationResult.getBackupsForCleanup().isEmpty()) {
            log.info("Cleaning up backups from verification result: {}", verificationResult.getBackupsForCleanup().stream()
                    .map(BackupInfoDetail::getBackupName)
                    .collect(Collectors.toSet()));
            Collection<SegmentBackupDto> segmentBackupListFromVerificationResult =
                    getSegmentBackupListFromVerificationResult(verificationResult.getBackupsForCleanup());
            // Each verification-derived list is merged into the same segment map, so its backup
            // names join the existing set of any segment already present. Its repo hash is added
            // only when the cluster has no backups recorded under it.
            segmentBackupListFromVerificationResult.forEach(segmentBackupDto -> {
                segmentBackupMap.merge(segmentBackupDto.getSegmentName(), segmentBackupDto, mergeStanzas());
                Collection<UUID> backupUUIDs = backupService.getByRepoHash(clusterId, segmentBackupDto.getRepoHash());
                if (backupUUIDs.isEmpty()) {
                    repoHashes.add(segmentBackupDto.getRepoHash());
                }
            });
        }

        log.info("Cleaning up backups: {}", segmentBackupMap.values().stream()
                .flatMap(segmentBackupDto -> segmentBackupDto.getBackupNames().stream())
                .collect(Collectors.toSet()));

        log.info("Backup config's repo hashes for deleting backups: {}", repoHashes);

        // The request carries the map values, one entry per segment name, together with the chosen
        // repo hashes.
        CleanupBackupRequest cleanupBackupRequest = new CleanupBackupRequest(segmentBackupMap.values(), repoHashes);

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(cleanupBackupRequest));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_HOST);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.CLEANUP_BACKUP);
    }

    /**
     * Merge function for maps keyed by segment name. It mutates and returns the existing DTO, and
     * keeps nothing from the new one except its backup names. Example: seg1 {b1} merged with seg1
     * {b2} leaves the first DTO holding {b1, b2}.
     */
    private static BinaryOperator<SegmentBackupDto> mergeStanzas() {
        return (oldVal, newVal) -> {
            oldVal.getBackupNames().addAll(newVal.getBackupNames());
            return oldVal;
        };
    }

    /**
     * Returns the backups of all policies whose guid matches no protected backup. The check scans
     * the whole protected collection for each backup, so cost grows with both sizes.
     */
    private Collection<BackupEntity> getBackupsForCleanup(Collection<CleanupBackupPolicyDto> cleanupBackupPolicies,
                                                          Collection<BackupEntity> protectedBackups) {
        return cleanupBackupPolicies.stream()
                .flatMap(cleanupBackupPolicy -> cleanupBackupPolicy.getBackups().stream()
                        .filter(backup -> protectedBackups.stream()
                                .noneMatch(prBackup -> prBackup.getGuid().equals(backup.getGuid())))
                )
                .collect(Collectors.toSet());
    }

    /**
     * Skips blank backup names, groups details by stanza name and then by backup config id, and
     * makes one DTO per pair, using the stanza name as the segment name. Example: (s1, cfg1, b1),
     * (s1, cfg1, b2) and (s1, cfg2, b3) give s1/cfg1 {b1, b2} and s1/cfg2 {b3}, which the caller's
     * merge then joins under s1. Each pair costs one backupConfigService lookup to read the
     * config's stanza name as the prefix.
     */
    private Collection<SegmentBackupDto> getSegmentBackupListFromVerificationResult(Set<BackupInfoDetail> backupsForCleanup) {
        return backupsForCleanup.stream()
                .filter(backupInfoDetail -> Strings.isNotBlank(backupInfoDetail.getBackupName()))
                .collect(Collectors.groupingBy(BackupInfoDetail::getStanzaName, Collectors.toList())).entrySet().stream()
                .flatMap(groupedByStanzaEntry -> groupedByStanzaEntry.getValue().stream()
                        .collect(Collectors.groupingBy(BackupInfoDetail::getBackupConfigId, Collectors.toList())).entrySet().stream()
                        .map(groupedByBackupConfigIdEntry -> {
                            String stanzaPrefix = backupConfigService.get(groupedByBackupConfigIdEntry.getKey())
                                    .getStanzaName();
                            return new SegmentBackupDto(
                                    groupedByStanzaEntry.getKey(),
                                    groupedByBackupConfigIdEntry.getValue().stream()
                                            .map(BackupInfoDetail::getBackupName)
                                            .collect(Collectors.toSet()),
                                    getTimelineId(groupedByBackupConfigIdEntry.getValue()),
                                    getRepoHash(groupedByBackupConfigIdEntry.getValue()),
                                    groupedByBackupConfigIdEntry.getKey(),
                                    stanzaPrefix
                            );
                        })
                ).collect(Collectors.toList());
    }

    /**
     * Lists passed here come from groupingBy and so are never empty. The value comes from
     * whichever entry findAny returns, so if the entries in a group differ, the result is not
     * fixed.
     */
    private String getRepoHash(List<BackupInfoDetail> backupInfoDetails) {
        return backupInfoDetails.stream()
                .map(BackupInfoDetail::getRepoHash)
                .findAny()
                .orElseThrow();
    }

    /**
     * Same rule as getRepoHash, applied to the timeline id; the boxed value is unboxed on return.
     */
    private int getTimelineId(List<BackupInfoDetail> backupInfoDetails) {
        return backupInfoDetails.stream()
                .map(BackupInfoDetail::getTimelineId)
                .findAny()
                .orElseThrow();
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CLEANUP_BACKUP_SEND_REQUEST)
                .asChildAction(asChildAction)
                .build();
    }
}
