/*
 * Checks that the target cluster's topology fits the source cluster's, and fails the step by
 * throwing if it does not. It reads both topologies from exchange headers, resolves the target
 * cluster's agents by role, and picks out the target cluster's dispatcher from that same map. The
 * validator gets the topologies, the dispatcher and the map, and returns a result. An invalid
 * result becomes a ClusterTopologyValidationException that carries the target cluster name and the
 * validator's message. The step is recorded as a DR_VALIDATE_TARGET_CLUSTER_TOPOLOGY action.
 */
package io.arenadata.adbm.core.camel.dr.verify.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.exception.ClusterTopologyValidationException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyValidationResult;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.topology.ClusterTopologyValidator;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * processor for validating target cluster's topology against the source cluster's topology
 */
@Slf4j
@Component(value = "validateTargetClusterTopologyProcessor")
public class ValidateTargetClusterTopologyProcessor extends SimpleActionProcessor {
    /**
     * Compares the two topologies and reports whether the target is acceptable, with an error
     * message when it is not.
     */
    private final ClusterTopologyValidator clusterTopologyValidator;
    /**
     * Resolves agents for a cluster id on behalf of this exchange.
     */
    private final AgentProvider agentProvider;

    public ValidateTargetClusterTopologyProcessor(ActionService actionService,
                                                  ActionFactory actionFactory,
                                                  ClusterTopologyValidator clusterTopologyValidator,
                                                  AggregationRepository aggregationRepository,
                                                  CamelContext camelContext,
                                                  AgentProvider agentProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterTopologyValidator = clusterTopologyValidator;
        this.agentProvider = agentProvider;
    }

    /**
     * Both topology headers must be set before this step; a missing target topology fails with a
     * NullPointerException at the agent lookup.
     */
    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        val sourceTopology = exchangeProcessor
                .<ClusterTopology>getHeader(HeaderAttribute.SOURCE_CLUSTER_TOPOLOGY);

        val targetTopology = exchangeProcessor
                .<ClusterTopology>getHeader(HeaderAttribute.TARGET_CLUSTER_TOPOLOGY);

        // The map is built for the target cluster id, and the dispatcher is taken from it with the
        // same id, so both belong to the target cluster.
        val agentByRoleMaps = agentProvider.getAgentByRoleMap(exchangeProcessor, targetTopology.getClusterId());
        val targetDispatcher = agentByRoleMaps.getDispatcher(targetTopology.getClusterId());

        ClusterTopologyValidationResult result = clusterTopologyValidator
                .validateTargetTopology(sourceTopology, targetTopology, targetDispatcher, agentByRoleMaps);

        // Nothing is written to the exchange, so returning normally is the only signal of success.
        if (!result.isValid()) {
            throw new ClusterTopologyValidationException(targetTopology.getClusterName(), result.getErrorMessage());
        }
    }

    /**
     * The new action is linked to previousAction, and asChildAction is passed through as given.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction,
                                                  boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_VALIDATE_TARGET_CLUSTER_TOPOLOGY)
                .asChildAction(asChildAction)
                .build();
    }
}
