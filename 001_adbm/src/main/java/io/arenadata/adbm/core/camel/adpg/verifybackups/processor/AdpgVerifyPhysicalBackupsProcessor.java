/*
 * Compares what the agents report about physical backups with the backups listed in the
 * verification request, and produces a BackupsVerificationResult for later route steps. process
 * gathers its inputs from exchange properties that earlier steps set: physical backup info, backup
 * config, storage access results, the request and optional verify command results. It removes the
 * backups that cleanup must keep and hands everything to VerifyBackupsService.verify. The invalid
 * backups are then widened with the backups that depend on them. The result is stored as a
 * property, and a header tells later steps whether to update backup statuses, which is skipped in
 * check-result-only mode.
 */
package io.arenadata.adbm.core.camel.adpg.verifybackups.processor;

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
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeData;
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
import java.util.HashMap;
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

@Component
public class AdpgVerifyPhysicalBackupsProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(AdpgVerifyPhysicalBackupsProcessor.class);

    private final BackupService backupService;
    private final VerifyBackupsService verifyBackupsService;

    public AdpgVerifyPhysicalBackupsProcessor(ActionFactory actionFactory,
                                              ActionService actionService,
                                              BackupService backupService,
                                              VerifyBackupsService verifyBackupsService,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
        this.verifyBackupsService = verifyBackupsService;
    }

    /**
     * The storage access map merges duplicate ids with logical AND, so one failed check makes a
     * storage inaccessible. TIMELINE_ID is published from the backup config before verification
     * starts.
     */
    @Override
    protected void process(ExchangeProcessor e) {
        // Получаем информацию о физических бэкапах
        BackupInfo physicalBackupInfo = e.getProperty(RouteDataAttribute.PHYSICAL_BACKUP_INFO);
        // Получаем конфигурацию бэкапа
        BackupConfigEntity backupConfig = e.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        // Получаем карту успеха доступа к бэкап-хранилищу
        Map<Integer, Boolean> storageAccessByStorageId = e.getProperty(RouteDataAttribute.VERIFY_STORAGES_ACCESS_RESPONSE)
                .getResults()
                .stream()
                .collect(Collectors.toMap(VerifyStoragesAccessResult::getStorageId,
                        VerifyStoragesAccessResult::isSuccess,
                        Boolean::logicalAnd));
        // Получаем бэкапы из запроса
        BackupsVerificationRequest backupsVerificationRequest = e.getProperty(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST);
        // Помещаем в контекст timeline ID из бэкап-конфигурации
        e.setProperty(RouteDataAttribute.TIMELINE_ID, backupConfig.getTimelineId());
        // Получаем бэкапы, которые необходимо исключить при клинапе
        int clusterId = e.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // The cleanup exclusion data lists, per exclusion group, the backups that cleanup must
        // keep for this cluster. Here they are treated as protected and kept out of verification.
        CleanupExcludeData cleanupExcludeData = backupService.getExcludeBackupDataForCleanup(clusterId);
        // Backups with UNKNOWN status are not protected, so they stay in the verification set even
        // when cleanup excludes them.
        Set<BackupEntity> protectedBackups = cleanupExcludeData.getExcludeBackupData().stream()
                .flatMap(excludeBackupData -> excludeBackupData.getBackups().stream())
                .filter(backup -> backup.getStatus() != BackupStatus.UNKNOWN)
                .collect(Collectors.toUnmodifiableSet());
        log.info("Protected backups: {}", protectedBackups);

        // Request backups are compared with protected backups by guid rather than by entity
        // equality.
        Set<BackupEntity> backups = backupsVerificationRequest.getBackups().stream()
                .filter(backup -> protectedBackups.stream().noneMatch(prBackup -> prBackup.getGuid().equals(backup.getGuid())))
                .collect(Collectors.toUnmodifiableSet());

        // Выполняем анализ входных данных на целостность бэкапов
        BackupsVerificationResult backupsVerificationResult = verifyBackupsService.verify(backups,
                getFilteredPhysicalBackups(physicalBackupInfo, protectedBackups),
                getVerifiedBackupResultsMap(e),
                storageAccessByStorageId);
        // The dependant lookup runs only when something failed. addAll changes the result's own
        // invalid collection, so that collection must be modifiable.
        if (!backupsVerificationResult.getInvalidBackups().isEmpty()) {
            // добавляем в невалидные бэкапы бэкапы завивимые от невалидных
            backupsVerificationResult.getInvalidBackups().addAll(backupService.getDependantInvalidBackups(clusterId, backupsVerificationResult.getInvalidBackups()));
        }
        log.info("Backups verification result: {}", backupsVerificationResult);
        e.setProperty(RouteDataAttribute.BACKUPS_VERIFICATION_RESULT, backupsVerificationResult);
        // The header is the inverse of checkResultOnly: a normal verification updates statuses
        // later, and a check-only request does not.
        e.setHeader(HeaderAttribute.IS_NEED_TO_UPDATE_BACKUPS_STATUSES_AFTER_VERIFICATION, !backupsVerificationRequest.isCheckResultOnly());
        if (backupsVerificationRequest.isCheckResultOnly()) {
            log.info("Backups statuses updating after verification is skipped in checkResultOnly mode");
        }
    }

    /**
     * Groups the agent-reported details by segment id and collects, also by segment id, the backup
     * info recorded in each protected backup's topology. It then keeps only the physical backups
     * whose name matches no protected entry on the same segment, and segments without protected
     * entries keep everything. Example: segment 2 reports A and B, and a protected topology
     * records A on segment 2, so segment 2 keeps only B. A segment whose entries are all removed
     * disappears from the map, because the map is regrouped from the kept items.
     */
    private Map<Integer, List<BackupInfoDetail>> getFilteredPhysicalBackups(BackupInfo physicalBackupInfo, Collection<BackupEntity> protectedBackups){
        // данные, полученные с сегментов
        Map<Integer, List<BackupInfoDetail>> segmentPhysicalBackupsMap = physicalBackupInfo.getBackupInfoResponses().stream()
                .flatMap(br -> br.getBackupInfoList().stream())
                .collect(Collectors.groupingBy(BackupInfoDetail::getSegmentId, Collectors.toList()));
        // информация по защищённым бэкапам
        Map<Integer, List<BackupInfoDetail>> segmentBackupsMap = protectedBackups.stream()
                .flatMap(backupEntity -> {
                    ClusterTopology clusterTopology = Json.decodeValue(backupEntity.getTopology(), ClusterTopology.class);
                    // Only segments that carry backup info contribute, so segments of a protected
                    // topology without a recorded backup are ignored.
                    return clusterTopology.getSegmentHostConfigurations()
                            .stream()
                            .flatMap(shc -> shc.getSegmentConfigurations().stream().filter(s -> Objects.nonNull(s.getBackupInfo())));
                })
                .collect(Collectors.groupingBy(Segment::getSegmentId,
                        Collectors.mapping(Segment::getBackupInfo, Collectors.toList())));
        // физические бэкапы, не относящиеся к защищённым
        return segmentPhysicalBackupsMap.entrySet().stream()
                .flatMap(backupsInfo -> backupsInfo.getValue().stream())
                .filter(physBackup -> Optional.ofNullable(segmentBackupsMap.get(physBackup.getSegmentId()))
                        .map(backupInfoDetails -> backupInfoDetails.stream().noneMatch(b -> b.getBackupName().equals(physBackup.getBackupName())))
                        .orElse(true))
                .collect(Collectors.groupingBy(BackupInfoDetail::getSegmentId, Collectors.toList()));
    }

    /**
     * Maps each verified backup's guid to the verify command results that belong to it, and
     * returns an empty map when no verify results were stored.
     */
    private Map<UUID, List<VerifyBackupResult>> getVerifiedBackupResultsMap(ExchangeProcessor e) {
        VerifyBackupInfo verifyBackupInfo = e.getNullableProperty(RouteDataAttribute.VERIFY_BACKUP_INFO);
        if (verifyBackupInfo == null) return Collections.emptyMap();
        // Results are grouped by segment id so that each segment of a backup can look up its own
        // results.
        Map<Integer, List<VerifyBackupResult>> segmentVerifyBackupsMap = verifyBackupInfo.getVerifyBackupResultResponses()
                .stream()
                .flatMap(response -> response.verifyBackupResults().stream())
                .collect(Collectors.groupingBy(VerifyBackupResult::getSegmentId));
        List<BackupEntity> verifiedBackups = getTargetBackupOrBackupsFromRequest(e);
        Map<UUID, List<VerifyBackupResult>> resultMap = new HashMap<>();
        for (BackupEntity verifiedBackup : verifiedBackups) {
            // A result belongs to the backup when it comes from a segment in the backup's topology
            // and names the same backup as that segment's backup info. Example: backup G records
            // name X on segment 1, and the results for segment 1 are X and Y, so G maps to the X
            // result only.
            List<VerifyBackupResult> verifyBackupResults = getSegmentStream(verifiedBackup).flatMap(segment -> {
                String backupName = segment.getBackupInfo().getBackupName();
                Integer segmentId = segment.getSegmentId();
                return Optional.ofNullable(segmentVerifyBackupsMap.get(segmentId))
                        .stream()
                        .flatMap(Collection::stream)
                        .filter(vbr -> vbr.getBackupName().equals(backupName));
            }).collect(Collectors.toList());
            // Backups with no matching results get no key, so callers see the key missing rather
            // than an empty list.
            if (!verifyBackupResults.isEmpty()) {
                resultMap.put(verifiedBackup.getGuid(), verifyBackupResults);
            }
        }
        return resultMap;
    }

    private Stream<Segment> getSegmentStream(BackupEntity backup) {
        // Keeping only segments that carry backup info means getBackupInfo is non-null in the
        // results mapping above.
        ClusterTopology clusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        return clusterTopology.getSegmentHostConfigurations()
                .stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream().filter(s -> Objects.nonNull(s.getBackupInfo())));
    }

    private List<BackupEntity> getTargetBackupOrBackupsFromRequest(ExchangeProcessor e) {
        // When the nearest-to-restore target backup is set, it is the only backup whose verify
        // results are mapped.
        BackupEntity targetBackup = e.getNullableProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        if (targetBackup != null) {
            return List.of(targetBackup);
        }
        return e.getProperty(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST).getBackups();
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The step is recorded as a VERIFY_PHYSICAL_BACKUPS action.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.VERIFY_PHYSICAL_BACKUPS)
                .asChildAction(asChildAction)
                .build();
    }
}
