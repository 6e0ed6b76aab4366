/*
 * Builds the START_RESTORE agent request that copies a source cluster's backup into a target as
 * part of a stream. It marks the restore RUNNING and the stream COPYING, and records a
 * STREAM_COPY_COMMAND action. Unlike the self-restore path, it reads the source backup config and
 * requires a topology mapping. It also judges mirrors against the target cluster topology header
 * and flags the request with the stream id and the source timeline. The encoded request and
 * routing headers target all primary segments and aggregate replies through the START_RESTORE
 * consumer.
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
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.StreamService;
import io.vertx.core.json.Json;

import java.util.HashSet;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class StreamCopyCommandProcessor extends AbstractRestoreActionProcessor {
    /**
     * Builds the host/segment to backup name map from the mapped topology.
     */
    private final BackupService backupService;
    /**
     * Moves the restore record to RUNNING after the headers are set.
     */
    private final RestoreService restoreService;
    /**
     * Moves the stream to COPYING after the restore status is updated.
     */
    private final StreamService streamService;

    protected StreamCopyCommandProcessor(ActionService actionService,
                                         ActionFactory actionFactory, BackupService backupService,
                                         RestoreService restoreService, StreamService streamService,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
        this.restoreService = restoreService;
        this.streamService = streamService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        BackupConfigEntity sourceBackupConfig = exchangeProcessor.getProperty(RouteDataAttribute.SOURCE_BACKUP_CONFIG);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        // This is read with getProperty rather than the nullable variant the self-restore path
        // uses, so a mapping must already exist. Its mapped topology feeds both the backup
        // database list and the host/segment map.
        ClusterTopologyMappingResult topologyMappingResult =
                exchangeProcessor.getProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);
        Set<String> backupDatabases = getBackupDatabases(backup, topologyMappingResult.getMappedTopology());

        RestoreRequestCamelDto restoreRequest = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        RestoreType restoreType = exchangeProcessor.getProperty(RequestAttribute.RESTORE_TYPE);
        // The mirror decision is made against the target cluster's topology, not the mapped backup
        // topology.
        ClusterTopology targetClusterTopology = exchangeProcessor.getHeader(HeaderAttribute.TARGET_CLUSTER_TOPOLOGY);
        // The value is unboxed straight into a boolean, so this header must be present; the
        // self-restore path instead defaults a missing header to false.
        boolean isClusterGroup = exchangeProcessor.getHeader(HeaderAttribute.IS_CLUSTER_GROUP);
        boolean needToRestoreMirrors = needToRestoreMirrors(targetClusterTopology,
                restoreRequest.getMirrorRestoreMode());
        exchangeProcessor.setHeader(HeaderAttribute.NEED_TO_RESTORE_MIRRORS, needToRestoreMirrors);
        log.info("Need to restore mirrors: {}", needToRestoreMirrors);

        Set<String> restoredDatabases = new HashSet<>(restoreRequest.getRestoredDatabases());
        Set<String> excludedDatabases = getExcludedDatabases(backupDatabases, restoredDatabases);

        String rpMap = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_POINT_MAP);

        // The restore point name comes from the request DTO, and the archive mode is the reverse
        // of the self-restore path: OFF for cluster groups, PRESERVE otherwise.
        // isForStreamingRestorePoints is true only for STREAMING restores. sourceTimelineId
        // carries the source config's timeline, and the backup config id and repo hash also come
        // from the source config.
        StartRestoreRequest request = StartRestoreRequest.builder()
                .restorePointName(restoreRequest.getRpName())
                .stanzaName(sourceBackupConfig.getStanzaName())
                .hostSegmentBackupNameMap(backupService.getHostSegmentBackupNameMap(
                        topologyMappingResult.getMappedTopology()))
                .databases(restoredDatabases)
                .excludedDatabases(excludedDatabases)
                .allDatabases(areAllDatabases(backupDatabases, restoredDatabases))
                .isDelta(restoreRequest.getIsDelta())
                .isForce(restoreRequest.getIsForce())
                .processCount(restoreRequest.getProcessMax())
                .isForStream(true)
                .isForStreamingRestorePoints(restoreType == RestoreType.STREAMING)
                .streamId(streamDetails.getId())
                .restoreType(restoreType)
                .sourceTimelineId(sourceBackupConfig.getTimelineId())
                .mirrorRestoreMode(MirrorRestoreMode.fromValue(restoreRequest.getMirrorRestoreMode().getValue()))
                .backupConfigId(sourceBackupConfig.getId())
                .repoHash(sourceBackupConfig.getRepoHash())
                .rpMap(rpMap)
                .topology(backup.getTopology())
                .pgbackrestArchiveMode(isClusterGroup ? PgbackrestArchiveMode.OFF : PgbackrestArchiveMode.PRESERVE)
                .isMirrorsRestored(needToRestoreMirrors)
                .build();

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_RESTORE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS);
        exchangeProcessor.setHeader(HeaderAttribute.AGGREGATE_CONSUMER, AggregationConsumerType.START_RESTORE);
        // The value is unboxed into an int, so RESTORE_ID must be present on the exchange.
        int restoreId = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID);
        restoreService.updateStatus(restoreId, RestoreStatus.RUNNING);
        // The two updates run one after the other. If the restore status update throws, the stream
        // status is left as it was.
        streamService.updateStatus(streamDetails.getId(), StreamStatus.COPYING);
    }

    /**
     * True only on exact set equality. Example: backup {a,b} with request {a,b} gives true;
     * request {a} gives false.
     */
    private boolean areAllDatabases(Set<String> backupDatabases, Set<String> restoredDatabases) {
        return backupDatabases.equals(restoredDatabases);
    }

    /**
     * Creates the action record for this step with type STREAM_COPY_COMMAND, linked to the
     * previous action.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.STREAM_COPY_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
