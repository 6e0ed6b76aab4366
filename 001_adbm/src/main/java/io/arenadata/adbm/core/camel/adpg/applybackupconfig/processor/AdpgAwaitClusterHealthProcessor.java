/*
 * Sets up the agent call to the ADPG_AWAIT_CLUSTER_HEALTH gRPC method on any ADPG node, sending no
 * payload. It records the step as an ADPG_CLUSTER_HEALTH_CHECK action.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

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
public class AdpgAwaitClusterHealthProcessor extends AbstractCommonActionProcessor {

    public AdpgAwaitClusterHealthProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The payload is an empty string rather than a JSON body, since this call takes no
        // parameters. Setting the header also replaces any request data left by an earlier step,
        // such as the encoded archive settings request, so that data is not sent again.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, "");
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ANY_ADPG_NODE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.ADPG_AWAIT_CLUSTER_HEALTH);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The action type name differs from the gRPC method name, so a search for either one will
        // not find the other.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_CLUSTER_HEALTH_CHECK)
                .asChildAction(asChildAction)
                .build();
    }
}
