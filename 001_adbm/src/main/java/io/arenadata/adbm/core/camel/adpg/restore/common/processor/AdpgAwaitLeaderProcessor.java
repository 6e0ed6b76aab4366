/*
 * Prepares the agent call that waits until the master segment reports it is ready, and names the
 * action recorded for that wait. process reads nothing from the exchange and only fills the
 * request data, strategy and gRPC method headers. getNewActionParam links the new action to the
 * previous one under ADPG_AWAIT_LEADER.
 */
package io.arenadata.adbm.core.camel.adpg.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.restore.dto.AwaitSegmentReadyRequestDto;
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
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgAwaitLeaderProcessor extends AbstractCommonActionProcessor {

    public AdpgAwaitLeaderProcessor(ActionService actionService,
                                    ActionFactory actionFactory,
                                    AggregationRepository aggregationRepository,
                                    CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The request body is the same on every run because the flag passed to the DTO is a
        // constant, so this step does not depend on data left by earlier steps.
        AwaitSegmentReadyRequestDto requestDto = new AwaitSegmentReadyRequestDto(true);

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(requestDto));
        // ONLY_MASTER sends the request to the master segment alone, whereas the replica and
        // timeline steps in this flow target ALL_MIRROR_SEGMENTS.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.AWAIT_SEGMENT_READY);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_AWAIT_LEADER)
                .asChildAction(asChildAction)
                .build();
    }
}
