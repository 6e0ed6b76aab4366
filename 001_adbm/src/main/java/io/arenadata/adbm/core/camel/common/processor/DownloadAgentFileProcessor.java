/*
 * Sets up the headers for an agent gRPC call that downloads agent files. The headers are the
 * method DOWNLOAD_AGENT_FILE, a JSON payload, and the ALL_PRIMARY_SEGMENTS request strategy. The
 * matching action is typed DOWNLOAD_AGENT_FILES and, unlike the restore-point and certificate
 * processors, does not set hasChildren.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class DownloadAgentFileProcessor extends AbstractCommonActionProcessor {
    public DownloadAgentFileProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.DOWNLOAD_AGENT_FILE);
        // Json.encode(1) produces the text "1". The payload is a constant, not data taken from the
        // exchange, so every call sends the same request data.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(1));
        // Directs the request at every primary segment rather than a single target.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS);
    }

    /**
     * hasChildren is not called here, so the builder's default value applies.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DOWNLOAD_AGENT_FILES)
                .asChildAction(asChildAction)
                .build();
    }
}
