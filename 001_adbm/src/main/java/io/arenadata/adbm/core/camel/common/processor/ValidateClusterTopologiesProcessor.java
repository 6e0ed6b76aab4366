/*
 * Runs as a Camel action-route step that checks the last received cluster topology against the
 * cluster's active one and fails the route on a mismatch. The current topology comes from
 * ActionService, and the last received one comes from the LAST_CLUSTER_TOPOLOGY header. It looks
 * up the cluster's agents by role, including its dispatcher, and passes everything to
 * ClusterTopologyValidator.validate. An invalid result throws ClusterTopologyValidationException,
 * and a valid one leaves the exchange unchanged.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.exception.ClusterTopologyValidationException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.topology.ClusterTopologyValidator;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.LAST_CLUSTER_TOPOLOGY;
import static io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute.TARGET_CLUSTER_ID;

/**
 * Validate current and last received cluster topology
 */
@Slf4j
@Component("validateClusterTopologiesProcessor")
public class ValidateClusterTopologiesProcessor extends SimpleActionProcessor {
    /**
     * Compares topologies; here its validate method is used, which also takes the agents.
     */
    private final ClusterTopologyValidator clusterTopologyValidator;
    /**
     * Resolves the agent servers of the cluster, grouped by role, for this exchange.
     */
    private final AgentProvider agentProvider;

    public ValidateClusterTopologiesProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              ClusterTopologyValidator clusterTopologyValidator,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              AgentProvider agentProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterTopologyValidator = clusterTopologyValidator;
        this.agentProvider = agentProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.<Integer>getProperty(TARGET_CLUSTER_ID);
        // Uses the superclass's actionService to fetch the topology last recorded as active for
        // the cluster.
        val lastActiveClusterTopology = actionService.getActiveClusterTopology(clusterId);
        ClusterTopology currentClusterTopology = lastActiveClusterTopology.getClusterTopology();
        // This header holds the newly received topology to compare against.
        ClusterTopology lastClusterTopology = exchangeProcessor.getHeader(LAST_CLUSTER_TOPOLOGY);

        // Agents are resolved per exchange and per cluster, so the validator sees the servers
        // relevant to this run.
        val agentByRoleMaps = agentProvider.getAgentByRoleMap(exchangeProcessor, clusterId);
        // The dispatcher agent is passed separately from the full role map.
        AgentServerStub dispatcher = agentByRoleMaps.getDispatcher(clusterId);

        val validateClustersResult = clusterTopologyValidator.validate(currentClusterTopology,
                lastClusterTopology,
                dispatcher,
                agentByRoleMaps
        );
        // On failure the exception names the cluster from the last received topology and carries
        // the validator's error text; nothing is written to the exchange in either case.
        if (!validateClustersResult.isValid()) {
            throw new ClusterTopologyValidationException(lastClusterTopology.getClusterName(), validateClustersResult.getErrorMessage());
        }
    }

    /**
     * Records the step as VALIDATE_CLUSTER_TOPOLOGIES.
     */
    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.VALIDATE_CLUSTER_TOPOLOGIES)
                .asChildAction(asChildAction)
                .build();
    }
}
