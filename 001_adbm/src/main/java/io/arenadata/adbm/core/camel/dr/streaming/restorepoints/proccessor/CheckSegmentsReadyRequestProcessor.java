/*
 * Configures the exchange so that a later agent call asks every primary segment to wait until it
 * is ready. It also tags the step as a DR "segments started" check action. process performs no
 * call itself. It only sets three headers: an empty request payload, the ALL_PRIMARY_SEGMENTS
 * targeting strategy and the AWAIT_SEGMENT_READY gRPC method. The agent call reads these headers
 * and runs in a later step. Because every value is a constant, running the step again on the same
 * exchange writes the same headers.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor;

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
public class CheckSegmentsReadyRequestProcessor extends AbstractCommonActionProcessor {
    public CheckSegmentsReadyRequestProcessor(final ActionService actionService,
                                              final ActionFactory actionFactory,
                                              final AggregationRepository aggregationRepository,
                                              final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // The request data header is set to an empty string rather than left unset.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, "");
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS);

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.AWAIT_SEGMENT_READY);
    }

    /**
     * The action type names a "started" check, although the gRPC method chosen above waits for
     * segment readiness.
     */
    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.DR_CHECK_SEGMENTS_STARTED)
            .asChildAction(asChildAction)
            .build();
    }
}
