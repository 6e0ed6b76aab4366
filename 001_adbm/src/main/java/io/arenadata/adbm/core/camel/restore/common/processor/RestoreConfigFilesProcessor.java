/*
 * Prepares an agent call that restores configuration files and records it as a
 * RESTORE_CONFIG_FILES action. The config-file DTO left on the exchange by an earlier route step
 * is turned into a request by the inherited createConfigFilesRequest helper and JSON-encoded. The
 * request is set as a header, together with the gRPC method and the ALL_SEGMENTS request strategy,
 * for a later step to send.
 */
package io.arenadata.adbm.core.camel.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesForBackupDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class RestoreConfigFilesProcessor extends AbstractRestoreActionProcessor {

    protected RestoreConfigFilesProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // This is read with getProperty, not the getNullableProperty variant used for optional
        // values elsewhere, so an earlier step must have stored the DTO.
        ConfigFilesForBackupDto configFilesForBackupDto = exchangeProcessor.getProperty(RouteDataAttribute.ADB_CONFIG_FILES_FOR_BACKUP);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.RESTORE_CONFIG_FILES);
        // The request travels as a JSON string in a header rather than in the message body. The
        // third argument, true, is interpreted by the parent class helper.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(
                createConfigFilesRequest(exchangeProcessor, configFilesForBackupDto, true)));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS);
    }

    /**
     * Supplies what the parent needs to create this step's action record: the link to the previous
     * action, the action type, and whether to nest it as a child.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RESTORE_CONFIG_FILES)
                .asChildAction(asChildAction)
                .build();
    }
}
