/*
 * Defines the Camel routes that recover a cluster. The flow starts the master as a child action
 * and waits until it is ready. It then checks for a standby, updates the cluster topology and
 * removes the standby when one exists. Next it updates the interconnect configuration, restarts
 * the cluster, runs recovery on the agents and recovers the standby. Finally it post-processes the
 * restore and replies to the parent action. Each step hands on to the next through endpoints and
 * headers on the shared exchange. Any exception in these routes is diverted to a single error
 * route.
 */
package io.arenadata.adbm.core.camel.recover.cluster;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.recover.cluster.processor.CheckMasterReadyRequestProcessor;
import io.arenadata.adbm.core.camel.recover.cluster.processor.CreateUpdateClusterTopologyCommandProcessor;
import io.arenadata.adbm.core.camel.recover.cluster.processor.PrepareUpdateInterconnectConfigurationCommandProcessor;
import io.arenadata.adbm.core.camel.recover.cluster.processor.RecoverClusterCommandProcessor;
import io.arenadata.adbm.core.camel.recover.cluster.processor.RecoverClusterFinishProcessor;
import io.arenadata.adbm.core.camel.recover.cluster.processor.RecoveryStandbyProcessor;
import io.arenadata.adbm.core.camel.recover.cluster.processor.RestoreConfigFilesStandbyProcessor;
import io.arenadata.adbm.core.camel.recover.standby.processor.CheckStandbyProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.RestorePostProcessCommandProcessor;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import lombok.AllArgsConstructor;
import lombok.val;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class RecoverClusterRouteConfiguration extends ActionRouteBuilder {
    private final CheckMasterReadyRequestProcessor checkMasterReadyRequestProcessor;
    private final CreateUpdateClusterTopologyCommandProcessor createUpdateClusterTopologyCommandProcessor;
    private final PrepareUpdateInterconnectConfigurationCommandProcessor prepareUpdateInterconnectConfigurationCommandProcessor;
    private final RecoveryStandbyProcessor recoveryStandbyProcessor;
    private final CheckStandbyProcessor checkStandbyProcessor;
    private final RecoverClusterFinishProcessor recoverClusterFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;
    private final RecoverClusterCommandProcessor recoverClusterCommandProcessor;
    private final ExecuteCommandProcessor executeCommandProcessor;
    private final RestorePostProcessCommandProcessor restorePostProcessCommandProcessor;
    private final RestoreConfigFilesStandbyProcessor restoreConfigFilesStandbyProcessor;

    /**
     * Returns the same error endpoint that configure uses as the target for exceptions.
     */
    @Override
    public String getErrorReplyTo() {
        return RecoverClusterRoutes.DIRECT_ERROR;
    }

    @Override
    public void configure() {
        // Exceptions are marked handled, so they do not propagate to the sender; the error route
        // decides whether anything further is reported.
        onException(Exception.class).handled(true).to(RecoverClusterRoutes.DIRECT_ERROR);

        // Entry point. AS_CHILD_ACTION is set so that the common start-master route runs as a
        // child action; success continues to the readiness wait and failure goes to the error
        // route.
        from(RecoverClusterRoutes.DIRECT_START_ADB_MASTER_INSTANCE)
                .routeId(RecoverClusterRoutes.DIRECT_START_ADB_MASTER_INSTANCE)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .to(createCommonRequest("direct:common_startAdbMasterInstance")
                        .setActionType(ActionType.START_ADB_MASTER_INSTANCE)
                        .onDone(RecoverClusterRoutes.DIRECT_AWAIT_MASTER_STARTED)
                        .onFailed(RecoverClusterRoutes.DIRECT_ERROR)
                        .buildEndpoint()
                );

        // Each gRPC endpoint is built once and then used both as the target of one route and as
        // the source of the next, which is what links the steps.
        val grpcCheckStandbyExists = createGrpcRequest(RecoverClusterRoutes.CHECK_STANDBY_EXISTS).buildEndpoint();
        from(RecoverClusterRoutes.DIRECT_AWAIT_MASTER_STARTED)
                .routeId(RecoverClusterRoutes.DIRECT_AWAIT_MASTER_STARTED)
                .process(checkMasterReadyRequestProcessor)
                .to(grpcCheckStandbyExists);

        from(grpcCheckStandbyExists)
                .routeId(grpcCheckStandbyExists)
                .process(checkStandbyProcessor)
                .to(RecoverClusterRoutes.DIRECT_CREATE_UPDATE_CLUSTER_TOPOLOGY_COMMAND);

        val grpcRemoveStandby = createGrpcRequest(RecoverClusterRoutes.REMOVE_STANDBY).buildEndpoint();
        val grpcUpdateInterconnectionConfiguration = createGrpcRequest(RecoverClusterRoutes.UPDATE_INTERCONNECT_CONFIGURATION)
                .buildEndpoint();
        // If the topology processor left AGENT_COMMANDS on the exchange, they are executed and the
        // flow goes through the standby-removal step; otherwise it skips straight to the
        // interconnect update.
        from(RecoverClusterRoutes.DIRECT_CREATE_UPDATE_CLUSTER_TOPOLOGY_COMMAND)
                .routeId(RecoverClusterRoutes.DIRECT_CREATE_UPDATE_CLUSTER_TOPOLOGY_COMMAND)
                .process(createUpdateClusterTopologyCommandProcessor)
                .choice()
                .when(PredicateBuilder.nonNull(HeaderAttribute.AGENT_COMMANDS))
                    .process(executeCommandProcessor)
                    .to(grpcRemoveStandby)
                .otherwise()
                    .to(grpcUpdateInterconnectionConfiguration)
                .endChoice();

        // A null STANDBY_SEGMENT means there is no standby to remove. Otherwise the command
        // headers are overwritten so that executeCommandProcessor runs gpinitstandby with -r
        // (remove the standby master) as a bash command on the master only.
        from(grpcRemoveStandby)
                .routeId(grpcRemoveStandby)
                .choice()
                .when(header(HeaderAttribute.STANDBY_SEGMENT.getName()).isNull())
                    .to(grpcUpdateInterconnectionConfiguration)
                .otherwise()
                    .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
                    .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                    .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of("gpinitstandby -arq"))
                    .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.RECOVER_STANDBY_REMOVE_STANDBY)
                    .process(executeCommandProcessor)
                    .to(grpcUpdateInterconnectionConfiguration)
                .endChoice();

        val grpcRestartAdbCluster = createGrpcRequest(RecoverClusterRoutes.RESTART_ADB_CLUSTER).buildEndpoint();
        // The headers are set before both processors so that they see this step's action type,
        // command type and master-only strategy, rather than values left over from the
        // standby-removal branch.
        from(grpcUpdateInterconnectionConfiguration)
                .routeId(grpcUpdateInterconnectionConfiguration)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.UPDATE_INTERCONNECT_CONFIGURATION)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
                .process(prepareUpdateInterconnectConfigurationCommandProcessor)
                .process(executeCommandProcessor)
                .to(grpcRestartAdbCluster);

        // The restart is delegated to the common restart route; only a done status continues to
        // recovery on the agents.
        from(grpcRestartAdbCluster)
                .routeId(grpcRestartAdbCluster)
                .to(createCommonRequest("direct:common_restartAdbCluster")
                        .setActionType(ActionType.RESTART_ADB_CLUSTER)
                        .onDone(RecoverClusterRoutes.DIRECT_RECOVER_ADB_CLUSTER_ON_AGENTS)
                        .onFailed(RecoverClusterRoutes.DIRECT_ERROR).buildEndpoint()
                );

        val grpcRecoverStandby = createGrpcRequest(RecoverClusterRoutes.RECOVER_STANDBY).buildEndpoint();
        // Both branches reach standby recovery; with parallel mirror restore enabled,
        // recoverClusterCommandProcessor is skipped.
        from(RecoverClusterRoutes.DIRECT_RECOVER_ADB_CLUSTER_ON_AGENTS)
                .routeId(RecoverClusterRoutes.DIRECT_RECOVER_ADB_CLUSTER_ON_AGENTS)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_PARALLEL_MIRROR_RESTORE, true))
                    .to(grpcRecoverStandby)
                .otherwise()
                    .process(recoverClusterCommandProcessor)
                    .to(grpcRecoverStandby)
                .endChoice();

        val grpcRestorePostProcess = createGrpcRequest(RecoverClusterRoutes.RESTORE_POST_PROCESS).buildEndpoint();
        // Without a standby segment, the flow goes straight to post-processing. Otherwise standby
        // recovery runs as a child request: done goes to post-processing, WARNING first restores
        // the standby config files, and failure goes to the error route.
        from(grpcRecoverStandby)
                .routeId(grpcRecoverStandby)
                .choice()
                .when(header(HeaderAttribute.STANDBY_SEGMENT.getName()).isNull())
                    .to(grpcRestorePostProcess)
                .otherwise()
                    .process(recoveryStandbyProcessor)
                    .to(createChildRequest()
                            .onDone(grpcRestorePostProcess)
                            .on(ActionStatus.WARNING).to(RecoverClusterRoutes.DIRECT_RESTORE_STANDBY_CONFIG_FILES)
                            .onFailed(RecoverClusterRoutes.DIRECT_ERROR)
                            .buildEndpoint());

        // Reached only when the standby recovery child ends with WARNING; afterwards it rejoins
        // the normal post-processing step.
        from(RecoverClusterRoutes.DIRECT_RESTORE_STANDBY_CONFIG_FILES)
                .routeId(RecoverClusterRoutes.DIRECT_RESTORE_STANDBY_CONFIG_FILES)
                .process(restoreConfigFilesStandbyProcessor)
                .to(grpcRestorePostProcess);

        val grpcRecoverClusterFinish = createGrpcRequest(RecoverClusterRoutes.RECOVER_CLUSTER_FINISH).buildEndpoint();

        // Agent commands run only when the post-process processor produced them; both branches end
        // at the finish step.
        from(grpcRestorePostProcess)
                .routeId(grpcRestorePostProcess)
                .process(restorePostProcessCommandProcessor)
                .choice()
                .when(PredicateBuilder.nonNull(HeaderAttribute.AGENT_COMMANDS))
                .process(executeCommandProcessor)
                .to(grpcRecoverClusterFinish)
                .otherwise()
                .to(grpcRecoverClusterFinish)
                .endChoice();

        // After the finish processor, a child response reports the outcome back to the parent
        // action.
        from(grpcRecoverClusterFinish)
                .routeId(grpcRecoverClusterFinish)
                .process(recoverClusterFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // defaultActionErrorProcessor always runs. The common error processor is called only when
        // an ACTION_ID header exists; without one the route just ends.
        from(RecoverClusterRoutes.DIRECT_ERROR)
                .routeId(RecoverClusterRoutes.DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise().endChoice();
    }
}
