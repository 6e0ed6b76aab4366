/*
 * Prepares the agent gRPC request that creates a restore point on the target cluster. It reuses a
 * restore-point name already on the exchange, or generates one from the cluster id and stores it
 * there. Later steps therefore see the same name. The name is put into the create-restore-point
 * command template, and the template is wrapped in a JSON CommandRequest. That request is placed
 * in headers that send it as an EXECUTE_COMMAND call to the master only.
 */
package io.arenadata.adbm.core.camel.adpg.restorepoint.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.dto.CommandRequest;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommandActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.action.command.AgentCommandType;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.utils.BackupUtil;
import io.vertx.core.json.Json;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

import java.util.List;
import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class AdpgCreateRestorePointExecuteCommandProcessor extends AbstractCommandActionProcessor {

    protected AdpgCreateRestorePointExecuteCommandProcessor(ActionService actionService,
                                                            ActionFactory actionFactory,
                                                            AggregationRepository aggregationRepository,
                                                            CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // TARGET_CLUSTER_ID is read as a number and narrowed to int. The int is used both to
        // generate a name and to log it.
        val clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.EXECUTE_COMMAND);
        // A RESTORE_POINT_NAME already set upstream wins, and the generator is not called. When
        // the property is absent, the generated name is written back so later processors read the
        // same value.
        val restorePointName = Optional.ofNullable((String) exchangeProcessor.getNullableProperty(RouteDataAttribute.RESTORE_POINT_NAME))
                .orElseGet(() -> {
                    String rpName = BackupUtil.getRestorePointName(clusterId);
                    exchangeProcessor.setProperty(RouteDataAttribute.RESTORE_POINT_NAME, rpName);
                    log.info("Generated restore point name {} for clusterId {}", rpName, clusterId);
                    return rpName;
                });
        // The command is built by formatting the ADPG_CREATE_RESTORE_POINT template with the name.
        // It is marked as a bash command template and JSON-encoded as the agent request body.
        String payload = Json.encode(CommandRequest.builder()
                .commands(List.of(String.format(Commands.ADPG_CREATE_RESTORE_POINT, restorePointName)))
                .isCommandTemplate(true)
                .agentCommandType(AgentCommandType.BASH)
                .build());
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, payload);
        // Only the master runs the command, which is why the response processor requires exactly
        // one reply.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    /**
     * Records this step as an EXECUTE_COMMAND_CREATE_RESTORE_POINT action linked to the previous
     * action, and makes it a child when asChildAction is true.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.EXECUTE_COMMAND_CREATE_RESTORE_POINT)
                .asChildAction(asChildAction)
                .build();
    }
}
