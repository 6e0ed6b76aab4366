/*
 * Configures the gRPC request for the segment status check and describes the action recorded for
 * this step. It runs in the route fed by the status-check endpoint, and the route sends the
 * request it configures to the finish endpoint. It only sets headers; sending is left to the route
 * and the base class.
 */
package io.arenadata.adbm.core.camel.check.clusterstopped.processor;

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
public class CheckClusterSegmentStatusProcessor extends AbstractCommonActionProcessor {

    public CheckClusterSegmentStatusProcessor(final ActionService actionService,
                                              final ActionFactory actionFactory,
                                              final AggregationRepository aggregationRepository,
                                              final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // All three request headers are overwritten on each call. Values left by the earlier
        // prepare step therefore cannot carry into this request.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, "");
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_HOST);
        // This method constant is what separates this call from the prepare step, which uses the
        // same strategy header.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.CHECK_CLUSTER_SEGMENTS_STATUS);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        // Typed as CHECK_CLUSTER_SEGMENTS_STATUS and linked to the previous action, with the child
        // flag passed through unchanged.
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.CHECK_CLUSTER_SEGMENTS_STATUS)
            .asChildAction(asChildAction)
            .build();
    }
}
