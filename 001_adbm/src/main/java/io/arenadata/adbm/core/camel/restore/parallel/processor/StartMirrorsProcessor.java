/*
 * Prepares a step that runs a start-mirror bash command on mirror segments. process sets headers
 * for the EXECUTE_COMMAND gRPC method, a JSON CommandRequest holding the START_MIRROR_SEGMENT
 * template, and the ALL_MIRROR_SEGMENTS_EXCEPT_STANDBY strategy. getNewActionParam tags the
 * recorded action START_MIRROR_SEGMENTS. Unlike the config-file processors, it extends
 * AbstractCommonActionProcessor rather than the restore base class.
 */
package io.arenadata.adbm.core.camel.restore.parallel.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.dto.CommandRequest;
import io.arenadata.adbm.core.camel.common.dto.IgnoreCommandExitCodes;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.action.command.AgentCommandType;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Set;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class StartMirrorsProcessor extends AbstractCommonActionProcessor {

    /**
     * Dependencies go straight to the common base class. This class keeps no state of its own.
     */
    public StartMirrorsProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.EXECUTE_COMMAND);
        // The request holds exactly one command, flagged as a template and typed BASH. It lists
        // exit code 1 in IgnoreCommandExitCodes, and the whole object is encoded to a JSON string
        // for the header.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(
                CommandRequest.builder()
                        .commands(List.of(Commands.START_MIRROR_SEGMENT))
                        .agentCommandType(AgentCommandType.BASH)
                        .isCommandTemplate(true)
                        .ignoreCommandExitCodes(new IgnoreCommandExitCodes(Set.of(1)))
                        .build()
                )
        );
        // This is the same strategy that the mirror config-files restore and the mirror catalog
        // sync use.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_MIRROR_SEGMENTS_EXCEPT_STANDBY);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Only the type distinguishes this action from the others these processors build.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.START_MIRROR_SEGMENTS)
                .asChildAction(asChildAction)
                .build();
    }

}
