/*
 * Defines the Camel routes that carry out a start-physical-backup action as a chain of steps
 * joined by direct: endpoints and by child, common and gRPC request endpoints, whose done and
 * failed callbacks name the next route. The flow applies a new backup configuration if one is
 * needed and reapplies the latest one. It then refreshes and checks storage state and the backup
 * count, records the cluster topology and creates the backup. Next it reads timeline IDs from
 * primary segments, starts the backup on agents, and either validates and persists the result or
 * terminates it. Processors pass results to later steps through exchange headers, which each
 * choice reads right after the processor that sets them. Unexpected results and exceptions go to
 * the error route.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.CheckClusterNeedsNewBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.ReapplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.common.processor.StartApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.UpdateStorageStateProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.CheckSegmentsBackupTypesResult;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.StartPhysicalBackupResult;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.BackupFailProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.BackupPersistProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.BackupTerminateProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.CheckBackupTimelineIdInBackupProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.CheckSegmentsBackupTypesProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.CheckStorageStateProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.CheckTotalBackupCountProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.ClearArchiveFailureIssuesProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.CreateBackupFromAgentResponseProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.CreateBackupProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.InvalidatePreviousStoppedBackupsProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.PrepareGetTimelineIdCommandProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.ProcessTimelinesFromAgentResponseProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.StartPhysicalBackupAgentsProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.StartPhysicalBackupErrorProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.StartPhysicalBackupFinishProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.StartPhysicalBackupPostProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.StopPhysicalBackupPostProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.TerminatePhysicalBackupProcessor;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * Configuration of Start Physical Backup action Routes
 */
@Slf4j
@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"checkClusterNeedsNewBackupConfigProcessor",
    "startApplyBackupConfigProcessor","backupFailProcessor","backupTerminateProcessor","getLastBackupConfigProcessor",
    "reapplyBackupConfigProcessor","checkStorageStateProcessor","checkTotalBackupCountProcessor","createBackupProcessor",
    "startPhysicalBackupAgentsProcessor","startBackupFinishProcessor","startPhysicalBackupPostProcessor",
    "createBackupFromAgentResponseProcessor","checkSegmentsBackupTypesProcessor","backupPersistProcessor",
    "updateStorageStateProcessor","stopPhysicalBackupPostProcessor","invalidatePreviousStoppedBackupsProcessor",
    "terminatePhysicalBackupProcessor","startPhysicalBackupErrorProcessor","prepareGetTimelineIdCommandProcessor",
    "processTimelinesFromAgentResponseProcessor","checkBackupTimelineIdInBackupProcessor","executeCommandProcessor",
    "clearArchiveFailureIssuesProcessor"})))
public class StartPhysicalBackupRouteConfiguration extends ActionRouteBuilder {

    // Lombok generates the constructor with parameters in field declaration order, and
    // @ConstructorProperties pairs its names with those parameters by position. Adding, removing
    // or reordering a field therefore needs the same change in the annotation's list.
    private final CheckClusterNeedsNewBackupConfigProcessor checkClusterNeedsNewBackupConfigProcessor;
    private final StartApplyBackupConfigProcessor startApplyBackupConfigProcessor;
    private final BackupFailProcessor backupFailProcessor;
    private final BackupTerminateProcessor backupTerminateProcessor;
    // The annotation lists this field as "getLastBackupConfigProcessor", matching the field name
    // rather than the class name.
    private final GetLatestBackupConfigProcessor getLastBackupConfigProcessor;
    private final ReapplyBackupConfigProcessor reapplyBackupConfigProcessor;
    private final CheckStorageStateProcessor checkStorageStateProcessor;
    private final CheckTotalBackupCountProcessor checkTotalBackupCountProcessor;
    private final CreateBackupProcessor createBackupProcessor;
    private final StartPhysicalBackupAgentsProcessor startPhysicalBackupAgentsProcessor;
    private final StartPhysicalBackupFinishProcessor startBackupFinishProcessor;
    private final StartPhysicalBackupPostProcessor startPhysicalBackupPostProcessor;
    private final CreateBackupFromAgentResponseProcessor createBackupFromAgentResponseProcessor;
    private final CheckSegmentsBackupTypesProcessor checkSegmentsBackupTypesProcessor;
    // Runs after each processor that changes the backup state, in five routes, so the stored
    // backup reflects every outcome before the flow branches.
    private final BackupPersistProcessor backupPersistProcessor;
    // Used twice: before the storage check and again after the stop post-processing.
    private final UpdateStorageStateProcessor updateStorageStateProcessor;
    private final StopPhysicalBackupPostProcessor stopPhysicalBackupPostProcessor;
    private final InvalidatePreviousStoppedBackupsProcessor invalidatePreviousStoppedBackupsProcessor;
    private final TerminatePhysicalBackupProcessor terminatePhysicalBackupProcessor;
    private final StartPhysicalBackupErrorProcessor startPhysicalBackupErrorProcessor;
    private final PrepareGetTimelineIdCommandProcessor prepareGetTimelineIdCommandProcessor;
    private final ProcessTimelinesFromAgentResponseProcessor processTimelinesFromAgentResponseProcessor;
    private final CheckBackupTimelineIdInBackupProcessor checkBackupTimelineIdInBackupProcessor;
    private final ExecuteCommandProcessor executeCommandProcessor;
    private final ClearArchiveFailureIssuesProcessor clearArchiveFailureIssuesProcessor;

