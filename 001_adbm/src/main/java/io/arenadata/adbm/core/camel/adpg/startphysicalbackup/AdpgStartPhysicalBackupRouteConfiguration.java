/*
 * Builds the Camel routes that start a physical backup of an ADPG cluster as a chain of direct
 * endpoints. Each route hands the exchange to the next either by a direct call or through the
 * onDone/onFailed targets of a common, child or gRPC request. The chain refreshes the cluster
 * topology, applies a new backup config if one is needed, reapplies the latest config, checks
 * storage and the backup count, creates the backup entity and starts it on the agents. Processors
 * record their outcomes in exchange headers such as ROUTE_OPERATION_RESULT and
 * START_BACKUP_ACTION_RESULT, and the choice blocks branch on them. An agent result of success or
 * terminating leads to finishing or to a stop sequence, and any unmatched result or uncaught
 * exception ends in the error route.
 */
package io.arenadata.adbm.core.camel.adpg.startphysicalbackup;

import static io.arenadata.adbm.core.camel.adpg.startphysicalbackup.AdpgStartPhysicalBackupRoutes.*;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ACTION_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AS_CHILD_ACTION;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.CHECK_SEGMENTS_BACKUP_TYPES_RESULT;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ROUTE_OPERATION_RESULT;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.START_BACKUP_ACTION_RESULT;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.adpg.startphysicalbackup.processor.AdpgCheckClusterNeedsNewBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.processor.GetLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.ReapplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.common.processor.UpdateStorageStateProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.CheckSegmentsBackupTypesResult;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.StartPhysicalBackupResult;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.BackupFailProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.BackupPersistProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.BackupTerminateProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.CheckSegmentsBackupTypesProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.CheckStorageStateProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.CheckTotalBackupCountProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.CreateBackupFromAgentResponseProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.CreateBackupProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.InvalidatePreviousStoppedBackupsProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.StartPhysicalBackupAgentsProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.StartPhysicalBackupErrorProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.StartPhysicalBackupFinishProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.StartPhysicalBackupPostProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.StopPhysicalBackupPostProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.TerminatePhysicalBackupProcessor;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * Route builder bean whose processors are all injected through the Lombok constructor.
 * ConstructorProperties matches its names to constructor parameters by position, and Lombok orders
 * those parameters as the final fields are declared. Adding, removing or reordering a field
 * therefore needs the same change in that list.
 */
@Slf4j
@Component
@RequiredArgsConstructor(onConstructor_ = @ConstructorProperties({
        "checkClusterNeedsNewBackupConfigProcessor",
        "backupFailProcessor",
        "backupTerminateProcessor",
        "getLastBackupConfigProcessor",
        "reapplyBackupConfigProcessor",
        "updateStorageStateProcessor",
        "checkStorageStateProcessor",
        "checkTotalBackupCountProcessor",
        "createBackupProcessor",
        "startPhysicalBackupAgentsProcessor",
        "startPhysicalBackupPostProcessor",
        "createBackupFromAgentResponseProcessor",
        "checkSegmentsBackupTypesProcessor",
        "backupPersistProcessor",
        "stopPhysicalBackupPostProcessor",
        "invalidatePreviousStoppedBackupsProcessor",
        "terminatePhysicalBackupProcessor",
        "startPhysicalBackupFinishProcessor",
        "startPhysicalBackupErrorProcessor",
        "applyBackupConfigProcessor"}))
public class AdpgStartPhysicalBackupRouteConfiguration extends ActionRouteBuilder {
    // Its ROUTE_OPERATION_RESULT header is compared with the string "true" to decide whether a new
    // config is applied before the latest one is read.
    private final AdpgCheckClusterNeedsNewBackupConfigProcessor checkClusterNeedsNewBackupConfigProcessor;
    private final BackupFailProcessor backupFailProcessor;
    private final BackupTerminateProcessor backupTerminateProcessor;
    // Its ROUTE_OPERATION_RESULT header is expected to hold a ResultEnum name: SUCCESS continues,
    // FAILURE throws, and anything else goes to the error route.
    private final GetLatestBackupConfigProcessor getLastBackupConfigProcessor;
    private final ReapplyBackupConfigProcessor reapplyBackupConfigProcessor;
    private final UpdateStorageStateProcessor updateStorageStateProcessor;
    private final CheckStorageStateProcessor checkStorageStateProcessor;
    private final CheckTotalBackupCountProcessor checkTotalBackupCountProcessor;
    private final CreateBackupProcessor createBackupProcessor;
    private final StartPhysicalBackupAgentsProcessor startPhysicalBackupAgentsProcessor;
    private final StartPhysicalBackupPostProcessor startPhysicalBackupPostProcessor;
    private final CreateBackupFromAgentResponseProcessor createBackupFromAgentResponseProcessor;
    private final CheckSegmentsBackupTypesProcessor checkSegmentsBackupTypesProcessor;
    // Runs after each processor in this builder that marks or updates the backup, so every such
    // change is stored before the route branches or throws.
    private final BackupPersistProcessor backupPersistProcessor;
    private final StopPhysicalBackupPostProcessor stopPhysicalBackupPostProcessor;
    private final InvalidatePreviousStoppedBackupsProcessor invalidatePreviousStoppedBackupsProcessor;
    private final TerminatePhysicalBackupProcessor terminatePhysicalBackupProcessor;
    private final StartPhysicalBackupFinishProcessor startPhysicalBackupFinishProcessor;
    private final StartPhysicalBackupErrorProcessor startPhysicalBackupErrorProcessor;
    private final AdpgApplyBackupConfigProcessor applyBackupConfigProcessor;

