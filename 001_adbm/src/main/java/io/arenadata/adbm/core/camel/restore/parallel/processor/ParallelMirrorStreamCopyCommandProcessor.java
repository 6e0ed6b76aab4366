/*
 * Prepares the agent call that copies data for a stream by running a parallel restore of primaries
 * and mirrors from the source cluster's backups. It reads the stream details, source backup
 * config, nearest backup and topology mapping result from the exchange. It builds a
 * StartRestoreRequest flagged for stream use, sets the agent routing headers and moves both the
 * restore to RUNNING and the stream to COPYING. Unlike the non-stream command, it has no fallback
 * to the backup's own topology, so a topology mapping result must already be on the exchange.
 */
package io.arenadata.adbm.core.camel.restore.parallel.processor;

import io.arenadata.adbm.common.model.action.ActionType;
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
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.StreamService;
import io.vertx.core.json.Json;

import java.util.HashSet;
import java.util.Set;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ParallelMirrorStreamCopyCommandProcessor extends AbstractRestoreActionProcessor {
    private final static Logger log = LoggerFactory.getLogger(ParallelMirrorStreamCopyCommandProcessor.class);
    /**
     * Used only for the host-to-segment backup name map, built from the mapped topology with
     * mirrors included.
     */
    private final BackupService backupService;
    private final RestoreService restoreService;
    /**
     * Used only to move the stream to COPYING at the end of process.
     */
    private final StreamService streamService;

    protected ParallelMirrorStreamCopyCommandProcessor(final ActionService actionService,
                                                final ActionFactory actionFactory,
                                                final BackupService backupService,
                                                final RestoreService restoreService,
                                                final StreamService streamService,
                                                final AggregationRepository aggregationRepository,
                                                final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
        this.restoreService = restoreService;
        this.streamService = streamService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        // The source cluster's backup config supplies the stanza, timeline, config id and repo
        // hash. The stream reads from that repository.
        BackupConfigEntity sourceBackupConfig = exchangeProcessor.getProperty(RouteDataAttribute.SOURCE_BACKUP_CONFIG);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        ClusterTopologyMappingResult topologyMappingResult =
                exchangeProcessor.getProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);
        // Backup databases are derived from the mapped topology, the same topology the
        // host-segment map below uses.
        Set<String> backupDatabases = getBackupDatabases(backup, topologyMappingResult.getMappedTopology());
        RestoreRequestCamelDto restoreRequest = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        RestoreType restoreType = exchangeProcessor.getProperty(RequestAttribute.RESTORE_TYPE);
        // флаг что при завершении экшена итоговым шагом станет восстановление mirror сегментов
        exchangeProcessor.setHeader(HeaderAttribute.NEED_TO_RESTORE_MIRRORS, true);
        // Read with getHeader and unboxed to a primitive boolean. Unlike the non-stream command,
        // this read supplies no default for an absent header.
        boolean isClusterGroup = exchangeProcessor.getHeader(HeaderAttribute.IS_CLUSTER_GROUP);

        // The HashSet removes duplicate names, so [a, a] against backup databases {a} counts as
        // all databases.
        Set<String> restoredDatabases = new HashSet<>(restoreRequest.getRestoredDatabases());
        Set<String> excludedDatabases = getExcludedDatabases(backupDatabases, restoredDatabases);

        String rpMap = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_POINT_MAP);
        // Archive mode is the reverse of the non-stream command: a cluster group gets OFF and any
        // other cluster gets PRESERVE. isForStreamingRestorePoints is true only when restoreType
        // is STREAMING. The topology field is the backup's stored JSON, not the mapped topology.
        StartRestoreRequest request = StartRestoreRequest.builder()
                .restorePointName(restoreRequest.getRpName())
                .stanzaName(sourceBackupConfig.getStanzaName())
                .hostSegmentBackupNameMap(backupService
                        .getHostSegmentBackupNameMapIncludingMirrors(topologyMappingResult.getMappedTopology()))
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
                .mirrorRestoreMode(MirrorRestoreMode.PARALLEL)
                .backupConfigId(sourceBackupConfig.getId())
                .repoHash(sourceBackupConfig.getRepoHash())
                .rpMap(rpMap)
                .topology(backup.getTopology())
                .pgbackrestArchiveMode(isClusterGroup ? PgbackrestArchiveMode.OFF : PgbackrestArchiveMode.PRESERVE)
                .build();


        // These headers name the gRPC method, the JSON payload, the segments addressed (all except
        // standby) and the START_RESTORE consumer for the replies.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_RESTORE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_EXCEPT_STANDBY);
        exchangeProcessor.setHeader(HeaderAttribute.AGGREGATE_CONSUMER, AggregationConsumerType.START_RESTORE);
        // Restore and stream statuses change only after the request and headers are built. An
        // exception earlier in this method leaves both records untouched.
        int restoreId = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID);
        restoreService.updateStatus(restoreId, RestoreStatus.RUNNING);
        streamService.updateStatus(streamDetails.getId(), StreamStatus.COPYING);
    }

    /**
     * Set equality, so order is ignored. {a, b} against {a} gives false and excludedDatabases then
     * carries b.
     */
    private boolean areAllDatabases(Set<String> backupDatabases, Set<String> restoredDatabases) {
        return backupDatabases.equals(restoredDatabases);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        // Types the recorded action as PARALLEL_MIRROR_STREAM_COPY_COMMAND, linked to the previous
        // action.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.PARALLEL_MIRROR_STREAM_COPY_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