    @Override
    public void configure() {
        // This builder-wide handler marks any exception as handled, so it does not propagate to
        // the caller, and sends the exchange to the error route. Two routes below declare their
        // own route-level handlers, which take precedence over this one.
        onException(Exception.class)
            .handled(true)
            .to("direct:startPhysicalBackup_error");

        // Sets AS_CHILD_ACTION to true before the check. ROUTE_OPERATION_RESULT is compared as the
        // string "true". On a match, a new config is applied as a child action, and that action's
        // done callback resumes at getLatestBackupConfig. Any other value, including a missing
        // header, goes straight there, so both branches meet at the same route.
        from("direct:startPhysicalBackup_checkClusterNeedsNewBackupConfig")
            .routeId("direct:startPhysicalBackup_checkClusterNeedsNewBackupConfig")
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .process(checkClusterNeedsNewBackupConfigProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(true)))
                    .process(startApplyBackupConfigProcessor)
                    .to(createChildRequest()
                        .onDone("direct:startPhysicalBackup_getLatestBackupConfig")
                        .onFailed("direct:startPhysicalBackup_error")
                        .buildEndpoint())
                .otherwise()
                .to("direct:startPhysicalBackup_getLatestBackupConfig")
            .endChoice()
        ;

        // Branches three ways on the processor's result. SUCCESS goes to reapply. FAILURE throws
        // an IllegalArgumentException, which the builder-wide handler routes to the error route.
        // Any other value, including an unset header, goes to the error route directly without
        // throwing.
        from("direct:startPhysicalBackup_getLatestBackupConfig")
            .routeId("direct:startPhysicalBackup_getLatestBackupConfig")
            .process(getLastBackupConfigProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                    .to("direct:startPhysicalBackup_reapplyBackupConfig")
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.FAILURE.name()))
                    .throwException(new IllegalArgumentException("Last valid backup config doesn't exist"))
                .otherwise()
                    .to("direct:startPhysicalBackup_error")
            .endChoice()
        ;

        // The reapply runs as a child action. Only its done callback continues the flow, to the
        // storage check; a failed child goes to the error route.
        from("direct:startPhysicalBackup_reapplyBackupConfig")
            .routeId("direct:startPhysicalBackup_reapplyBackupConfig")
            .process(reapplyBackupConfigProcessor)
            .to(createChildRequest()
                .onDone("direct:startPhysicalBackup_checkStorageState")
                .onFailed("direct:startPhysicalBackup_error")
                .buildEndpoint())
        ;

        // Storage state is refreshed before it is checked, so the check sees current values rather
        // than stale ones. No branch reads the check's result here.
        from("direct:startPhysicalBackup_checkStorageState")
            .routeId("direct:startPhysicalBackup_checkStorageState")
            .process(updateStorageStateProcessor)
            .process(checkStorageStateProcessor)
            .to("direct:startPhysicalBackup_checkTotalBackupsCount");

        // After the count check, the common route creates an active action of type
        // CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY. Its done callback continues at the
        // getClusterTopology route.
        from("direct:startPhysicalBackup_checkTotalBackupsCount")
            .routeId("direct:startPhysicalBackup_checkTotalBackupsCount")
            .process(checkTotalBackupCountProcessor)
            .to(createCommonRequest("direct:common_createActiveActionWithCurrentClusterTopology")
                .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                .onDone("direct:startPhysicalBackup_getClusterTopology")
                .onFailed("direct:startPhysicalBackup_error")
                .buildEndpoint());

        // Despite its name, this route runs createBackupProcessor and then the common
        // segments-in-backup check. When that check is done, the flow moves on to reading timeline
        // IDs.
        from("direct:startPhysicalBackup_getClusterTopology")
            .routeId("direct:startPhysicalBackup_getClusterTopology")
            .process(createBackupProcessor)
            .to(createCommonRequest("direct:common_checkSegmentsAreInBackup")
                .setActionType(ActionType.CHECK_SEGMENTS_ARE_IN_BACKUP_OR_RECOVERY_RESPONSE_PROCESSING)
                .onDone("direct:startPhysicalBackup_getTimelineIdFromPrimarySegments")
                .onFailed("direct:startPhysicalBackup_error")
                .buildEndpoint());

        // Built once and used as both the target of the timeline route and the URI and route ID of
        // the consumer below. The two must stay the same string, or agent responses would not
        // reach the timeline processor.
        String grpcProcessAgentResponseTimelineId = createGrpcRequest("startPhysicalBackup_processTimelineFromAgentResponse")
                .buildEndpoint();

        // These headers describe the command before it is prepared and executed. It is a BASH
        // command template of action type GET_PRIMARY_TIMELINE_IDS, sent with the
        // ALL_PRIMARY_SEGMENTS agent strategy. Replies arrive on the gRPC endpoint built above.
        from("direct:startPhysicalBackup_getTimelineIdFromPrimarySegments")
            .routeId("direct:startPhysicalBackup_getTimelineIdFromPrimarySegments")
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.GET_PRIMARY_TIMELINE_IDS)
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_PRIMARY_SEGMENTS)
            .process(prepareGetTimelineIdCommandProcessor)
            .process(executeCommandProcessor)
            .to(grpcProcessAgentResponseTimelineId);

        // Handles the timeline replies from agents, then moves on to starting the backup on the
        // agents.
        from(grpcProcessAgentResponseTimelineId)
            .routeId(grpcProcessAgentResponseTimelineId)
            .process(processTimelinesFromAgentResponseProcessor)
            .to("direct:startPhysicalBackup_onAgents");

        // Unlike the timeline endpoint, this one is built with successWith(ActionStatus.FAILED).
        // It is shared by the agents route and the post-processing consumer below.
        String grpcPhysicalBackupPostProcess = createGrpcRequest("startPhysicalBackup_agentsPostProcessor")
            .successWith(ActionStatus.FAILED)
            .buildEndpoint();

        from("direct:startPhysicalBackup_onAgents")
            .routeId("direct:startPhysicalBackup_onAgents")
            .process(startPhysicalBackupAgentsProcessor)
            .to(grpcPhysicalBackupPostProcess);

        // This route-level handler replaces the builder-wide one for this route. On an exception
        // it marks the backup failed, persists it, and then sends the exchange to the error route.
        // On the normal path the result is persisted before branching on
        // START_BACKUP_ACTION_RESULT. SUCCESS goes on to build the backup from agent responses,
        // TERMINATING goes to terminate, and any other value goes to the error route.
        from(grpcPhysicalBackupPostProcess)
            .routeId(grpcPhysicalBackupPostProcess)
            .onException(Exception.class)
            .process(backupFailProcessor)
            .process(backupPersistProcessor)
            .to("direct:startPhysicalBackup_error")
            .end()
            .process(startPhysicalBackupPostProcessor)
            .process(backupPersistProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.START_BACKUP_ACTION_RESULT, StartPhysicalBackupResult.SUCCESS))
                    .to("direct:startPhysicalBackup_createBackupFromAgentResponses")
                .when(PredicateBuilder.equals(HeaderAttribute.START_BACKUP_ACTION_RESULT, StartPhysicalBackupResult.TERMINATING))
                    .to("direct:startPhysicalBackup_terminate")
                .otherwise()
                    .to("direct:startPhysicalBackup_error")
            .endChoice()
        ;

        // Builds the backup from agent responses and then checks the segments' backup types.
        // FAILURE persists the backup before the error route, so the failed check is stored. An
        // unset or other result goes to the error route without persisting.
        from("direct:startPhysicalBackup_createBackupFromAgentResponses")
            .routeId("direct:startPhysicalBackup_createBackupFromAgentResponses")
            .process(createBackupFromAgentResponseProcessor)
            .process(checkSegmentsBackupTypesProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.CHECK_SEGMENTS_BACKUP_TYPES_RESULT, CheckSegmentsBackupTypesResult.SUCCESS))
                    .to("direct:startPhysicalBackup_checkBackupTimeLines")
                .when(PredicateBuilder.equals(HeaderAttribute.CHECK_SEGMENTS_BACKUP_TYPES_RESULT, CheckSegmentsBackupTypesResult.FAILURE))
                    .process(backupPersistProcessor)
                    .to("direct:startPhysicalBackup_error")
                .otherwise()
                    .to("direct:startPhysicalBackup_error")
            .endChoice()
        ;

        // Both SUCCESS and FAILURE persist the backup before moving on. Only SUCCESS reaches
        // finish; any other result goes to the error route without persisting.
        from("direct:startPhysicalBackup_checkBackupTimeLines")
            .routeId("direct:startPhysicalBackup_checkBackupTimeLines")
            .process(checkBackupTimelineIdInBackupProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                    .process(backupPersistProcessor)
                    .to("direct:startPhysicalBackup_finish")
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.FAILURE.name()))
                    .process(backupPersistProcessor)
                    .to("direct:startPhysicalBackup_error")
                .otherwise()
                    .to("direct:startPhysicalBackup_error")
            .endChoice()
        ;

        // Marks the backup as terminating and persists it before the child action that stops it
        // starts. Done and failed both lead to stop post-processing, so that step runs whatever
        // the child action's outcome.
        from("direct:startPhysicalBackup_terminate")
            .routeId("direct:startPhysicalBackup_terminate")
            .process(backupTerminateProcessor)
            .process(backupPersistProcessor)
            .process(terminatePhysicalBackupProcessor)
            .to(createChildRequest()
                .onDone("direct:startPhysicalBackup_stopPhysicalBackupPostProcessor")
                .onFailed("direct:startPhysicalBackup_stopPhysicalBackupPostProcessor")
                .buildEndpoint());

        // Uses its own exception handler, like the agents post-processing route: on an exception
        // it marks the backup failed, persists it and then goes to the error route. After
        // post-processing, the backup is persisted and storage state is refreshed whatever the
        // result. Only a STOPPED result invalidates earlier stopped backups and finishes; anything
        // else goes to the error route.
        from("direct:startPhysicalBackup_stopPhysicalBackupPostProcessor")
            .routeId("direct:startPhysicalBackup_stopPhysicalBackupPostProcessor")
            .onException(Exception.class)
            .process(backupFailProcessor)
            .process(backupPersistProcessor)
            .to("direct:startPhysicalBackup_error")
            .end()
            .process(stopPhysicalBackupPostProcessor)
            .process(backupPersistProcessor)
            .process(updateStorageStateProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.START_BACKUP_ACTION_RESULT, StartPhysicalBackupResult.STOPPED))
                    .process(invalidatePreviousStoppedBackupsProcessor)
                    .to("direct:startPhysicalBackup_finish")
                .otherwise()
                    .to("direct:startPhysicalBackup_error")
            .endChoice()
        ;

        // Reached from a successful timeline check or a STOPPED termination. It clears archive
        // failure issues before the finish processor runs, then answers the parent through a child
        // response endpoint.
        from("direct:startPhysicalBackup_finish")
            .routeId("direct:startPhysicalBackup_finish")
            .process(clearArchiveFailureIssuesProcessor)
            .process(startBackupFinishProcessor)
            .to(createChildResponse().buildEndpoint());

        // The error processor always runs. The exchange is forwarded to the common error processor
        // only when an ACTION_ID header is present; without one, the route ends after the
        // processor.
        from("direct:startPhysicalBackup_error")
            .routeId("direct:startPhysicalBackup_error")
            .process(startPhysicalBackupErrorProcessor)
            .choice()
            .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
            .otherwise()
            .endChoice()
        ;
    }

    // Reports the error route's URI to the base builder. It must match the URI every route above
    // sends failures to.
    @Override
    public String getErrorReplyTo() {
        return "direct:startPhysicalBackup_error";
    }

}
