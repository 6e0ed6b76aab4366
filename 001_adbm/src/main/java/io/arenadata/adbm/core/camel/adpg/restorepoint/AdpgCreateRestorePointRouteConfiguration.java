/*
 * Wires the Camel routes that create an ADPG restore point as a chain of steps. A direct request
 * generates the create-restore-point command and sends it to a gRPC endpoint. The agent's reply is
 * parsed, and a WAL-switch command is then issued to the master. Its reply is finished off and
 * answered as a child response. Any exception in these routes is marked handled and diverted to a
 * shared error route.
 */
package io.arenadata.adbm.core.camel.adpg.restorepoint;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.restorepoint.processor.AdpgCreateRestorePointCommandAgentResponseProcessor;
import io.arenadata.adbm.core.camel.adpg.restorepoint.processor.AdpgCreateRestorePointExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.restorepoint.processor.CreateRestorePointFinishProcessor;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import lombok.RequiredArgsConstructor;

import java.beans.ConstructorProperties;
import java.util.List;

import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.adpg.restorepoint.AdpgCreateRestorePointRoutes.CREATE_RESTORE_POINT_FINISH;
import static io.arenadata.adbm.core.camel.adpg.restorepoint.AdpgCreateRestorePointRoutes.DIRECT_CREATE_RESTORE_POINT_COMMAND;
import static io.arenadata.adbm.core.camel.adpg.restorepoint.AdpgCreateRestorePointRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.adpg.restorepoint.AdpgCreateRestorePointRoutes.EXECUTE_COMMAND_MANUAL_SWITCH_OFF;

@Component
@RequiredArgsConstructor(onConstructor_ = @ConstructorProperties({"createRestorePointExecuteCommandProcessor",
        "executeCommandProcessor",
        "createRestorePointCommandAgentResponseProcessor",
        "createRestorePointFinishProcessor",
        "defaultActionErrorProcessor"}))
public class AdpgCreateRestorePointRouteConfiguration extends ActionRouteBuilder {
    private final AdpgCreateRestorePointExecuteCommandProcessor createRestorePointExecuteCommandProcessor;
    private final ExecuteCommandProcessor executeCommandProcessor;
    private final AdpgCreateRestorePointCommandAgentResponseProcessor createRestorePointCommandAgentResponseProcessor;
    private final CreateRestorePointFinishProcessor createRestorePointFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // Marks every exception as handled so it does not reach the caller, and redirects the
        // exchange to the error route; the literal equals DIRECT_ERROR.
        onException(Exception.class)
                .handled(true)
                .to("direct:adpg_createRestorePoint_error");

        // The same endpoint string is the target of the command route and the source of the next
        // route, which is what links the two steps.
        String grpcExecuteCommandSwitchOff = createGrpcRequest(EXECUTE_COMMAND_MANUAL_SWITCH_OFF).buildEndpoint();

        from(DIRECT_CREATE_RESTORE_POINT_COMMAND)
                .routeId(DIRECT_CREATE_RESTORE_POINT_COMMAND)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(createRestorePointExecuteCommandProcessor)
                .to(grpcExecuteCommandSwitchOff);

        String grpcAdpgCreateRestorePointFinish = createGrpcRequest(CREATE_RESTORE_POINT_FINISH).buildEndpoint();

        // The response processor runs first to capture the restore-point result before
        // executeCommandProcessor sends the next command.
        from(grpcExecuteCommandSwitchOff)
                .routeId(grpcExecuteCommandSwitchOff)
                .process(createRestorePointCommandAgentResponseProcessor)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.EXECUTE_COMMAND_MANUAL_SWITCH_OFF)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.PG_SWITCH_WAL))
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .process(executeCommandProcessor)
                .to(grpcAdpgCreateRestorePointFinish);

        // Last step: the finish processor runs, then the result goes back to the caller through
        // the endpoint that createChildResponse builds.
        from(grpcAdpgCreateRestorePointFinish)
                .routeId(grpcAdpgCreateRestorePointFinish)
                .process(createRestorePointFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The error processor always runs. The exchange goes on to the common error processor only
        // when an ACTION_ID header exists; otherwise the route stops here.
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    // Gives the base builder this flow's error route, so errors reported for it come back to
    // DIRECT_ERROR.
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
