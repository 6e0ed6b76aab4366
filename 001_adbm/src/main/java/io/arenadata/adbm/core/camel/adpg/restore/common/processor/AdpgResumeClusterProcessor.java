/*
 * Drives the cluster-resume step of an ADPG restore through an agent gRPC call. `process` writes
 * three request headers onto the exchange: an empty request data value, the `ANY_ADPG_NODE`
 * strategy and the `ADPG_RESUME_CLUSTER` method. `getNewActionParam` describes the action record
 * for this step, typed `ADPG_RESUME_CLUSTER` and chained to the previous action.
 */
package io.arenadata.adbm.core.camel.adpg.restore.common.processor;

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

/**
 * A Spring component with no fields of its own, so any state it uses comes from the base class and
 * the exchange passed in.
 */
@Component
public class AdpgResumeClusterProcessor extends AbstractCommonActionProcessor {

    protected AdpgResumeClusterProcessor(ActionService actionService,
                                         ActionFactory actionFactory,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // No payload object is built for this call, and the data header is set to an empty string
        // rather than left unset.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, "");
        // `ANY_ADPG_NODE` is chosen here, in contrast to the `ALL_ADPG_NODES` strategy that the
        // config-file update processor sets.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ANY_ADPG_NODE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.ADPG_RESUME_CLUSTER);
    }

    /**
     * `asChildAction` is passed through unchanged, so the caller alone decides whether the new
     * action is nested under `previousAction`.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction,
                                                  boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_RESUME_CLUSTER)
                .asChildAction(asChildAction)
                .build();
    }
}
