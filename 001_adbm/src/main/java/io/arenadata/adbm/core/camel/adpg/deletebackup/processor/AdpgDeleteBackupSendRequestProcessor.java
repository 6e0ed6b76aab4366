/*
 * Prepares the agent request that removes backup files, working from the DELETE_BACKUP_DATA
 * property set by an earlier step. Segment backup names are merged per segment. Backup-config repo
 * hashes are picked when every backup recorded under them is being deleted. The JSON-encoded
 * CleanupBackupRequest goes into AGENT_REQUEST_DATA, and the strategy and gRPC method headers tell
 * a later step to send it to all primary segment hosts through CLEANUP_BACKUP. Nothing is deleted
 * from the database here.
 */
package io.arenadata.adbm.core.camel.adpg.deletebackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.deletebackup.dto.DeleteBackupData;
import io.arenadata.adbm.core.camel.cleanup.dto.SegmentBackupDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.CleanupBackupRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.cleanup.CleanupBackupService;
import io.vertx.core.json.Json;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AdpgDeleteBackupSendRequestProcessor extends AbstractCommonActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(AdpgDeleteBackupSendRequestProcessor.class);
    private final BackupService backupService;
    private final CleanupBackupService cleanupBackupService;

    public AdpgDeleteBackupSendRequestProcessor(final ActionFactory actionFactory,
                                                final ActionService actionService,
                                                final BackupService backupService,
                                                final CleanupBackupService cleanupBackupService,
                                                final AggregationRepository aggregationRepository,
                                                final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
        this.cleanupBackupService = cleanupBackupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        DeleteBackupData deleteBackupData = exchangeProcessor.getProperty(RouteDataAttribute.DELETE_BACKUP_DATA);
        Collection<BackupEntity> backups = deleteBackupData.getBackups();
        // toMap would throw on a duplicate segment name, so mergeStanzas joins such entries
        // instead. Two DTOs for segment "s0" holding [a] and [b] become one DTO holding [a, b].
        Map<String, SegmentBackupDto> segmentBackupMap = cleanupBackupService.getSegmentBackupList(backups)
                .stream().collect(Collectors.toMap(SegmentBackupDto::getSegmentName, Function.identity(), mergeStanzas()));
        int clusterId = getClusterId(exchangeProcessor);
        // Backups with an empty topology are dropped before grouping, so they never add a repo
        // hash. The remaining GUIDs are grouped by their config's repo hash. A hash is kept only
        // when its group contains everything getByRepoHash returns for that hash in this cluster.
        // Example: hash H with g1 and g2 being deleted is kept if the repository knows {g1, g2},
        // but left out if it also knows g3.
        Set<String> repoHashes = backups.stream()
                .filter(backup -> !backup.getTopology().isEmpty())
                .collect(Collectors.groupingBy(b -> b.getBackupConfigWrapper().getBackupConfig().getRepoHash(),
                        Collectors.mapping(BackupEntity::getGuid, Collectors.toSet())))
                .entrySet().stream()
                .filter(entry -> entry.getValue().stream()
                        .collect(Collectors.toUnmodifiableSet())
                        .containsAll(backupService.getByRepoHash(clusterId, entry.getKey())))
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
        // Only the names are logged, collected into a set, so the same name on several segments
        // appears once.
        log.info("Deleting backups: {}", segmentBackupMap.values().stream()
                .flatMap(segmentBackupDto -> segmentBackupDto.getBackupNames().stream())
                .collect(Collectors.toSet()));
        log.info("Backup config's repo hashes for deleting backups: {}", repoHashes);
        // The request carries the merged per-segment DTOs and the selected repo hashes. An empty
        // hash set means no repository configuration is marked for removal.
        CleanupBackupRequest cleanupBackupRequest = new CleanupBackupRequest(segmentBackupMap.values(), repoHashes);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(cleanupBackupRequest));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_HOST);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.CLEANUP_BACKUP);
    }

    /**
     * The merge changes the first DTO's name collection in place and returns that DTO, so
     * getBackupNames must return a modifiable collection. Duplicate names are kept.
     */
    private static BinaryOperator<SegmentBackupDto> mergeStanzas() {
        return (oldVal, newVal) -> {
            oldVal.getBackupNames().addAll(newVal.getBackupNames());
            return oldVal;
        };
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
