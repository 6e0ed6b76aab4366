/*
 * Runs as a Camel action-route step that compares the cluster's active topology with the last
 * received one without failing the route. It loads the active topology through ActionService and
 * reads the received one from LAST_CLUSTER_TOPOLOGY. It calls ClusterTopologyValidator.verify and
 * stores the outcome in the CLUSTER_TOPOLOGY_VERIFICATION_RESULT header for later steps to act on.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.topology.ClusterTopologyValidator;

import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.CLUSTER_TOPOLOGY_VERIFICATION_RESULT;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.LAST_CLUSTER_TOPOLOGY;
import static io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute.TARGET_CLUSTER_ID;

/**
 * Verify current against last received cluster topology and store the result in a header
 */
@Component("verifyClusterTopologiesProcessor")
public class VerifyClusterTopologiesProcessor extends SimpleActionProcessor {
    /**
     * Used only through verify, which needs no agent data.
     */
    private final ClusterTopologyValidator clusterTopologyValidator;

    public VerifyClusterTopologiesProcessor(ActionService actionService,
                                            ActionFactory actionFactory,
                                            ClusterTopologyValidator clusterTopologyValidator,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterTopologyValidator = clusterTopologyValidator;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Unboxed into an int, so the target cluster id must be present.
        int clusterId = exchangeProcessor.<Integer>getProperty(TARGET_CLUSTER_ID);
        // Uses the inherited actionService to fetch the topology recorded as active for this
        // cluster.
        val lastActiveClusterTopology = actionService.getActiveClusterTopology(clusterId);
        ClusterTopology currentClusterTopology = lastActiveClusterTopology.getClusterTopology();
        ClusterTopology lastClusterTopology = exchangeProcessor.getHeader(LAST_CLUSTER_TOPOLOGY);

        // Unlike validate, this compares only the two topologies and raises no error here on a
        // mismatch.
        val topologyVerificationResult = clusterTopologyValidator.verify(currentClusterTopology, lastClusterTopology);
        // Only the result value is stored, not the whole verification object.
        exchangeProcessor.setHeader(CLUSTER_TOPOLOGY_VERIFICATION_RESULT, topologyVerificationResult.getResult());
    }

    /**
     * Records the step as VERIFY_CLUSTER_TOPOLOGIES.
     */
    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.VERIFY_CLUSTER_TOPOLOGIES)
                .asChildAction(asChildAction)
                .build();
    }
}
