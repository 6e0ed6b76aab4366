/*
 * Completes the backup entity created earlier in the route, using what the agents reported about
 * the backup. Agent response bodies are converted into backup info objects and grouped by the
 * backup service into a host-to-segment-id map. That info is attached to each primary segment of
 * the cluster's active topology that has none yet, and the filled topology is stored on the backup
 * as JSON. Whether or not agent responses are present, the backup's update time is set to the
 * current UTC time and its name is rebuilt from its type, that time and its current name. The
 * entity is changed in place, so later steps reading the BACKUP property see these values.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.model.response.BackupInfoResponse;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.utils.BackupUtil;
import io.vertx.core.json.Json;
import lombok.extern.slf4j.Slf4j;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("createBackupFromAgentResponseProcessor")
@Slf4j
public class CreateBackupFromAgentResponseProcessor extends SimpleActionProcessor {
    private final BackupService backupService;

    protected CreateBackupFromAgentResponseProcessor(final ActionService actionService,
                                                     final ActionFactory actionFactory,
                                                     final BackupService backupService,
                                                     final AggregationRepository aggregationRepository,
                                                     final CamelContext camelContext) {
        super(actionService,
                actionFactory,
                aggregationRepository,
                camelContext);
        this.backupService = backupService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
        // This topology is the cluster's active one read at this step, not the one serialized when
        // the backup was created. It is mutated in place before encoding.
        ActiveClusterTopology lastActiveClusterTopology = actionService.getActiveClusterTopology(clusterId);
        ClusterTopology clusterTopology = lastActiveClusterTopology.getClusterTopology();
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        // Without the agent result header the backup's stored topology is left untouched; only the
        // time and name below change.
        exchangeProcessor.getNullableHeader(HeaderAttribute.AGENT_RESPONSE_RESULT).ifPresent(responseResult -> {
            List<BackupInfoResponse> agentResponseBackupInfos = getBackupInfoFromAgentResponses(responseResult);
            final Map<String, Map<Integer, BackupInfoDetail>> hostSegmentBackupInfoMap =
                    backupService.getHostSegmentBackupInfoMap(agentResponseBackupInfos, backupConfig);
            updateClusterTopology(clusterTopology, hostSegmentBackupInfoMap);
            // Encoding happens only after updateClusterTopology returns, so a lookup failure there
            // throws before the backup's topology is overwritten.
            backup.setTopology(Json.encode(clusterTopology));
        });

        backup.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));
        // The name is derived from the update time, so the time has to be set on the line before;
        // the previous name is passed in as well.
        backup.setName(BackupUtil.getBackupDescription(backup.getType(), backup.getUpdateTime(), backup.getName()));
    }

    /**
     * Responses without a JSON body are dropped, so the list can be shorter than the number of
     * agents, and an empty response map yields an empty list.
     */
    private List<BackupInfoResponse> getBackupInfoFromAgentResponses(AgentResponseResult response) {
        return response.getAgentResponseMap().values().stream()
                .map(AgentResponse::getJsonBody)
                .filter(Objects::nonNull)
                .map(json -> json.mapTo(BackupInfoResponse.class))
                .collect(Collectors.toList());
    }

    /**
     * Only primary segments whose backup info is still null are filled, so segments that already
     * carry info keep it. The lookup goes first by the segment's host, then by its segment id. A
     * missing host throws IllegalStateException from inside forEach, and segments handled before
     * that point keep the info already set on them.
     */
    private void updateClusterTopology(final ClusterTopology clusterTopology,
                                       final Map<String, Map<Integer, BackupInfoDetail>> hostSegmentBackupInfoMap) {
        clusterTopology.getSegmentHostConfigurations()
                .stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .filter(sc -> sc.getConfiguration().isPrimary())
                .filter(sc -> Objects.isNull(sc.getBackupInfo()))
                .forEach(sc -> Optional.ofNullable(hostSegmentBackupInfoMap.get(sc.getConfiguration().getHost()))
                        .ifPresentOrElse(bis -> initBackupInfoInSegment(sc, bis),
                                () -> {
                                    throw new IllegalStateException(String.format(
                                            "Couldn't find backup info for host %s, segmentId %s",
                                            sc.getConfiguration().getHost(),
                                            sc.getSegmentId()));
                                }));
    }

    /**
     * Sets the segment's backup info from the entry for its segment id, or throws
     * IllegalStateException naming the segment. For example, a host map holding only ids 0 and 1
     * fails for segment 2.
     */
    private void initBackupInfoInSegment(final Segment segment,
                                         final Map<Integer, BackupInfoDetail> backupInfoSegmentMap) {
        Optional.ofNullable(backupInfoSegmentMap.get(segment.getSegmentId()))
                .ifPresentOrElse(segment::setBackupInfo, () -> {
                    throw new IllegalStateException(
                            String.format("Couldn't find backup info for segmentId %s", segment.getSegmentId()));
                });
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction,
                                                  final boolean asChildAction) {
        // Records this step as a CREATE_BACKUP_FROM_AGENT_RESPONSE action chained to the previous
        // action.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_BACKUP_FROM_AGENT_RESPONSE)
                .asChildAction(asChildAction)
                .build();
    }
}
