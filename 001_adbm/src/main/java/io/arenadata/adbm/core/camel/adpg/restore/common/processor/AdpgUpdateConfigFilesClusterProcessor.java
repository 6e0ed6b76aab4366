/*
 * Has the agent update configuration files during an ADPG restore. `process` sets an empty request
 * data value, the `ALL_ADPG_NODES` strategy and the `ADPG_UPDATE_CONFIG_FILES` gRPC method.
 * `getNewActionParam` returns an `ADPG_UPDATE_CONFIG_FILES` action linked to the previous action.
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
 * A stateless Spring component; its whole behaviour lies in the headers it sets and the action
 * type it declares.
 */
@Component
public class AdpgUpdateConfigFilesClusterProcessor extends AbstractCommonActionProcessor {

    protected AdpgUpdateConfigFilesClusterProcessor(ActionService actionService,
                                                    ActionFactory actionFactory,
                                                    AggregationRepository aggregationRepository,
                                                    CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The data header gets an empty string rather than being left absent, since no payload is
        // built for this call.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, "");
        // `ALL_ADPG_NODES` is used here, whereas the resume and archive-mode steps target
        // `ANY_ADPG_NODE`.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_ADPG_NODES);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.ADPG_UPDATE_CONFIG_FILES);
    }

    /**
     * `previousAction` and `asChildAction` are forwarded unchanged; the step's own identity comes
     * only from the `ADPG_UPDATE_CONFIG_FILES` type.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_UPDATE_CONFIG_FILES)
                .asChildAction(asChildAction)
                .build();
    }
}
