/*
 * Checks that the agent recorded as dispatcher for a cluster runs on the host the current topology
 * names as primary, and refreshes the agent role maps until they agree. The topology comes from
 * the CURRENT_CLUSTER_TOPOLOGY header and the role maps from AGENT_BY_ROLE_MAPS, and earlier steps
 * must have set both. On a mismatch it waits and asks the agent info service to actualize roles.
 * It then refreshes the discovery cache and reloads the cluster's agents by role, repeating up to
 * a configured count. A mismatch never fails the step: retrying simply stops, and the last loaded
 * map stays in the header.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.configuration.properties.RouteTimeoutProperties;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.discovery.AgentDiscoveryService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.val;
import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Check if dispatchHost is equals to leader in cluster topology and try to update agent role map if needed
 */
@Component
public class ActualizeAgentRoleMapProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(ActualizeAgentRoleMapProcessor.class);
    private final AgentServerInfoService agentServerInfoService;
    private final AgentDiscoveryService agentDiscoveryService;
    private final AgentProvider agentProvider;

    /**
     * Pause before each refresh attempt; maxRetries caps the number of refreshes, so the
     * worst-case added wait is their product, for example 3 retries of 2000 ms give 6000 ms.
     */
    private final long updateAgentRoleIntervalMs;
    private final long maxRetries;

    public ActualizeAgentRoleMapProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext,
                                          AgentServerInfoService agentServerInfoService,
                                          AgentDiscoveryService agentDiscoveryService,
                                          AgentProvider agentProvider,
                                          RouteTimeoutProperties properties) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.agentServerInfoService = agentServerInfoService;
        this.agentDiscoveryService = agentDiscoveryService;
        this.agentProvider = agentProvider;
        this.updateAgentRoleIntervalMs = properties.getActualizeAgentRoleMap().getRetryIntervalMs();
        this.maxRetries = properties.getActualizeAgentRoleMap().getMaxRetries();
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        ClusterTopology clusterTopology = exchangeProcessor.getHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY);
        val leader = findLeader(clusterTopology);
        // Without a primary host there is nothing to compare the dispatcher with, so the step logs
        // and leaves the role maps untouched.
        if (leader.isEmpty()) {
            log.warn("Failed to find leader in adpg topology: {}", clusterTopology);
            return;
        }

        val agentRoleMap = exchangeProcessor.<AgentByRoleMaps>getHeader(HeaderAttribute.AGENT_BY_ROLE_MAPS);
        int attempt = 0;
        // The check runs before every attempt, so a map that is already valid causes no sleep and
        // no refresh. With maxRetries 3 and a dispatcher that never matches, the loop runs three
        // times and then exits without an error.
        while (!isAgentByRoleMapValid(agentRoleMap, leader.get(), clusterId) && attempt < maxRetries) {
            log.info("For clusterId {} dispatcher in agents role map is {}, but should be {}",
                    clusterId, agentRoleMap.getDispatcher(clusterId), leader);
            attempt++;
            try {
                Thread.sleep(this.updateAgentRoleIntervalMs);
            } catch (InterruptedException e) {
                // After an interrupt the flag is restored but the loop carries on, so the refresh
                // below still runs for this attempt.
                Thread.currentThread().interrupt();
            }
            // Roles are actualized first and the discovery cache is refreshed next, so the fetch
            // that follows comes after both updates.
            agentServerInfoService.actualizeAgentsRoles(clusterId);
            agentDiscoveryService.refreshCache();
            Map<AgentRole, Set<AgentServerStub>> agents =
                    agentProvider.getAllAgentsByRoleMapWithRetry(clusterId, true);
            // The fetched agents replace this cluster's entry inside the same map object, and the
            // header is set again with it so later steps see the update.
            agentRoleMap.getAgentsByClusterId().put(clusterId, agents);
            exchangeProcessor.setHeader(HeaderAttribute.AGENT_BY_ROLE_MAPS, agentRoleMap);
        }
    }

    /**
     * Takes the host of the first primary segment in topology order; with several primaries only
     * the first is used, and with none the result is empty.
     */
    private Optional<String> findLeader(ClusterTopology clusterTopology) {
        return clusterTopology.getSegmentHostConfigurations().stream()
                .map(SegmentHostConfiguration::getSegmentConfigurations)
                .flatMap(Collection::stream)
                .map(Segment::getConfiguration)
                .filter(SegmentConfiguration::isPrimary)
                .map(SegmentConfiguration::getHost)
                .findFirst();
    }

    /**
     * Host names are compared ignoring case; any exception while getting the dispatcher or its
     * host is logged and reported as invalid, so the caller retries instead of failing.
     */
    private boolean isAgentByRoleMapValid(AgentByRoleMaps agentRoleMap, String leader, int clusterId) {
        try {
            val dispatcher = agentRoleMap.getDispatcher(clusterId);
            return dispatcher.getHost().equalsIgnoreCase(leader);
        } catch (Exception e) {
            log.warn("Failed to check agent by role maps: {}", e.getMessage());
            return false;
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_ACTUALIZE_AGENT_ROLE_MAP)
                .asChildAction(asChildAction)
                .build();
    }

}
