/*
 * Reads the target cluster's topology from its actual configuration and stores it in the exchange
 * header TARGET_CLUSTER_TOPOLOGY, where later steps of the disaster-recovery verification route
 * can read it. The parent class does the fetching and validation through
 * getAndValidateClusterTopology, using the services passed up from the constructor. This subclass
 * only chooses which header receives the result and which action type records the step.
 */
package io.arenadata.adbm.core.camel.dr.verify.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetClusterTopologyFromActualConfigProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.topology.ClusterTopologyValidator;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class GetTargetClusterTopologyFromActualConfigProcessor extends GetClusterTopologyFromActualConfigProcessor {
    private static final Logger log = LoggerFactory.getLogger(GetTargetClusterTopologyFromActualConfigProcessor.class);

    /**
     * Spring injects the collaborators here, and they are forwarded to the parent. The parent
     * takes them in a different order, so the argument order in the super call must follow the
     * parent's parameter list and not this one.
     */
    public GetTargetClusterTopologyFromActualConfigProcessor(ActionService actionService,
                                                             ActionFactory actionFactory,
                                                             ClusterService clusterService,
                                                             BackupConfigService backupConfigService,
                                                             ClusterTopologyValidator clusterTopologyValidator,
                                                             AggregationRepository aggregationRepository,
                                                             CamelContext camelContext,
                                                             AgentProvider agentProvider) {
        super(actionService, actionFactory, clusterTopologyValidator, aggregationRepository, camelContext, agentProvider, clusterService, backupConfigService);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The header is written only after getAndValidateClusterTopology returns. If validation
        // stops the step, later steps find no target topology in the header.
        ClusterTopology topology = getAndValidateClusterTopology(exchangeProcessor);
        exchangeProcessor.setHeader(HeaderAttribute.TARGET_CLUSTER_TOPOLOGY, topology);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_GET_TARGET_CLUSTER_TOPOLOGY)
                .asChildAction(asChildAction)
                .build();
    }
}
