/*
 * Prepares the agent call that waits until every mirror segment reaches a fixed database state,
 * and names the action recorded for that wait. process encodes the target state as JSON and sets
 * it, the target strategy and the gRPC method as headers. Nothing is read from the exchange, so
 * the step behaves the same wherever it runs in the flow. getNewActionParam links the new action
 * to the previous one under ADPG_AWAIT_REPLICA.
 */
package io.arenadata.adbm.core.camel.adpg.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.restore.dto.AwaitDatabaseStateRequestDto;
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
public class AdpgAwaitReplicaProcessor extends AbstractCommonActionProcessor {

    /**
     * The agent compares against this state text exactly. It has to match, character for
     * character, the state PostgreSQL reports through pg_controldata for a standby stopped while
     * still in recovery.
     */
    private static final String SHUTDOWN_REPLICA_STATE = "shut down in recovery";

    public AdpgAwaitReplicaProcessor(ActionService actionService,
                                     ActionFactory actionFactory,
                                     AggregationRepository aggregationRepository,
                                     CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        AwaitDatabaseStateRequestDto requestDto = new AwaitDatabaseStateRequestDto(SHUTDOWN_REPLICA_STATE);

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(requestDto));
        // ALL_MIRROR_SEGMENTS sends the wait to each mirror, while the leader wait targets only
        // the master.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_MIRROR_SEGMENTS);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.AWAIT_DATABASE_STATE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_AWAIT_REPLICA)
                .asChildAction(asChildAction)
                .build();
    }
}
