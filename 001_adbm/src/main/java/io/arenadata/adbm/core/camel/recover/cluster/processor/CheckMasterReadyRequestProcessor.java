/*
 * Prepares a recovery step that asks the agent on the master to wait until the master is ready,
 * using the AWAIT_SEGMENT_READY gRPC method. process only writes exchange headers.
 * getNewActionParam describes the action for this step as RECOVER_AWAIT_MASTER_READY, linked to
 * the previous action and marked as a child when asked.
 */
package io.arenadata.adbm.core.camel.recover.cluster.processor;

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
public class CheckMasterReadyRequestProcessor extends AbstractCommonActionProcessor {

    public CheckMasterReadyRequestProcessor(ActionService actionService, ActionFactory actionFactory,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // This call takes no arguments. The empty string replaces any request data an earlier step
        // left in this header, so that data is not sent with this call.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, "");
        // ONLY_MASTER directs the call to the master alone, which is the only node whose readiness
        // this step checks.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.AWAIT_SEGMENT_READY);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The builder leaves hasChildren unset, so this action is recorded as a leaf step.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RECOVER_AWAIT_MASTER_READY)
                .asChildAction(asChildAction)
                .build();
    }
}
