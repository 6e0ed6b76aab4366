/*
 * Builds the START_RESTORE request that every segment agent receives and marks the restore record
 * as RUNNING. process reads the backup config, the chosen backup, an optional topology mapping and
 * the user's restore request from the exchange. It works out which databases are included,
 * excluded, or all, and encodes a StartRestoreRequest as JSON into the agent headers. It also
 * fixes the timeline id property for later steps. The action is recorded as
 * ADPG_RESTORE_FROM_BACKUP_NAME.
 */
package io.arenadata.adbm.core.camel.adpg.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.restore.PgbackrestArchiveMode;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.dto.StartRestoreRequest;
import io.arenadata.adbm.core.camel.restore.common.processor.AbstractRestoreActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;
import io.vertx.core.json.Json;

import java.util.HashSet;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class AdpgRestoreCommandProcessor extends AbstractRestoreActionProcessor {

    /**
     * Used only inside process: backupService builds the host-to-backup-name map and
     * restoreService updates the restore status.
     */
    private final BackupService backupService;
    private final RestoreService restoreService;

    public AdpgRestoreCommandProcessor(ActionService actionService, ActionFactory actionFactory,
                                       BackupService backupService, RestoreService restoreService,
                                       AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
        this.restoreService = restoreService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        ClusterTopologyMappingResult topologyMappingResult = exchangeProcessor.getNullableProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);
        // A topology mapping result, when present, wins over the backup's own topology. Without
        // one, the topology is decoded from the JSON text stored on the backup.
        ClusterTopology clusterTopology = topologyMappingResult != null
                ? topologyMappingResult.getMappedTopology()
                : Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        // Uses the same topology chosen above, so the database list follows the mapped layout when
        // a mapping exists.
        Set<String> backupDatabases = getBackupDatabases(backup, clusterTopology);

        RestoreRequestCamelDto restoreRequest = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        RestoreType restoreType = exchangeProcessor.getProperty(RequestAttribute.RESTORE_TYPE);
        RestoreTargetType restoreTargetType = exchangeProcessor.getHeader(HeaderAttribute.RESTORE_TARGET_TYPE);

        // Copying into a HashSet collapses duplicate names and makes the later equals check ignore
        // order. For example, a request of [a, a, b] becomes {a, b}.
        Set<String> restoredDatabases = new HashSet<>(restoreRequest.getRestoredDatabases());
        // Worked case: with backup databases {a, b, c} and restored {a, b}, the exclusion set
        // comes from getExcludedDatabases, inherited from AbstractRestoreActionProcessor.
        Set<String> excludedDatabases = getExcludedDatabases(backupDatabases, restoredDatabases);

        StartRestoreRequest request = StartRestoreRequest.builder()
            .restorePointName("")
            .stanzaName(backupConfig.getStanzaName())
            .hostSegmentBackupNameMap(backupService.getHostSegmentBackupNameMapIncludingMirrors(clusterTopology))
            .databases(restoredDatabases)
            .excludedDatabases(excludedDatabases)
            .allDatabases(areAllDatabases(backupDatabases, restoredDatabases))
            .isDelta(restoreRequest.getIsDelta())
            .isForce(restoreRequest.getIsForce())
            .processCount((restoreRequest.getProcessMax()))
            .restoreType(restoreType)
            .mirrorRestoreMode(MirrorRestoreMode.fromValue(restoreRequest.getMirrorRestoreMode().getValue()))
            .backupConfigId(backupConfig.getId())
            .repoHash(backupConfig.getRepoHash())
            .topology(backup.getTopology())
            .restoreTargetType(restoreTargetType)
            .pgbackrestArchiveMode(PgbackrestArchiveMode.OFF)
            .isMirrorsRestored(false)
            .build();

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_RESTORE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS);
        // START_RESTORE names the consumer that handles the agents' combined replies, in addition
        // to naming the gRPC method.
        exchangeProcessor.setHeader(HeaderAttribute.AGGREGATE_CONSUMER, AggregationConsumerType.START_RESTORE);

        Integer timelineId = exchangeProcessor.getNullableProperty(RouteDataAttribute.TIMELINE_ID);
        // A timeline id already on the exchange takes priority; otherwise the backup config's
        // timeline id is used. For example, an existing 5 stays 5, and when none exists the
        // config's value is set.
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID,
            timelineId != null ? timelineId : backupConfig.getTimelineId());

        // The status update comes last, so if any earlier step throws, the restore is not marked
        // RUNNING. RESTORE_ID is held as a numeric object and narrowed with intValue.
        restoreService.updateStatus(exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID).intValue(),
            RestoreStatus.RUNNING);
    }

    private boolean areAllDatabases(Set<String> backupDatabases, Set<String> restoredDatabases) {
        return backupDatabases.equals(restoredDatabases);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_RESTORE_FROM_BACKUP_NAME)
                .asChildAction(asChildAction)
                .build();
    }

}
