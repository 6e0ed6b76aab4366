/*
 * Builds the START_RESTORE agent request for restoring a cluster from its own backup
 * configuration, marks the restore RUNNING and records a SELF_RESTORE_COMMAND action. It reads the
 * backup config, the nearest backup, an optional topology mapping and the user's restore request
 * from the exchange. From these it works out which databases to restore or exclude and whether
 * mirrors must be restored. It then writes the encoded request and routing headers, which target
 * all primary segments and aggregate replies through the START_RESTORE consumer. TIMELINE_ID keeps
 * a value set earlier in the route and otherwise falls back to the backup config's timeline.
 */
package io.arenadata.adbm.core.camel.restore.common.processor;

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
import io.vertx.core.json.Json;

import java.util.HashSet;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class SelfRestoreCommandProcessor extends AbstractRestoreActionProcessor {
    /**
     * Used only to build the host/segment to backup name map from the chosen topology.
     */
    private final BackupService backupService;
    /**
     * Used to move the restore record to RUNNING as the last step of process.
     */
    private final RestoreService restoreService;

    public SelfRestoreCommandProcessor(ActionService actionService,
                                       ActionFactory actionFactory, BackupService backupService,
                                       RestoreService restoreService,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
        this.restoreService = restoreService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        ClusterTopologyMappingResult topologyMappingResult = exchangeProcessor
                .getNullableProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);
        // A mapped topology wins when an earlier step produced one; otherwise the JSON topology
        // stored with the backup is decoded. Both the database list and the host/segment map
        // therefore follow the same layout.
        ClusterTopology clusterTopology = topologyMappingResult != null ? topologyMappingResult
                .getMappedTopology() : Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        Set<String> backupDatabases = getBackupDatabases(backup, clusterTopology);

        RestoreRequestCamelDto restoreRequest = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        RestoreType restoreType = exchangeProcessor.getProperty(RequestAttribute.RESTORE_TYPE);
        // The parent helper decides from the topology and the requested mirror mode. The result is
        // exposed as a header for later steps and also sent to the agent as isMirrorsRestored.
        boolean needToRestoreMirrors = needToRestoreMirrors(clusterTopology, restoreRequest.getMirrorRestoreMode());
        // A missing header counts as not being a cluster group.
        boolean isClusterGroup = exchangeProcessor.getNullableHeader(HeaderAttribute.IS_CLUSTER_GROUP).orElse(false);
        exchangeProcessor.setHeader(HeaderAttribute.NEED_TO_RESTORE_MIRRORS, needToRestoreMirrors);
        log.info("Need to restore mirrors: {}", needToRestoreMirrors);

        // Copied into a HashSet so that the equality check against the backup's databases ignores
        // order and duplicates.
        Set<String> restoredDatabases = new HashSet<>(restoreRequest.getRestoredDatabases());
        Set<String> excludedDatabases = getExcludedDatabases(backupDatabases, restoredDatabases);

        String rpMap = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_POINT_MAP);

        // The restore point name comes from a route property, not from the request DTO. The
        // topology field is the backup's raw JSON even when a mapped topology was used above. A
        // cluster group gets PRESERVE archive mode; a single cluster gets OFF.
        StartRestoreRequest request = StartRestoreRequest.builder()
                .restorePointName(exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_POINT_NAME))
                .stanzaName(backupConfig.getStanzaName())
                .hostSegmentBackupNameMap(backupService.getHostSegmentBackupNameMap(clusterTopology))
                .databases(restoredDatabases)
                .excludedDatabases(excludedDatabases)
                .allDatabases(areAllDatabases(backupDatabases, restoredDatabases))
                .isDelta(restoreRequest.getIsDelta())
                .isForce(restoreRequest.getIsForce())
                .processCount(restoreRequest.getProcessMax())
                .restoreType(restoreType)
                .mirrorRestoreMode(MirrorRestoreMode.fromValue(restoreRequest.getMirrorRestoreMode().getValue()))
                .backupConfigId(backupConfig.getId())
                .repoHash(backupConfig.getRepoHash())
                .rpMap(rpMap)
                .topology(backup.getTopology())
                .pgbackrestArchiveMode(isClusterGroup ? PgbackrestArchiveMode.PRESERVE : PgbackrestArchiveMode.OFF)
                .isMirrorsRestored(needToRestoreMirrors)
                .build();
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_RESTORE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS);
        exchangeProcessor.setHeader(HeaderAttribute.AGGREGATE_CONSUMER, AggregationConsumerType.START_RESTORE);
        // A TIMELINE_ID set earlier, for example by the rollback step when the backup came from
        // another cluster, is kept. Otherwise the backup config's timeline id is used.
        Integer timelineId = exchangeProcessor.getNullableProperty(RouteDataAttribute.TIMELINE_ID);
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, timelineId != null ? timelineId : backupConfig.getTimelineId());
        // The status becomes RUNNING once the request is prepared. The agent call itself is made
        // by a later route step that reads these headers.
        restoreService.updateStatus(exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID), RestoreStatus.RUNNING);
    }

    /**
     * True only on exact set equality. Example: backup {a,b} with request {b,a} gives true;
     * request {a} gives false.
     */
    private boolean areAllDatabases(Set<String> backupDatabases, Set<String> restoredDatabases) {
        return backupDatabases.equals(restoredDatabases);
    }

    /**
     * Creates the action record for this step with type SELF_RESTORE_COMMAND, linked to the
     * previous action.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SELF_RESTORE_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
