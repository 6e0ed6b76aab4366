/*
 * Aggregates agent replies when a backup starts and records what they report. Each call joins the
 * earlier and new agent responses and extracts backup info from the successful ones. That info is
 * attached to the primary segments of the target cluster's active topology, which is then stored
 * on the backup entity. Every reported segment is also published as complete progress for the
 * exchange's action. Nothing is changed when no usable backup info is found.
 */
package io.arenadata.adbm.core.camel.common.consumer.impl;

import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmProgress;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.BackupInfoResponse;
import io.arenadata.adbm.core.camel.common.consumer.AggregationConsumer;
import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionProgressService;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.vertx.core.json.Json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

import static java.util.Optional.ofNullable;
import static java.util.stream.Collectors.toList;

@Slf4j
@RequiredArgsConstructor
@Service
public class StartBackupAggregationConsumer implements AggregationConsumer {
    protected static final int MILLIS_IN_SECOND = 1000;
    protected final ActionService actionService;
    private final BackupService backupService;
    private final ActionProgressService actionProgressService;

    @Override
    public void accept(final AgentResponseBody newResponse,
                       final AgentResponseBody oldResponse,
                       final ExchangeProcessor exchangeProcessor) {
        // Old responses come first, then new ones; without a previous aggregate only the new ones
        // count.
        final List<AgentResponse> responses = new ArrayList<>();
        if (oldResponse != null) {
            responses.addAll(oldResponse.getResponses());
            responses.addAll(newResponse.getResponses());
        } else {
            responses.addAll(newResponse.getResponses());
        }

        // The whole accumulated list is reprocessed on every call, so topology and progress
        // reflect all responses received so far.
        updateClusterTopology(responses, exchangeProcessor);
    }

    @Override
    public AggregationConsumerType getType() {
        return AggregationConsumerType.START_BACKUP;
    }

    private void updateClusterTopology(final Collection<AgentResponse> agentResponses,
                                       final ExchangeProcessor exchangeProcessor) {
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);

        List<BackupInfoResponse> backupInfoResponses = getBackupInfoFromAgentResponses(agentResponses);
        Map<String, Map<Integer, BackupInfoDetail>> backupInfoMap = backupService.getHostSegmentBackupInfoMap(backupInfoResponses, backupConfig);
        // An empty map means no usable backup info, and then neither the backup nor the progress
        // is touched.
        if (!backupInfoMap.isEmpty()) {
            Integer clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
            ActiveClusterTopology lastActiveClusterTopology = actionService.getActiveClusterTopology(clusterId);
            ClusterTopology clusterTopology = lastActiveClusterTopology.getClusterTopology();
            BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
            // Backup info is written into the topology object before encoding, so the stored JSON
            // carries it.
            updateClusterTopology(clusterTopology, backupInfoMap);
            backup.setTopology(Json.encode(clusterTopology));
            // Progress is reported before the backup entity is updated, and its failures are
            // logged without stopping that update.
            updateBackupProgress(backupInfoMap, actionId);
            backupService.update(backup);
        }
    }

    private void updateClusterTopology(final ClusterTopology clusterTopology,
                                       final Map<String, Map<Integer, BackupInfoDetail>> hostSegmentBackupInfoMap) {
        // Hosts missing from the map keep their segments unchanged.
        clusterTopology.getSegmentHostConfigurations().forEach(shc ->
                ofNullable(hostSegmentBackupInfoMap.get(shc.getHost()))
                        .ifPresent(backupInfoSegmentMap ->
                                initBackupInfoInSegments(shc.getSegmentConfigurations(), backupInfoSegmentMap)));
    }

    private void updateBackupProgress(Map<String, Map<Integer, BackupInfoDetail>> hostSegmentBackupInfoMap,
                                      UUID actionId) {
        AdbmGrpcProgressResponse.Builder progressResponse = AdbmGrpcProgressResponse.newBuilder();
        // Each segment with backup info is reported as finished, role p, with complete and total
        // both equal to its database size. stopTime is multiplied by 1000, so 1500 becomes
        // 1500000.
        hostSegmentBackupInfoMap.values().stream()
                .flatMap(segmentMap -> segmentMap.values().stream())
                .map(bid -> AdbmProgress.newBuilder()
                        .setSegmentId(bid.getSegmentId())
                        .setRole("p")
                        .setComplete(bid.getDatabaseSize())
                        .setTotal(bid.getDatabaseSize())
                        .setTimestamp(bid.getStopTime() * 1000L)
                        .build())
                .forEach(progressResponse::addProgress);
        // The action id is passed as the operation id for these progress entries.
        progressResponse.setHeaders(Headers.newBuilder()
                .setOperationId(actionId.toString())
                .build());
        try {
            actionProgressService.progressAction(progressResponse.build());
        } catch (Exception ex) {
            log.error("Couldn't save backup progress: {}", ex.getMessage(), ex);
        }
    }

    /**
     * Failed agent responses are dropped; each successful body is mapped to BackupInfoResponse.
     */
    private List<BackupInfoResponse> getBackupInfoFromAgentResponses(final Collection<AgentResponse> agentResponses) {
        return agentResponses.stream()
                .filter(AgentResponse::isSuccess)
                .map(r -> r.getJsonBody().mapTo(BackupInfoResponse.class))
                .collect(toList());
    }

    private void initBackupInfoInSegments(final Collection<Segment> segments,
                                          final Map<Integer, BackupInfoDetail> backupInfoSegmentMap) {
        // Only primary segments receive backup info, matched by segment id within the host.
        // Segments without an entry are left as they were.
        segments.stream()
                .filter(s -> s.getConfiguration().isPrimary())
                .forEach(sc -> ofNullable(backupInfoSegmentMap.get(sc.getSegmentId()))
                        .ifPresent(sc::setBackupInfo));
    }
}
