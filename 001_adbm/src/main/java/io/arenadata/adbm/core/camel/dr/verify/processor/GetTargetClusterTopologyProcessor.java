/*
 * Reads the target cluster's current topology live through that cluster's dispatcher agent.
 * process takes TARGET_CLUSTER_ID from the request and resolves that cluster's dispatcher through
 * AgentProvider. From the dispatcher it reads the segment configurations, grouped by string key,
 * and the gp_interconnect_type server setting. It passes both, with the cluster id, to
 * ClusterTopologyFactory. The result is logged and published as the TARGET_CLUSTER_TOPOLOGY
 * header, which PrepareTopologyMappingProcessor maps the source topology onto. getNewActionParam
 * records the step as DR_GET_TARGET_CLUSTER_TOPOLOGY.
 */
package io.arenadata.adbm.core.camel.dr.verify.processor;

import ADBM.agent.AdbSegmentConfiguration;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.factory.topology.ClusterTopologyFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.DatabaseInfoService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.topology.HostSegmentGroupProvider;

import java.util.List;
import java.util.Map;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("getTargetClusterTopologyProcessor")
public class GetTargetClusterTopologyProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(GetTargetClusterTopologyProcessor.class);

    private final HostSegmentGroupProvider hostSegmentGroupProvider;
    private final DatabaseInfoService databaseInfoService;
    private final ClusterTopologyFactory clusterTopologyFactory;
    private final AgentProvider agentProvider;

    public GetTargetClusterTopologyProcessor(ActionService actionService,
                                             ActionFactory actionFactory,
                                             HostSegmentGroupProvider hostSegmentGroupProvider,
                                             DatabaseInfoService databaseInfoService,
                                             ClusterTopologyFactory clusterTopologyFactory,
                                             final AggregationRepository aggregationRepository,
                                             final CamelContext camelContext,
                                             final AgentProvider agentProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.hostSegmentGroupProvider = hostSegmentGroupProvider;
        this.databaseInfoService = databaseInfoService;
        this.clusterTopologyFactory = clusterTopologyFactory;
        this.agentProvider = agentProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The stored id is unboxed with intValue(). If the property is absent, the step fails here
        // with a NullPointerException before any agent is contacted.
        final int targetClusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        // The same targetClusterId selects the agent map and then the dispatcher within it. Both
        // the segment query and the setting query go through this one dispatcher.
        final AgentServerStub dispatcher = agentProvider.getAgentByRoleMap(exchangeProcessor, targetClusterId)
                .getDispatcher(targetClusterId);
        // Each map entry pairs a string key with the list of segment configurations that the
        // provider groups under it. The factory receives the map as returned.
        final Map<String, List<AdbSegmentConfiguration>> hostSegmentConfigMap =
                hostSegmentGroupProvider.getHostSegmentConfigMap(dispatcher);
        // The setting is read from the target cluster as a plain string and passed to the factory
        // unchanged. No default is applied here if it comes back empty.
        final String interconnectType = databaseInfoService.getPgSetting(dispatcher, "gp_interconnect_type");
        final ClusterTopology targetClusterTopology = clusterTopologyFactory.create(targetClusterId, hostSegmentConfigMap, interconnectType);
        // The full topology is logged at info level on every run.
        log.info("Target cluster topology {}", targetClusterTopology);
        exchangeProcessor.setHeader(HeaderAttribute.TARGET_CLUSTER_TOPOLOGY, targetClusterTopology);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_GET_TARGET_CLUSTER_TOPOLOGY)
                .asChildAction(asChildAction)
                .build();
    }
}
