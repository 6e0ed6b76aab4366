/*
 * Prepares an agent request by filling three headers: empty request data, a strategy of all
 * primary segments, and the GET_CONTROL_DATA gRPC method. It makes no agent call itself and only
 * writes headers. Unlike the other processors here, it extends AbstractCommonActionProcessor
 * rather than SimpleActionProcessor.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class GetControlDataProcessor extends AbstractCommonActionProcessor {

    public GetControlDataProcessor(final ActionService actionService,
                                   final ActionFactory actionFactory,
                                   final AggregationRepository aggregationRepository,
                                   final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // The request data is set to an empty string rather than left absent, so this header holds
        // a non-null value after this step.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, "");
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.GET_CONTROL_DATA);
    }

    /**
     * Gives the action type GET_CONTROL_DATA and passes the previous action and child flag through
     * unchanged.
     */
    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_CONTROL_DATA)
                .asChildAction(asChildAction)
                .build();
    }
}
