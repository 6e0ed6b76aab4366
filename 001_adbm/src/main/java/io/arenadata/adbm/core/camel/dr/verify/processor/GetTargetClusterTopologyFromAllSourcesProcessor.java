/*
 * Gets the target cluster topology through the inherited getAndValidateClusterTopology and
 * publishes it as the TARGET_CLUSTER_TOPOLOGY header. That is the same header and action type that
 * GetTargetClusterTopologyProcessor uses, so either class can supply the target topology that
 * PrepareTopologyMappingProcessor reads. Every constructor argument is handed to
 * GetClusterTopologyFromAllSourcesProcessor; this class adds only the header and the action type.
 * It is registered under Spring's default bean name, unlike its sibling, which has an explicit
 * name.
 */
package io.arenadata.adbm.core.camel.dr.verify.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetClusterTopologyFromAllSourcesProcessor;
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
public class GetTargetClusterTopologyFromAllSourcesProcessor extends GetClusterTopologyFromAllSourcesProcessor {
    private static final Logger log = LoggerFactory.getLogger(GetTargetClusterTopologyFromAllSourcesProcessor.class);

    public GetTargetClusterTopologyFromAllSourcesProcessor(ActionService actionService,
                                                           ActionFactory actionFactory,
                                                           ClusterTopologyValidator clusterTopologyValidator,
                                                           AggregationRepository aggregationRepository,
                                                           final CamelContext camelContext,
                                                           final AgentProvider agentProvider,
                                                           ClusterService clusterService,
                                                           BackupConfigService backupConfigService) {
        super(actionService, actionFactory, clusterTopologyValidator, aggregationRepository, camelContext, agentProvider, clusterService, backupConfigService);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // If getAndValidateClusterTopology throws, the exception leaves process before the header
        // is set. Later steps then see no target topology from this step.
        final ClusterTopology topology = getAndValidateClusterTopology(exchangeProcessor);
        exchangeProcessor.setHeader(HeaderAttribute.TARGET_CLUSTER_TOPOLOGY, topology);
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
