/*
 * Reads the live layout of a cluster through its dispatcher agent, builds a ClusterTopology from
 * it, validates it and stores it for later route steps. process first resolves agents by role for
 * the target cluster and takes the dispatcher, then asks the dispatcher for per-host segment
 * configurations and for the gp_interconnect_type setting. The factory combines the cluster id,
 * that map and the interconnect type into one topology, which the validator checks against the
 * dispatcher and the same agent maps. Only a valid topology reaches the CURRENT_CLUSTER_TOPOLOGY
 * header; otherwise a ClusterTopologyValidationException stops the step.
 */
package io.arenadata.adbm.core.camel.common.processor;

import ADBM.agent.AdbSegmentConfiguration;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.exception.ClusterTopologyValidationException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.factory.topology.ClusterTopologyFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyValidationResult;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.DatabaseInfoService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.topology.ClusterTopologyValidator;
import io.arenadata.adbm.core.service.topology.HostSegmentGroupProvider;

import java.util.List;
import java.util.Map;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("getClusterTopologyProcessor")
public class GetClusterTopologyProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(GetClusterTopologyProcessor.class);

    /**
     * Supplies the map of segment configurations, read through the dispatcher.
     */
    private final HostSegmentGroupProvider hostSegmentGroupProvider;
    /**
     * Used here only to read one database setting through the dispatcher.
     */
    private final DatabaseInfoService databaseInfoService;
    private final ClusterTopologyFactory clusterTopologyFactory;
    private final ClusterTopologyValidator clusterTopologyValidator;
    private final AgentProvider agentProvider;

    public GetClusterTopologyProcessor(ActionService actionService,
                                       ActionFactory actionFactory,
                                       HostSegmentGroupProvider hostSegmentGroupProvider,
                                       DatabaseInfoService databaseInfoService,
                                       ClusterTopologyFactory clusterTopologyFactory,
                                       ClusterTopologyValidator clusterTopologyValidator,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext, AgentProvider agentProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.hostSegmentGroupProvider = hostSegmentGroupProvider;
        this.databaseInfoService = databaseInfoService;
        this.clusterTopologyFactory = clusterTopologyFactory;
        this.clusterTopologyValidator = clusterTopologyValidator;
        this.agentProvider = agentProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // The same agent maps object is used both to find the dispatcher and, below, for
        // validation, so both see the same agents.
        AgentByRoleMaps agentByRoleMaps = agentProvider.getAgentByRoleMap(exchangeProcessor, clusterId);
        AgentServerStub dispatcher = agentByRoleMaps.getDispatcher(clusterId);
        // The map is handed to the factory unchanged, together with the cluster id and
        // interconnect type.
        Map<String, List<AdbSegmentConfiguration>> hostSegmentConfigMap =
                hostSegmentGroupProvider.getHostSegmentConfigMap(dispatcher);
        // The setting comes back as a string and is passed straight to the factory without any
        // check here.
        String interconnectType = databaseInfoService.getPgSetting(dispatcher, "gp_interconnect_type");
        ClusterTopology currentClusterTopology = clusterTopologyFactory.create(clusterId, hostSegmentConfigMap,
                interconnectType);
        // Logged at trace level, unlike the info log in the backup-based variant, so it appears
        // only when trace logging is enabled for this class.
        log.trace("Current cluster topology {}", currentClusterTopology);

        ClusterTopologyValidationResult validationResult =
                clusterTopologyValidator.validate(currentClusterTopology, dispatcher, agentByRoleMaps);
        // A failed check throws with the cluster name and the validator's message and leaves the
        // header unset.
        if (!validationResult.isValid()) {
            throw new ClusterTopologyValidationException(currentClusterTopology.getClusterName(),
                    validationResult.getErrorMessage());
        }

        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY, currentClusterTopology);
    }

    /**
     * Gives the action type GET_CLUSTER_TOPOLOGY and passes the previous action and child flag
     * through unchanged.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_CLUSTER_TOPOLOGY)
                .asChildAction(asChildAction)
                .build();
    }
}
