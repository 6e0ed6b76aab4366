/*
 * Builds the Camel routes that create a restore point as a chain of endpoints. The chain requires
 * a latest valid backup, may apply a new backup config as a child action, and verifies cluster
 * topology. It then reapplies the latest backup config, runs the restore-point command and a WAL
 * switch on the master through gRPC, and ends with a child response. Stages share state only
 * through exchange headers such as ROUTE_OPERATION_RESULT, ACTION_TYPE and the command headers.
 * Child and common requests resume at their onDone endpoint or go to the error route. The error
 * route runs the default error processor and forwards to the common error processor only when an
 * ACTION_ID header exists.
 */
package io.arenadata.adbm.core.camel.restorepoint;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ACTION_COMMAND_TYPE;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ACTION_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ACTION_TYPE;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGENT_COMMANDS;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGENT_REQUEST_STRATEGY;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AS_CHILD_ACTION;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.CLUSTER_TOPOLOGY_VERIFICATION_RESULT;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ROUTE_OPERATION_RESULT;
import static io.arenadata.adbm.core.camel.restorepoint.CreateRestorePointRoutes.CREATE_RESTORE_POINT_FINISH;
import static io.arenadata.adbm.core.camel.restorepoint.CreateRestorePointRoutes.DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG;
import static io.arenadata.adbm.core.camel.restorepoint.CreateRestorePointRoutes.DIRECT_COMPARE_TOPOLOGIES_POST_PROCESS;
import static io.arenadata.adbm.core.camel.restorepoint.CreateRestorePointRoutes.DIRECT_CREATE_ACTIVE_ACTION;
import static io.arenadata.adbm.core.camel.restorepoint.CreateRestorePointRoutes.DIRECT_CREATE_RESTORE_POINT_COMMAND;
import static io.arenadata.adbm.core.camel.restorepoint.CreateRestorePointRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.restorepoint.CreateRestorePointRoutes.DIRECT_GET_CLUSTER_TOPOLOGY;
import static io.arenadata.adbm.core.camel.restorepoint.CreateRestorePointRoutes.DIRECT_GET_LATEST_BACKUP_CONFIG;
import static io.arenadata.adbm.core.camel.restorepoint.CreateRestorePointRoutes.DIRECT_REAPPLY_BACKUP_CONFIG;
import static io.arenadata.adbm.core.camel.restorepoint.CreateRestorePointRoutes.EXECUTE_COMMAND_MANUAL_SWITCH_OFF;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.processor.CheckClusterNeedsNewBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.CreateNewBackupConfigFromLatestProcessor;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestValidBackupProcessor;
import io.arenadata.adbm.core.camel.common.processor.ReapplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.common.processor.StartApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.restorepoint.processor.AcquireRestorePointLockProcessor;
import io.arenadata.adbm.core.camel.restorepoint.processor.CreateRestorePointCommandAgentResponseProcessor;
import io.arenadata.adbm.core.camel.restorepoint.processor.CreateRestorePointExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.restorepoint.processor.CreateRestorePointFinishProcessor;
import io.arenadata.adbm.core.model.cluster.TopologyVerification;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor_ = @ConstructorProperties({"getLatestValidBackupProcessor", "checkClusterNeedsNewBackupConfigProcessor",
        "acquireRestorePointLockProcessor", "getLatestBackupConfigProcessor", "reapplyBackupConfigProcessor",
        "createNewBackupConfigFromLatestProcessor", "startApplyBackupConfigProcessor",
        "createRestorePointExecuteCommandProcessor", "executeCommandProcessor", "createRestorePointCommandAgentResponseProcessor",
        "createRestorePointFinishProcessor", "defaultActionErrorProcessor"}))
public class CreateRestorePointRouteConfiguration extends ActionRouteBuilder {

