/*
 * Makes the agent-by-role map for the target cluster name the host of the first primary segment as
 * its dispatcher. While the dispatcher does not match that host and retries remain, it sleeps,
 * refreshes agent roles and discovery, and refetches the cluster's role map. The result is stored
 * in the AGENT_BY_ROLE_MAPS header. If the topology has no primary, it logs a warning and leaves
 * the exchange unchanged. The step is recorded as its own ADPG_ACTUALIZE_AGENT_ROLE_MAP action.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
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

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ActualizeAgentRoleMapProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(ActualizeAgentRoleMapProcessor.class);
    private final AgentServerInfoService agentServerInfoService;
    private final AgentDiscoveryService agentDiscoveryService;
    private final AgentProvider agentProvider;
    /**
     * Pause before each refresh attempt and the upper bound on attempts, both read from the
     * actualizeAgentRoleMap timeout properties.
     */
    private final long updateAgentRoleIntervalMs;
    private final long maxRetries;

    public ActualizeAgentRoleMapProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext, AgentServerInfoService agentServerInfoService, AgentDiscoveryService agentDiscoveryService, AgentProvider agentProvider, RouteTimeoutProperties properties) {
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
        Optional<String> leader = findLeader(clusterTopology);
        if (leader.isEmpty()) {
            log.warn("Failed to find leader in ADPG topology: {}", clusterTopology);
            return;
        }
        // If no map is on the header, an empty one is used and filled during the loop.
        AgentByRoleMaps agentRoleMap = (AgentByRoleMaps) exchangeProcessor.getNullableHeader(HeaderAttribute.AGENT_BY_ROLE_MAPS)
                .orElseGet(AgentByRoleMaps::new);
        int attempt = 0;
        // The check runs before each attempt and once more after the last refresh. With maxRetries
        // 3 and a dispatcher that never matches, there are 3 sleeps and refreshes and 4 checks.
        // The method then returns normally and the route continues with the last fetched map. With
        // maxRetries 0, nothing is refreshed.
        while (!isAgentByRoleMapValid(agentRoleMap, leader.get(), clusterId) && attempt < maxRetries) {
            attempt++;
            try {
                // After an interrupt the flag is restored and the refresh still runs. Later sleeps
                // then throw at once, so the remaining attempts proceed without waiting.
                Thread.sleep(updateAgentRoleIntervalMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

            // Roles are updated and the discovery cache is refreshed before the map is fetched, so
            // the fetch follows those updates.
            agentServerInfoService.actualizeAgentsRoles(clusterId);
            agentDiscoveryService.refreshCache();
            Map<AgentRole, Set<AgentServerStub>> agents = agentProvider.getAllAgentsByRoleMapWithRetry(clusterId, true);
            // Only this cluster's entry is replaced; entries for other clusters in the map are
            // kept.
            agentRoleMap.getAgentsByClusterId().put(clusterId, agents);

            exchangeProcessor.setHeader(HeaderAttribute.AGENT_BY_ROLE_MAPS, agentRoleMap);
        }
    }

    /**
     * Scans hosts and their segments in list order and returns the host of the first primary
     * found, so with several primaries the earliest one wins.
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
     * Any exception during the check, for instance a missing dispatcher or host name, counts as a
     * mismatch, so the loop retries instead of failing the route.
     */
    private boolean isAgentByRoleMapValid(AgentByRoleMaps agentRoleMap, String leader, int clusterId) {
        try {
            AgentServerStub dispatcher = agentRoleMap.getDispatcher(clusterId);
            String dispatcherHostName = dispatcher.getHostName();
            boolean result = dispatcherHostName.equalsIgnoreCase(leader);
            if (!result) {
                log.warn("Dispatcher agent [{}] for clusterId [{}] doesnt match expected leader [{}]", dispatcherHostName, clusterId, leader);
            }
            return result;
        } catch (Exception e) {
            log.warn("Failed to check agent by role maps: {}", e.getMessage());
            return false;
        }
    }

    /**
     * Describes the action created for this step, linked to the previous action and optionally as
     * its child.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_ACTUALIZE_AGENT_ROLE_MAP)
                .asChildAction(asChildAction)
                .build();
    }
}
