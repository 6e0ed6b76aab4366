/*
 * Prepares the agent request that waits for primary segments to be ready. It sets headers that
 * target every primary segment except the master and select the AWAIT_SEGMENT_READY gRPC method.
 * The action for this step is typed CHECK_PRIMARY_SEGMENTS_STARTED and tied to the previous
 * action.
 */
package io.arenadata.adbm.core.camel.restore.parallel.processor;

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
public class CheckPrimarySegmentsReadyRequestProcessor extends AbstractCommonActionProcessor {

    public CheckPrimarySegmentsReadyRequestProcessor(final ActionService actionService,
                                                     final ActionFactory actionFactory,
                                                     final AggregationRepository aggregationRepository,
                                                     final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // Request data is set to an empty string, unlike the mirror check, which sends a
        // per-segment map. Setting the header also replaces any value an earlier step left on the
        // same exchange.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, "");
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_EXCEPT_MASTER);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.AWAIT_SEGMENT_READY);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        // asChildAction is passed through as given, so the caller decides whether the action is
        // recorded as a child.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_PRIMARY_SEGMENTS_STARTED)
                .asChildAction(asChildAction)
                .build();
    }
}