    @Override
    public void configure() throws Exception {
        // Builder-wide handler: any exception thrown in these routes, including the ones raised by
        // throwException below, is marked handled and passed to the error route. The two routes
        // that declare their own onException use that handler instead.
        onException(Exception.class)
            .handled(true)
            .to(DIRECT_ERROR);

        // Entry point. It marks the exchange as a child action, then asks the shared topology
        // route to refresh the agent role map, and only the done callback continues the chain.
        from(DIRECT_GET_CLUSTER_TOPOLOGY)
                .routeId(DIRECT_GET_CLUSTER_TOPOLOGY)
                .setHeader(AS_CHILD_ACTION.getName(), () -> true)
                .to(createCommonRequest("direct:common_getAdpgClusterTopology")
                        .setActionType(ActionType.ADPG_ACTUALIZE_AGENT_ROLE_MAP)
                        .onDone(DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // If a new config is needed, it is applied through a child request and the chain resumes
        // at the latest-config step once that child is done. Otherwise the exchange goes there
        // directly, so both paths end by reading the latest config.
        from(DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .routeId(DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .process(checkClusterNeedsNewBackupConfigProcessor)
                .choice()
                    .when(PredicateBuilder.equals(ROUTE_OPERATION_RESULT, String.valueOf(true)))
                        .process(applyBackupConfigProcessor)
                        .to(createChildRequest()
                            .onDone(DIRECT_GET_LATEST_BACKUP_CONFIG)
                            .onFailed(DIRECT_ERROR)
                            .buildEndpoint())
                    .otherwise()
                        .to(DIRECT_GET_LATEST_BACKUP_CONFIG)
                .endChoice();

        // A missing valid config is raised as an exception, so the builder-wide handler rather
        // than this choice sends it to the error route.
        from(DIRECT_GET_LATEST_BACKUP_CONFIG)
                .routeId(DIRECT_GET_LATEST_BACKUP_CONFIG)
                .process(getLastBackupConfigProcessor)
                .choice()
                    .when(PredicateBuilder.equals(ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                        .to(DIRECT_REAPPLY_BACKUP_CONFIG)
                    .when(PredicateBuilder.equals(ROUTE_OPERATION_RESULT, ResultEnum.FAILURE.name()))
                        .throwException(new IllegalArgumentException("Last valid backup config doesn't exist"))
                    .otherwise()
                        .to(DIRECT_ERROR)
                .endChoice();

        // Reapplies the config as a child action and moves on to the storage checks only after
        // that action reports done.
        from(DIRECT_REAPPLY_BACKUP_CONFIG)
                .routeId(DIRECT_REAPPLY_BACKUP_CONFIG)
                .process(reapplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_CHECK_STORAGE_STATE)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // Storage state is refreshed before it is checked, so the check works on current data.
        from(DIRECT_CHECK_STORAGE_STATE)
                .routeId(DIRECT_CHECK_STORAGE_STATE)
                .process(updateStorageStateProcessor)
                .process(checkStorageStateProcessor)
                .to(DIRECT_CHECK_TOTAL_BACKUPS_COUNT);

        // After the count check, a common action is created with the prepared topology, and the
        // backup entity is created only once that action is done.
        from(DIRECT_CHECK_TOTAL_BACKUPS_COUNT)
                .routeId(DIRECT_CHECK_TOTAL_BACKUPS_COUNT)
                .process(checkTotalBackupCountProcessor)
                .to(createCommonRequest("direct:common_createActiveActionWithPreparedClusterTopology")
                        .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                        .onDone(DIRECT_CREATE_BACKUP_ENTITY)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        from(DIRECT_CREATE_BACKUP_ENTITY)
                .routeId(DIRECT_CREATE_BACKUP_ENTITY)
                .process(createBackupProcessor)
                .to(DIRECT_START_PHYSICAL_BACKUP_AGENTS);

        // The same endpoint string is the target of the agents route and the consumer of the
        // post-process route, which links the two routes.
        String grpcPhysicalBackupPostProcess = createGrpcRequest(PHYSICAL_BACKUP_AGENTS_POST_PROCESS)
                .successWith(ActionStatus.FAILED)
                .buildEndpoint();

        from(DIRECT_START_PHYSICAL_BACKUP_AGENTS)
                .routeId(DIRECT_START_PHYSICAL_BACKUP_AGENTS)
                .process(startPhysicalBackupAgentsProcessor)
                .to(grpcPhysicalBackupPostProcess);

        // Its own exception handler first marks the backup failed and persists that state, then
        // goes to the error route. The post-process result is persisted before branching, so the
        // stored backup reflects it whichever way the choice goes.
        from(grpcPhysicalBackupPostProcess)
                .routeId(grpcPhysicalBackupPostProcess)
                    .onException(Exception.class)
                        .process(backupFailProcessor)
                        .process(backupPersistProcessor)
                        .to(DIRECT_ERROR)
                    .end()
                .process(startPhysicalBackupPostProcessor)
                .process(backupPersistProcessor)
                .choice()
                    .when(PredicateBuilder.equals(START_BACKUP_ACTION_RESULT, StartPhysicalBackupResult.SUCCESS))
                        .to(DIRECT_CREATE_BACKUP_FROM_AGENT_RESPONSES)
                    .when(PredicateBuilder.equals(START_BACKUP_ACTION_RESULT, StartPhysicalBackupResult.TERMINATING))
                        .to(DIRECT_TERMINATE_PHYSICAL_BACKUP)
                    .otherwise()
                        .to(DIRECT_ERROR)
                .endChoice();

        // Both segment check outcomes persist the backup first. On FAILURE the thrown message
        // appends the ROUTE_OPERATION_RESULT header value, and the builder-wide handler sends the
        // exception to the error route.
        from(DIRECT_CREATE_BACKUP_FROM_AGENT_RESPONSES)
                .routeId(DIRECT_CREATE_BACKUP_FROM_AGENT_RESPONSES)
                .process(createBackupFromAgentResponseProcessor)
                .process(checkSegmentsBackupTypesProcessor)
                .choice()
                    .when(PredicateBuilder.equals(CHECK_SEGMENTS_BACKUP_TYPES_RESULT, CheckSegmentsBackupTypesResult.SUCCESS))
                        .process(backupPersistProcessor)
                        .to(DIRECT_START_PHYSICAL_BACKUP_FINISH)
                    .when(PredicateBuilder.equals(CHECK_SEGMENTS_BACKUP_TYPES_RESULT, CheckSegmentsBackupTypesResult.FAILURE))
                        .process(backupPersistProcessor)
                        .throwException(IllegalArgumentException.class, "Segments have different backup types: " +
                                header(ROUTE_OPERATION_RESULT.getName()))
                    .otherwise()
                        .to(DIRECT_ERROR)
                .endChoice();

        // Runs the terminate processor and persists the backup before sending the terminate
        // request as a child action. Its done and failed callbacks both lead to the post-process
        // step, so post-processing runs however termination ends.
        from(DIRECT_TERMINATE_PHYSICAL_BACKUP)
                .routeId(DIRECT_TERMINATE_PHYSICAL_BACKUP)
                .process(backupTerminateProcessor)
                .process(backupPersistProcessor)
                .process(terminatePhysicalBackupProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_TERMINATE_PHYSICAL_BACKUP_POST_PROCESS)
                        .onFailed(DIRECT_TERMINATE_PHYSICAL_BACKUP_POST_PROCESS)
                        .buildEndpoint());

        // As in the agents post-process route, a failure here marks and persists the backup before
        // going to the error route. Only a STOPPED result invalidates earlier stopped backups and
        // finishes; any other result is an error.
        from(DIRECT_TERMINATE_PHYSICAL_BACKUP_POST_PROCESS)
                .routeId(DIRECT_TERMINATE_PHYSICAL_BACKUP_POST_PROCESS)
                    .onException(Exception.class)
                        .process(backupFailProcessor)
                        .process(backupPersistProcessor)
                        .to(DIRECT_ERROR)
                    .end()
                .process(stopPhysicalBackupPostProcessor)
                .process(backupPersistProcessor)
                .choice()
                    .when(PredicateBuilder.equals(START_BACKUP_ACTION_RESULT, StartPhysicalBackupResult.STOPPED))
                        .process(invalidatePreviousStoppedBackupsProcessor)
                        .to(DIRECT_START_PHYSICAL_BACKUP_FINISH)
                    .otherwise()
                        .to(DIRECT_ERROR)
                .endChoice();

        // Common end of the success path and the stop path; the finish processor runs before the
        // child response is sent.
        from(DIRECT_START_PHYSICAL_BACKUP_FINISH)
                .routeId(DIRECT_START_PHYSICAL_BACKUP_FINISH)
                .process(startPhysicalBackupFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The error processor runs for every failure. The shared error route is called only when
        // an ACTION_ID header exists, and an exchange without one stops here.
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(startPhysicalBackupErrorProcessor)
                .choice()
                    .when(header(ACTION_ID.getName()).isNotNull())
                        .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    // Gives the base builder this flow's error route as its error reply target.
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
