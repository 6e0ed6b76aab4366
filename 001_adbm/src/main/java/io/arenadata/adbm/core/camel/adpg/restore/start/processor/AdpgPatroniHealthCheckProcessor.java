/*
 * Sets up an agent gRPC call that checks Patroni health on every ADPG node. process puts an empty
 * request data value, the ALL_ADPG_NODES strategy and the ADPG_PATRONI_HEALTH_CHECK method into
 * the exchange headers. getNewActionParam records the step as an ADPG_PATRONI_HEALTH_CHECK action.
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
public class AdpgPatroniHealthCheckProcessor extends AbstractCommonActionProcessor {

    protected AdpgPatroniHealthCheckProcessor(final ActionService actionService,
                                              final ActionFactory actionFactory,
                                              final AggregationRepository aggregationRepository,
                                              final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // An empty string is set rather than leaving the header out, so any request data an
        // earlier step put on the exchange is replaced.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, "");
        // This step addresses all ADPG nodes, whereas the pause step uses ANY_ADPG_NODE.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_ADPG_NODES);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.ADPG_PATRONI_HEALTH_CHECK);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_PATRONI_HEALTH_CHECK)
                .asChildAction(asChildAction)
                .build();
    }

}
