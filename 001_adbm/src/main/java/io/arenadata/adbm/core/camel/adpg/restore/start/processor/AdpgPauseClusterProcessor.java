/*
 * Sets up the agent gRPC call that pauses the ADPG cluster. process fills the exchange headers
 * with an empty request data value, the ANY_ADPG_NODE strategy and the ADPG_PAUSE_CLUSTER method.
 * getNewActionParam records the step as an ADPG_PAUSE_CLUSTER action.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgPauseClusterProcessor extends AbstractCommonActionProcessor {

    protected AdpgPauseClusterProcessor(final ActionService actionService,
                                        final ActionFactory actionFactory,
                                        final AggregationRepository aggregationRepository,
                                        final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // An empty string overwrites any request data header an earlier step left on the exchange.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, "");
        // ANY_ADPG_NODE asks for a single node of the cluster, whereas the health check step uses
        // ALL_ADPG_NODES.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ANY_ADPG_NODE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.ADPG_PAUSE_CLUSTER);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_PAUSE_CLUSTER)
                .asChildAction(asChildAction)
                .build();
    }
}
