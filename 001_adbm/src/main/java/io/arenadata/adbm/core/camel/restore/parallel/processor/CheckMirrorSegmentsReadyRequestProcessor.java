/*
 * Prepares the agent request that waits until mirror segments are synced after a restore. The
 * cluster topology comes from a topology mapping result when one is present, and otherwise from
 * the topology stored with the backup nearest to the restore target. The executor agents of the
 * active target cluster are then found, and each segment id is marked by whether every one of its
 * hosts has an executor. That map, the target strategy and the gRPC method go into headers for the
 * agent call.
 */
package io.arenadata.adbm.core.camel.restore.parallel.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.discovery.AgentDiscoveryService;
import io.vertx.core.json.Json;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class CheckMirrorSegmentsReadyRequestProcessor extends AbstractCommonActionProcessor {
    private final AgentDiscoveryService agentDiscoveryService;
    private final ClusterService clusterService;

    public CheckMirrorSegmentsReadyRequestProcessor(final ActionService actionService,
                                                    final ActionFactory actionFactory,
                                                    final AggregationRepository aggregationRepository,
                                                    final CamelContext camelContext,
                                                    AgentDiscoveryService agentDiscoveryService,
                                                    ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.agentDiscoveryService = agentDiscoveryService;
        this.clusterService = clusterService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // Read in every case, although the backup's topology is decoded only when no mapping
        // result is set.
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);

        ClusterTopologyMappingResult topologyMappingResult = exchangeProcessor.getNullableProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);
        ClusterTopology clusterTopology = topologyMappingResult != null ? topologyMappingResult.getMappedTopology()
                : Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        // The attribute is converted with intValue to get the id used for the active cluster
        // lookup.
        Integer targetClusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        ClusterEntity cluster = clusterService.getActive(targetClusterId);
        Collection<AgentServerStub> executors;
        // Clusters with a guid are looked up by that guid with the flag set to true; clusters
        // without one are looked up by name with the flag false.
        if (cluster.getGuid() != null) {
            executors = agentDiscoveryService.findByRoles(cluster.getGuid().toString(),
                    Set.of(AgentRole.EXECUTOR), true);
        } else {
            executors = agentDiscoveryService.findByRoles(cluster.getName(), Set.of(AgentRole.EXECUTOR), false);
        }
        // Matching against this list is plain string equality, so a segment host counts only when
        // it is spelled exactly as an executor's host name.
        List<String> agents = executors.stream().map(AgentServerStub::getHostName).collect(Collectors.toList());

        // Groups every segment configuration on all segment hosts by segment id and folds each
        // group with logical AND, starting from true. An id therefore maps to true only when each
        // of its configurations is on an executor host. For example, with agents [sdw1] and
        // segment 0 on sdw1 and sdw2, the fold gives true && true && false = false. Ids with no
        // configuration get no entry at all.
        Map<Integer, Boolean> hasMirrorsMap = clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(sch -> sch.getSegmentConfigurations().stream())
                .map(Segment::getConfiguration)
                .collect(Collectors.groupingBy(SegmentConfiguration::getSegmentId,
                        Collectors.reducing(true, sc -> agents.contains(sc.getHost()), (h1, h2) ->
                                h1 && h2)));

        // Json.encode writes the Integer keys as JSON object keys, which are strings, for example
        // {"0":false,"1":true}.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(hasMirrorsMap));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_EXCEPT_MASTER);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.AWAIT_MIRROR_SYNCED);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_MIRROR_SEGMENTS_STARTED)
                .asChildAction(asChildAction)
                .build();
    }
}
