/*
 * Prepares the agent call that starts a parallel restore of primary and mirror segments from a
 * regular backup. It reads the backup config, the nearest backup and the topology from exchange
 * properties, and works out which databases to restore and which to exclude. It packs them into a
 * StartRestoreRequest, sets the headers that name the agent method, payload, target strategy and
 * result consumer, and marks the restore as RUNNING. getNewActionParam types the action record for
 * this step as PARALLEL_MIRROR_RESTORE_COMMAND.
 */
package io.arenadata.adbm.core.camel.restore.parallel.processor;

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
import io.vertx.core.json.Json;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class ParallelMirrorRestoreCommandProcessor extends AbstractRestoreActionProcessor {
    /**
     * Used only to build the host-to-segment backup name map, with mirrors included, for the
     * request.
     */
    private final BackupService backupService;
    /**
     * Used only to move the restore record to RUNNING once the request is ready.
     */
    private final RestoreService restoreService;


    protected ParallelMirrorRestoreCommandProcessor(final ActionService actionService,
                                                    final ActionFactory actionFactory,
                                                    final BackupService backupService,
                                                    final RestoreService restoreService,
                                                    final AggregationRepository aggregationRepository,
                                                    final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
        this.restoreService = restoreService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        Optional<ClusterTopologyMappingResult> topologyMappingResOpt = Optional.ofNullable(exchangeProcessor.getNullableProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT));
        // A topology mapping result, when present, wins. Without one, the backup's stored topology
        // JSON is decoded, so the restore targets the same layout the backup was taken on.
        ClusterTopology clusterTopology = topologyMappingResOpt.isPresent()
                ? topologyMappingResOpt.get().getMappedTopology()
                : Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        Set<String> backupDatabases = getBackupDatabases(backup, clusterTopology);
        // A missing header counts as false, which selects archive mode OFF in the request below.
        boolean isClusterGroup = exchangeProcessor.getNullableHeader(HeaderAttribute.IS_CLUSTER_GROUP)
                .orElse(false);
        RestoreRequestCamelDto restoreRequest = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        RestoreType restoreType = exchangeProcessor.getProperty(RequestAttribute.RESTORE_TYPE);
        // флаг что при завершении экшена итоговым шагом станет восстановление mirror сегментов
        exchangeProcessor.setHeader(HeaderAttribute.NEED_TO_RESTORE_MIRRORS, true);

        // Copying into a HashSet drops duplicates from the requested list. For example, a request
        // of [a, a, b] against backup databases {a, b} still counts as all databases in
        // areAllDatabases.
        Set<String> restoredDatabases = new HashSet<>(restoreRequest.getRestoredDatabases());
        Set<String> excludedDatabases = getExcludedDatabases(backupDatabases, restoredDatabases);

        String rpMap = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_POINT_MAP);
        // The host-segment map comes from the topology chosen above, but the topology field
        // carries the backup's stored JSON unchanged, even when a mapping exists. A cluster group
        // gets archive mode PRESERVE and any other cluster gets OFF. mirrorRestoreMode PARALLEL
        // together with isMirrorsRestored true mark mirrors as part of this same request.
        StartRestoreRequest request = StartRestoreRequest.builder()
                .restorePointName(restoreRequest.getRpName())
                .stanzaName(backupConfig.getStanzaName())
                .hostSegmentBackupNameMap(backupService.getHostSegmentBackupNameMapIncludingMirrors(clusterTopology))
                .databases(restoredDatabases)
                .excludedDatabases(excludedDatabases)
                .allDatabases(areAllDatabases(backupDatabases, restoredDatabases))
                .isDelta(restoreRequest.getIsDelta())
                .isForce(restoreRequest.getIsForce())
                .processCount(restoreRequest.getProcessMax())
                .restoreType(restoreType)
                .mirrorRestoreMode(MirrorRestoreMode.PARALLEL)
                .backupConfigId(backupConfig.getId())
                .repoHash(backupConfig.getRepoHash())
                .rpMap(rpMap)
                .topology(backup.getTopology())
                .pgbackrestArchiveMode(isClusterGroup ? PgbackrestArchiveMode.PRESERVE : PgbackrestArchiveMode.OFF)
                .isMirrorsRestored(true)
                .build();

        // These four headers describe the agent call: the gRPC method, the JSON-encoded request,
        // which segments receive it (all except standby), and which aggregation consumer handles
        // the replies.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_RESTORE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_EXCEPT_STANDBY);
        exchangeProcessor.setHeader(HeaderAttribute.AGGREGATE_CONSUMER, AggregationConsumerType.START_RESTORE);
        // Stores the config's timeline id on the exchange for use by later steps of the route.
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, backupConfig.getTimelineId());
        // The status changes only after the request and all headers are built. An exception
        // earlier in this method leaves the restore record as it was.
        restoreService.updateStatus(exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID), RestoreStatus.RUNNING);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.PARALLEL_MIRROR_RESTORE_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }

    /**
     * Plain set equality, so order does not matter. {a, b} against {b, a} gives true and {a}
     * against {a, b} gives false.
     */
    private boolean areAllDatabases(Set<String> backupDatabases, Set<String> restoredDatabases) {
        return backupDatabases.equals(restoredDatabases);
    }
}
