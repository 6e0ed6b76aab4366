/*
 * Handles a cluster issue reported by an agent. ArchivePushFailure reports are ignored. Any other
 * reason replaces the cluster's archiving-failure issues with one new record and removes
 * restore-point creation from the cluster's allowed actions. It then flags the aggregated
 * exchanges of paused outgoing streams so those streams can only be restarted.
 */
package io.arenadata.adbm.core.service.impl;

import ADBM.common.BlockReason;
import ADBM.common.ClusterIssueRequest;

import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.AgentClusterIssueService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.ui.model.AvailableClusterActionDto;
import io.arenadata.adbm.core.ui.model.StreamStatusDto;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.enums.ComponentName;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class AgentClusterIssueServiceImpl implements AgentClusterIssueService {

    private final ClusterService clusterService;
    private final AggregationRepository aggregationRepository;
    private final CamelContext camelContext;
    private final StreamService streamService;

    @Override
    public void processClusterIssue(ClusterIssueRequest request) {
        // ArchivePushFailure leaves issues, actions and streams untouched.
        if (request.getReason() == BlockReason.ArchivePushFailure) {
            return;
        }

        // A malformed guid makes UUID.fromString throw IllegalArgumentException, the same type
        // thrown for an unknown cluster.
        val cluster = clusterService.getByGuid(UUID.fromString(request.getClusterGuid()));
        if (cluster == null) {
            throw new IllegalArgumentException("Cluster with guid " + request.getClusterGuid() + " doesn't exist");
        }

        val clusterIssue = new ClusterIssueRecord();
        // The issue record is keyed by the cluster id.
        clusterIssue.setId(cluster.getId());
        clusterIssue.setComponent(ComponentName.pgbackrest);
        clusterIssue.setDetails("Archive command %s failed due to %s"
                .formatted(request.getArchiveCommand(), request.getReason()));
        clusterIssue.setIssueType(ClusterIssueType.archiving_failure);
        // Only issues of type archiving_failure are replaced; other issue types stay.
        clusterService.replaceIssues(cluster.getId(), List.of(clusterIssue), ClusterIssueType.archiving_failure);

        // Copied so that removing an entry leaves the shared static lists unchanged; clusters in a
        // group start from the group-leader set.
        List<AvailableClusterActionDto> availableActions = new ArrayList<>(cluster.getClusterGroupId() != null
                ? ClusterServiceImpl.AVAILABLE_ACTIONS_CLUSTER_GROUP_LEADER
                : ClusterServiceImpl.AVAILABLE_ACTIONS_DEFAULT);
        availableActions.remove(AvailableClusterActionDto.CREATE_RESTORE_POINT);
        clusterService.updateAllowedActions(cluster.getId(), availableActions);

        val filter = StreamCriteriaDto.builder()
                .sourceClusterId(cluster.getId())
                .streamStatuses(Set.of(StreamStatusDto.PAUSED)).build();
        // Paused streams whose source is this cluster; their exchanges are stored under the target
        // cluster id.
        streamService.getList(filter).forEach(stream -> {
            try {
                // Holding the repository's monitor keeps this read, flag and re-add from
                // interleaving with other code synchronized on the same object.
                synchronized (aggregationRepository) {
                    val exchanges = aggregationRepository.get(camelContext, stream.getTargetClusterId());
                    exchanges.forEach(exchange -> {
                        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
                        // Already-flagged exchanges are skipped; the rest are flagged and stored
                        // again under the target cluster and the route id of the action in the
                        // body.
                        if (!exchangeProcessor.getNullableHeader(HeaderAttribute.STREAM_CAN_ONLY_BE_RESTARTED).orElse(false)) {
                            exchangeProcessor.setHeader(HeaderAttribute.STREAM_CAN_ONLY_BE_RESTARTED, true);
                            ActionEntity action = exchangeProcessor.getBody();
                            aggregationRepository.add(stream.getTargetClusterId(), action.getRouteId(), exchange);
                        }
                    });
                }
            } catch (Exception ex) {
                // Failures are logged per stream and swallowed, so the remaining streams are still
                // processed.
                log.error("Error while updating exchange: {}", ex.getMessage(), ex);
            }
        });
    }
}
