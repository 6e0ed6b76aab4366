/*
 * Turns successful agent replies to a restore start into per-segment progress records and saves
 * them against the action. accept picks the cluster topology, preferring the mapped topology from
 * the exchange and otherwise decoding the topology stored on the nearest backup. It hands each
 * successful response to updateRestoreProgress. That method matches each reported segment to the
 * backup info kept in the topology, builds one progress message per response and passes it to the
 * progress service.
 */
package io.arenadata.adbm.core.camel.common.consumer.impl;

import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmProgress;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.RestoreInfoResponse;
import io.arenadata.adbm.core.camel.common.consumer.AggregationConsumer;
import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionProgressService;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class StartRestoreAggregationConsumer implements AggregationConsumer {
    protected final ActionService actionService;
    private final ActionProgressService actionProgressService;

    @Override
    public void accept(AgentResponseBody newResponse,
                       AgentResponseBody oldResponse,
                       ExchangeProcessor exchangeProcessor) {
        // The backup is only read from when no topology mapping result is present, since the
        // mapped topology takes priority.
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        ClusterTopologyMappingResult topologyMappingResult =
                exchangeProcessor.getNullableProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);
        ClusterTopology clusterTopology = topologyMappingResult != null ? topologyMappingResult.getMappedTopology()
                : Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        // A restore detail with no backup info throws out of this loop, so any responses after it
        // in the list are not processed.
        newResponse.getResponses().stream()
                .filter(AgentResponse::isSuccess)
                .forEach(response -> updateRestoreProgress(response, clusterTopology));
    }

    @Override
    public AggregationConsumerType getType() {
        // Identifies this consumer as the START_RESTORE kind of aggregation consumer.
        return AggregationConsumerType.START_RESTORE;
    }

    private void updateRestoreProgress(AgentResponse agentResponse, ClusterTopology clusterTopology) {
        // A response with no JSON body, or one whose body has no restore details, adds no progress
        // and is skipped quietly.
        if (agentResponse.getJsonBody() == null) {
            return;
        }

        RestoreInfoResponse restoreResponse = agentResponse.getJsonBody().mapTo(RestoreInfoResponse.class);

        if (restoreResponse.getRestoreDetails() == null) {
            return;
        }

        UUID actionId = agentResponse.getActionId();
        AdbmGrpcProgressResponse.Builder progressResponse = AdbmGrpcProgressResponse.newBuilder();
        // Segments from every host are flattened into one lookup keyed by segment id, and segments
        // without backup info are left out. Collectors.toMap throws IllegalStateException if two
        // segments share an id.
        Map<Integer, BackupInfoDetail> segmentBackupMap = clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .filter(segment -> segment.getBackupInfo() != null)
                .collect(Collectors.toMap(Segment::getSegmentId, Segment::getBackupInfo));

        restoreResponse.getRestoreDetails().forEach(restoreDetail -> {
            BackupInfoDetail bid = segmentBackupMap.get(restoreDetail.getSegmentId());
            if (bid == null) {
                // This exception is raised outside the try below, so it is not logged here and it
                // propagates to the caller of accept.
                throw new IllegalArgumentException("Backup info for segment " + restoreDetail.getSegmentId() + " not found.");
            }

            // Complete and total are both the segment's database size, so each reported segment
            // shows as fully restored. For example, segment 3 with a size of 500 gets complete 500
            // and total 500, stamped with its restore finish time.
            progressResponse.addProgress(AdbmProgress.newBuilder()
                    .setSegmentId(restoreDetail.getSegmentId())
                    .setRole(restoreDetail.isMirror() ? "m" : "p")
                    .setComplete(bid.getDatabaseSize())
                    .setTotal(bid.getDatabaseSize())
                    .setTimestamp(restoreDetail.getRestoreFinish())
                    .build());
        });

        // The action id from the agent response becomes the operation id, which links this
        // progress to its action.
        progressResponse.setHeaders(Headers.newBuilder()
                .setOperationId(actionId.toString())
                .build());

        // Errors from saving progress are logged and swallowed, so one failed save does not stop
        // the remaining responses.
        try {
            actionProgressService.progressAction(progressResponse.build());
        } catch (Exception ex) {
            log.error("Couldn't save backup progress: {}", ex.getMessage(), ex);
        }
    }
}
