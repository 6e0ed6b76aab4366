/*
 * Holds a restore route until the ADPG cluster reports a healthy topology or a configured deadline
 * passes. Each round asks an ADPG agent of the target cluster for the current topology. The
 * cluster counts as healthy only when every member is either a running leader or a streaming
 * replica. Errors while reading or testing the topology count as unhealthy rounds rather than
 * ending the wait. If the deadline passes while the cluster is still unhealthy, the step fails
 * with an exception carrying the last topology seen.
 */
package io.arenadata.adbm.core.camel.adpg.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.configuration.properties.RouteTimeoutProperties;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.impl.adpg.AdpgClusterTopologyService;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel;

import lombok.val;
import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Процессор проверки состояния кластера после подмены данных
 */
@Component
public class AdpgClusterHealthCheckProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(AdpgClusterHealthCheckProcessor.class);
    /**
     * Total wait budget, derived as interval times retry count; with a 5000 ms interval and 12
     * retries the deadline falls 60000 ms after the check starts.
     */
    private final long clusterRestoreTimeoutMs;
    private final long clusterRestoreCheckIntervalMs;

    private final AgentProvider agentProvider;
    private final AdpgClusterTopologyService adpgClusterTopologyService;

    public AdpgClusterHealthCheckProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext,
                                           AgentProvider agentProvider,
                                           AdpgClusterTopologyService adpgClusterTopologyService,
                                           RouteTimeoutProperties properties) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.agentProvider = agentProvider;
        this.adpgClusterTopologyService = adpgClusterTopologyService;
        this.clusterRestoreCheckIntervalMs = properties.getAdpgClusterHealthCheck().getRetryIntervalMs();
        this.clusterRestoreTimeoutMs =
                clusterRestoreCheckIntervalMs * properties.getAdpgClusterHealthCheck().getMaxRetries();
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        try {
            int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
            // The deadline is fixed once per call, so time spent in agent calls and in sleeps all
            // counts against the same budget.
            long deadLine = System.currentTimeMillis() + clusterRestoreTimeoutMs;
            log.debug("Await cluster recover after restore: deadLine: {}, currentTime: {}",
                    deadLine, System.currentTimeMillis());
            // Kept outside the loop so the failure message can show the last topology read; it
            // stays null if every topology call threw.
            AdpgcAgentModel.Topology topology = null;
            boolean isClusterHealthy;
            do {
                // The agent is looked up again on every round rather than once before the loop,
                // and this lookup sits outside the try, so an exception from it ends the step.
                val stub = agentProvider.getAnyAdpgAgent(clusterId);
                try {
                    topology = adpgClusterTopologyService.getClusterTopology(stub);
                    isClusterHealthy = isClusterHealthy(topology);
                } catch (Exception e) {
                    log.info("Cluster is not healthy yet: {}", e.getMessage());
                    isClusterHealthy = false;
                }
                // The sleep runs after every round, including a healthy one, so even a first-try
                // success takes at least one interval.
                Thread.sleep(clusterRestoreCheckIntervalMs);
            } while (!isClusterHealthy && System.currentTimeMillis() < deadLine);

            if (!isClusterHealthy) {
                throw new IllegalStateException("Cluster is not healthy after restore: " + topology);
            } else {
                log.debug("Cluster is healthy after restore: {}", topology);
            }
        } catch (InterruptedException ex) {
            // On interruption the interrupt flag is restored and the method returns without
            // throwing, so neither the healthy log nor the failure exception is produced.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Every member must match one of two role and state pairs, LEADER with RUNNING or REPLICA with
     * STREAMING; a replica that is RUNNING but not STREAMING makes the result false. An empty
     * member list yields true because allMatch holds on an empty stream.
     */
    private boolean isClusterHealthy(AdpgcAgentModel.Topology topology) {
        return topology.getMembersList().stream()
                .allMatch(node ->
                        (node.getRole() == AdpgcAgentModel.TopologyMemberRole.LEADER &&
                                node.getState() == AdpgcAgentModel.TopologyMemberState.RUNNING) ||
                        (node.getRole() == AdpgcAgentModel.TopologyMemberRole.REPLICA &&
                                node.getState() == AdpgcAgentModel.TopologyMemberState.STREAMING));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Registers this step as an ADPG_CLUSTER_HEALTH_CHECK action chained to the previous
        // action.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_CLUSTER_HEALTH_CHECK)
                .asChildAction(asChildAction)
                .build();
    }
}
