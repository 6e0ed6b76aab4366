/*
 * Builds the JSON payload of an EXECUTE_COMMAND agent call from headers set by earlier route
 * steps. Those headers carry the required command list and command type, an optional template
 * flag, and optional exit codes to ignore. The call overwrites AGENT_GRPC_METHOD and
 * AGENT_REQUEST_DATA on the current message.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.camel.common.dto.CommandRequest;
import io.arenadata.adbm.core.camel.common.dto.IgnoreCommandExitCodes;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.command.AgentCommandType;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.List;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("executeCommandProcessor")
public class ExecuteCommandProcessor extends AbstractCommandActionProcessor {
    public ExecuteCommandProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Required: getHeader throws IllegalStateException if no command list was set.
        List<String> command = exchangeProcessor.getHeader(HeaderAttribute.AGENT_COMMANDS);
        // Optional, defaulting to false. It is read but left on the message.
        boolean isCommandTemplate = exchangeProcessor.<Boolean>getNullableHeader(HeaderAttribute.IS_COMMAND_TEMPLATE).orElse(false);
        // Removed rather than read, so a later step on the same message no longer sees these exit
        // codes. The value is null when the header is absent.
        IgnoreCommandExitCodes ignoreCommandExitCodes = exchangeProcessor.<IgnoreCommandExitCodes>removeNullableHeader(HeaderAttribute.IGNORE_COMMAND_EXIT_CODES).orElse(null);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.EXECUTE_COMMAND);
        // Required as well. Note that the method header above is already set by the time this
        // lookup can throw.
        ActionCommandType actionCommandType = exchangeProcessor.getHeader(HeaderAttribute.ACTION_COMMAND_TYPE);
        // AgentCommandType.valueOf(actionCommandType.name()) maps by constant name. Every
        // ActionCommandType that reaches this point needs a same-named AgentCommandType, otherwise
        // valueOf throws IllegalArgumentException and no request data is written.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(CommandRequest.builder()
                .commands(command)
                .agentCommandType(AgentCommandType.valueOf(actionCommandType.name()))
                .isCommandTemplate(isCommandTemplate)
                .ignoreCommandExitCodes(ignoreCommandExitCodes)
                .build()));
    }
}