    // Injected processors shared by all routes below; each stage in configure calls only the ones
    // it needs, so one instance serves every exchange.
    private final GetLatestValidBackupProcessor getLatestValidBackupProcessor;
    private final CheckClusterNeedsNewBackupConfigProcessor checkClusterNeedsNewBackupConfigProcessor;
    private final AcquireRestorePointLockProcessor acquireRestorePointLockProcessor;
    private final GetLatestBackupConfigProcessor getLatestBackupConfigProcessor;
    private final ReapplyBackupConfigProcessor reapplyBackupConfigProcessor;
    private final CreateNewBackupConfigFromLatestProcessor createNewBackupConfigFromLatestProcessor;
    private final StartApplyBackupConfigProcessor startApplyBackupConfigProcessor;
    // Prepares the restore-point command itself, while executeCommandProcessor below sends the
    // generic command built from the AGENT_COMMANDS header.
    private final CreateRestorePointExecuteCommandProcessor createRestorePointExecuteCommandProcessor;
    private final ExecuteCommandProcessor executeCommandProcessor;
    private final CreateRestorePointCommandAgentResponseProcessor createRestorePointCommandAgentResponseProcessor;
    private final CreateRestorePointFinishProcessor createRestorePointFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    // Declares every route of the restore-point flow; the routes are linked only by endpoint
    // names, so renaming a constant changes both the sender and the receiver.
    @Override
    public void configure() {
        // Marking exceptions handled stops them from reaching the caller and sends the exchange to
        // the error route, including the BadRequestException thrown when no valid backup exists.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // Entry route; the exchange is flagged as a child action, and only a SUCCESS result
        // continues, while any other result throws and is caught by onException above.
        from(CreateRestorePointRoutes.DIRECT_GET_LATEST_BACKUP)
                .routeId(CreateRestorePointRoutes.DIRECT_GET_LATEST_BACKUP)
                .setHeader(AS_CHILD_ACTION.getName(), () -> true)
                .process(getLatestValidBackupProcessor)
                .choice()
                .when(PredicateBuilder.equals(ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                .to(DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .otherwise()
                .throwException(new BadRequestException("The last valid backup doesn't exist. To create a new restore point be sure that the backup has been created after the previous restore action or after applying a new backup configuration."))
                .endChoice();

        // The check result is compared with the string "true", so a missing or non-"true" header
        // skips applying a new config and goes straight to topology verification.
        from(CreateRestorePointRoutes.DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .routeId(CreateRestorePointRoutes.DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .process(checkClusterNeedsNewBackupConfigProcessor)
                .choice()
                .when(PredicateBuilder.equals(ROUTE_OPERATION_RESULT, String.valueOf(true)))
                .process(startApplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_GET_CLUSTER_TOPOLOGY)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint())
                .otherwise()
                .to(DIRECT_GET_CLUSTER_TOPOLOGY);

        // Delegates to the shared topology route as a VERIFY_CLUSTER_TOPOLOGIES action, and its
        // outcome lands in the compare post-process route.
        from(CreateRestorePointRoutes.DIRECT_GET_CLUSTER_TOPOLOGY)
                .routeId(CreateRestorePointRoutes.DIRECT_GET_CLUSTER_TOPOLOGY)
                .to(createCommonRequest("direct:common_getAndCompareClusterTopologies")
                        .setActionType(ActionType.VERIFY_CLUSTER_TOPOLOGIES)
                        .onDone(DIRECT_COMPARE_TOPOLOGIES_POST_PROCESS)
                        .onFailed(CreateRestorePointRoutes.DIRECT_ERROR)
                        .buildEndpoint());

        // Three outcomes: different segments build and apply a new config from the latest one,
        // then record an active action; equal segments go straight to reapplying the latest
        // config; any other value, including an absent header, goes to the error route.
        from(CreateRestorePointRoutes.DIRECT_COMPARE_TOPOLOGIES_POST_PROCESS)
                .routeId(CreateRestorePointRoutes.DIRECT_COMPARE_TOPOLOGIES_POST_PROCESS)
                .choice()
                .when(PredicateBuilder.equals(CLUSTER_TOPOLOGY_VERIFICATION_RESULT, TopologyVerification.SEGMENTS_ARE_DIFFERENT))
                .process(createNewBackupConfigFromLatestProcessor)
                .process(startApplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_CREATE_ACTIVE_ACTION)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint())
                .when(PredicateBuilder.equals(CLUSTER_TOPOLOGY_VERIFICATION_RESULT, TopologyVerification.SEGMENTS_ARE_EQUAL))
                .to(DIRECT_GET_LATEST_BACKUP_CONFIG)
                .otherwise()
                .to(DIRECT_ERROR)
                .endChoice();

        // Records an active action with the current topology after the new config is applied, then
        // continues to the same config reapply path as the equal-segments case.
        from(DIRECT_CREATE_ACTIVE_ACTION)
                .routeId(DIRECT_CREATE_ACTIVE_ACTION)
                .to(createCommonRequest("direct:common_createActiveActionWithCurrentClusterTopology")
                        .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                        .onDone(DIRECT_GET_LATEST_BACKUP_CONFIG)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        //configure routes for actions on agent
        final String grpcExecuteSwitchOff = createGrpcRequest(EXECUTE_COMMAND_MANUAL_SWITCH_OFF).buildEndpoint();
        // Each gRPC endpoint string is built once and used both as the target of one route and as
        // the source of the next, so processing continues in the route declared with the same
        // string.
        final String grpcCreateRestorePointFinish = createGrpcRequest(CREATE_RESTORE_POINT_FINISH).buildEndpoint();

        //get and apply backup config
        from(DIRECT_GET_LATEST_BACKUP_CONFIG)
                .routeId(DIRECT_GET_LATEST_BACKUP_CONFIG)
                .process(getLatestBackupConfigProcessor)
                .to(DIRECT_REAPPLY_BACKUP_CONFIG);

        // The reapplied config runs as a child action, and the restore-point command starts only
        // after that child reports done.
        from(DIRECT_REAPPLY_BACKUP_CONFIG)
                .routeId(DIRECT_REAPPLY_BACKUP_CONFIG)
                .process(reapplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_CREATE_RESTORE_POINT_COMMAND)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        //create restore point
        from(DIRECT_CREATE_RESTORE_POINT_COMMAND)
                .routeId(DIRECT_CREATE_RESTORE_POINT_COMMAND)
                .process(acquireRestorePointLockProcessor)
                .setHeader(ACTION_TYPE.getName(), () -> ActionType.EXECUTE_COMMAND_CREATE_RESTORE_POINT)
                .setHeader(ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.SQL)
                .setHeader(AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
                .process(createRestorePointExecuteCommandProcessor)
                .to(grpcExecuteSwitchOff);

        // Handles the restore-point response, then overwrites ACTION_TYPE and the command headers
        // for the WAL switch. On Gp6 it uses pg_switch_xlog, otherwise pg_switch_wal. The UNION
        // ALL over gp_dist_random('gp_id') also runs the switch on segments, though the request
        // goes only to the master agent.
        from(grpcExecuteSwitchOff)
                .routeId(grpcExecuteSwitchOff)
                .process(createRestorePointCommandAgentResponseProcessor)
                .setHeader(ACTION_TYPE.getName(), () -> ActionType.EXECUTE_COMMAND_MANUAL_SWITCH_OFF)
                .setHeader(AGENT_COMMANDS.getName(), CamelUtil.getVersionExpression(adbVersion ->
                        List.of(adbVersion.isGp6() ? "SELECT pg_switch_xlog() UNION ALL SELECT pg_switch_xlog() FROM gp_dist_random('gp_id')"
                                : "SELECT pg_switch_wal() UNION ALL SELECT pg_switch_wal() FROM gp_dist_random('gp_id')")))
                .setHeader(ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.SQL)
                .setHeader(AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
                .process(executeCommandProcessor)
                .to(grpcCreateRestorePointFinish);

        // Completes the flow by replying to the parent action through a child response rather than
        // returning to the first route.
        from(grpcCreateRestorePointFinish)
                .routeId(grpcCreateRestorePointFinish)
                .process(createRestorePointFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        //error handler route
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                .when(header(ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    // Exposes the same error route that onException and every onFailed callback here use.
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
