/*
 * Prepares the agent call that waits on every mirror segment until its database reaches a given
 * timeline id, and names the action recorded for that wait. process takes the timeline id from the
 * exchange properties and puts it into the request headers together with the target strategy and
 * the gRPC method. getNewActionParam links the new action to the previous one under the type
 * ADPG_AWAIT_DATABASE_TIMELINE_ID_ON_REPLICA.
 */
package io.arenadata.adbm.core.camel.adpg.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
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
public class AdpgAwaitDatabaseTimelineIdProcessor extends AbstractCommonActionProcessor {

    public AdpgAwaitDatabaseTimelineIdProcessor(ActionService actionService,
                                                ActionFactory actionFactory,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The id is read with removeProperty rather than getProperty, unlike the other properties
        // read in these processors. A later step that expects DATABASE_TIMELINE_ID on the exchange
        // should be checked against this.
        Integer databaseTimelineId = exchangeProcessor
                .removeProperty(RouteDataAttribute.DATABASE_TIMELINE_ID);

        // The agent gets the id as plain decimal text rather than a JSON document: 3 becomes "3".
        // A null id becomes the text "null" through String.valueOf(Object).
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, String.valueOf(databaseTimelineId));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_MIRROR_SEGMENTS);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.AWAIT_DATABASE_TIMELINE_ID);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_AWAIT_DATABASE_TIMELINE_ID_ON_REPLICA)
                .asChildAction(asChildAction)
                .build();
    }
}
