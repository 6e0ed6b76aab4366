/*
 * Defines the Apache Camel routes that resume a physical backup, chained through direct endpoints
 * and exchange headers that each processor sets and the next choice reads. The entry route loads
 * the latest backup config, reapplies it through a child request, and then verifies the latest
 * backup. It then restores the backup's topology and action and decides whether agents must be
 * resumed. Agent replies arrive on a gRPC post-process route that either builds the backup from
 * the responses or terminates it. Both paths end at a finish route that sends the child response.
 * Every failure path leads to the error route.
 */
package io.arenadata.adbm.core.camel.resumephysicalbackup;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.CreateActiveActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetClusterTopologyFromLatestBackupProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.ReapplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.common.processor.VerifyLatestBackupProcessor;
import io.arenadata.adbm.core.camel.resumephysicalbackup.model.CheckResumePhysicalBackupResult;
import io.arenadata.adbm.core.camel.resumephysicalbackup.processor.BackupResumeStatusProcessor;
import io.arenadata.adbm.core.camel.resumephysicalbackup.processor.CheckResumeBackupOnAgentsNeededProcessor;
import io.arenadata.adbm.core.camel.resumephysicalbackup.processor.CompleteResumeBackupProgressProcessor;
import io.arenadata.adbm.core.camel.resumephysicalbackup.processor.ResumeBackupErrorProcessor;
import io.arenadata.adbm.core.camel.resumephysicalbackup.processor.ResumePhysicalBackupFinishProcessor;
import io.arenadata.adbm.core.camel.resumephysicalbackup.processor.ResumePhysicalBackupRequestInAgentsProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.CheckSegmentsBackupTypesResult;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.StartPhysicalBackupResult;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.BackupFailProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.BackupPersistProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.BackupTerminateProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.CheckSegmentsBackupTypesProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.CreateBackupFromAgentResponseProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.InvalidatePreviousStoppedBackupsProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.StartPhysicalBackupPostProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.StopPhysicalBackupPostProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.processor.TerminatePhysicalBackupProcessor;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AS_CHILD_ACTION;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.CHECK_RESUME_BACKUP_ON_AGENTS_RESULT;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.CHECK_SEGMENTS_BACKUP_TYPES_RESULT;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ROUTE_OPERATION_RESULT;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.START_BACKUP_ACTION_RESULT;
import static io.arenadata.adbm.core.camel.resumephysicalbackup.ResumePhysicalBackupRoutes.DIRECT_CHECK_RESUME_PHYSICAL_BACKUP_AGENTS_NEEDED;
import static io.arenadata.adbm.core.camel.resumephysicalbackup.ResumePhysicalBackupRoutes.DIRECT_CREATE_BACKUP_FROM_AGENT_RESPONSES;
import static io.arenadata.adbm.core.camel.resumephysicalbackup.ResumePhysicalBackupRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.resumephysicalbackup.ResumePhysicalBackupRoutes.DIRECT_REAPPLY_BACKUP_CONFIG;
import static io.arenadata.adbm.core.camel.resumephysicalbackup.ResumePhysicalBackupRoutes.DIRECT_RESUME_PHYSICAL_BACKUP_AGENTS;
import static io.arenadata.adbm.core.camel.resumephysicalbackup.ResumePhysicalBackupRoutes.DIRECT_RESUME_PHYSICAL_BACKUP_FINISH;
import static io.arenadata.adbm.core.camel.resumephysicalbackup.ResumePhysicalBackupRoutes.DIRECT_RESUME_PHYSICAL_BACKUP_GET_LATEST_BACKUP_CONFIG;
import static io.arenadata.adbm.core.camel.resumephysicalbackup.ResumePhysicalBackupRoutes.DIRECT_TERMINATE_PHYSICAL_BACKUP;
import static io.arenadata.adbm.core.camel.resumephysicalbackup.ResumePhysicalBackupRoutes.DIRECT_TERMINATE_PHYSICAL_BACKUP_POST_PROCESS;
import static io.arenadata.adbm.core.camel.resumephysicalbackup.ResumePhysicalBackupRoutes.DIRECT_VERIFY_LATEST_BACKUP;
import static io.arenadata.adbm.core.camel.resumephysicalbackup.ResumePhysicalBackupRoutes.RESUME_PHYSICAL_BACKUP_AGENTS_POST_PROCESS;

/**
 * Spring component whose final fields are filled by the Lombok-generated constructor, in field
 * order.
 */
@Component
@RequiredArgsConstructor
public class ResumePhysicalBackupRouteConfiguration extends ActionRouteBuilder {
    private static final Logger log = LoggerFactory.getLogger(ResumePhysicalBackupRouteConfiguration.class);

    /**
     * backupPersistProcessor is run after most steps that change the backup, so each new state is
     * saved before the route moves on or throws.
     */
    private final BackupFailProcessor backupFailProcessor;
    private final GetLatestBackupConfigProcessor getLastBackupConfigProcessor;
    private final ReapplyBackupConfigProcessor reapplyBackupConfigProcessor;
    private final VerifyLatestBackupProcessor verifyLatestBackupProcessor;
    private final GetClusterTopologyFromLatestBackupProcessor getClusterTopologyFromLatestBackupProcessor;
    private final CreateActiveActionProcessor createActiveActionProcessor;
    private final CompleteResumeBackupProgressProcessor completeResumeBackupProgressProcessor;
    private final BackupResumeStatusProcessor backupResumeStatusProcessor;
    private final ResumePhysicalBackupRequestInAgentsProcessor resumePhysicalBackupAgentsProcessor;
    private final CheckSegmentsBackupTypesProcessor checkSegmentsBackupTypesProcessor;
    private final ResumePhysicalBackupFinishProcessor resumePhysicalBackupFinishProcessor;
    private final StartPhysicalBackupPostProcessor startPhysicalBackupPostProcessor;
    private final CreateBackupFromAgentResponseProcessor createBackupFromAgentResponseProcessor;
    private final BackupPersistProcessor backupPersistProcessor;
    private final StopPhysicalBackupPostProcessor stopPhysicalBackupPostProcessor;
    private final InvalidatePreviousStoppedBackupsProcessor invalidatePreviousStoppedBackupsProcessor;
    private final TerminatePhysicalBackupProcessor terminatePhysicalBackupProcessor;
    private final CheckResumeBackupOnAgentsNeededProcessor checkResumeBackupOnAgentsNeededProcessor;
    private final BackupTerminateProcessor backupTerminateProcessor;
    private final ResumeBackupErrorProcessor resumeBackupErrorProcessor;

    @Override
    public void configure() {
        // Applies to every route here unless a route declares its own handler. Exceptions are
        // marked handled, so they do not propagate to the caller, and go to the error route. This
        // includes the exceptions raised by throwException below.
        onException(Exception.class)
            .handled(true)
            .to(DIRECT_ERROR);

        // Marks the exchange as a child action before the config lookup. SUCCESS continues to
        // reapply the config. FAILURE throws, which the builder-level handler sends to
        // DIRECT_ERROR. Any other value, including a missing header, goes to DIRECT_ERROR
        // directly.
        from(DIRECT_RESUME_PHYSICAL_BACKUP_GET_LATEST_BACKUP_CONFIG).routeId(DIRECT_RESUME_PHYSICAL_BACKUP_GET_LATEST_BACKUP_CONFIG)
            .setHeader(AS_CHILD_ACTION.getName(), () -> true)
            .process(getLastBackupConfigProcessor)
            .choice()
                .when(PredicateBuilder.equals(ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                    .to(DIRECT_REAPPLY_BACKUP_CONFIG)
                .when(PredicateBuilder.equals(ROUTE_OPERATION_RESULT, ResultEnum.FAILURE.name()))
                    .throwException(new IllegalArgumentException("Last valid backup config doesn't exist"))
                .otherwise()
                    .to(DIRECT_ERROR)
            .endChoice();

        // The reapply runs as a child request; only its done outcome leads on to verification, and
        // a failed outcome goes to the error route.
        from(DIRECT_REAPPLY_BACKUP_CONFIG).routeId(DIRECT_REAPPLY_BACKUP_CONFIG)
            .process(reapplyBackupConfigProcessor)
            .to(createChildRequest()
                .onDone(DIRECT_VERIFY_LATEST_BACKUP)
                .onFailed(DIRECT_ERROR)
                .buildEndpoint());

        // On SUCCESS the order matters. The topology and active action are set up first, then the
        // resume status is applied. The backup is persisted in that state before the agent check
        // reads it. FAILURE throws and is routed to DIRECT_ERROR by the builder-level handler.
        from(DIRECT_VERIFY_LATEST_BACKUP).routeId(DIRECT_VERIFY_LATEST_BACKUP)
            .process(verifyLatestBackupProcessor)
            .choice()
                .when(PredicateBuilder.equals(ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                    .process(getClusterTopologyFromLatestBackupProcessor)
                    .process(createActiveActionProcessor)
                    .process(backupResumeStatusProcessor)
                    .process(backupPersistProcessor)
                    .to(DIRECT_CHECK_RESUME_PHYSICAL_BACKUP_AGENTS_NEEDED)
                .when(PredicateBuilder.equals(ROUTE_OPERATION_RESULT, ResultEnum.FAILURE.name()))
                    .throwException(new IllegalStateException("Backup config id in latest backup " +
                            "is not equal the latest cluster backup config"))
                .otherwise()
                    .to(DIRECT_ERROR)
            .endChoice();

        // With NEED_TO_RESUME, a common check-segments request runs first, and only its done
        // outcome reaches the agents. Any other result skips the agents entirely: progress is
        // marked complete and the backup is built straight from the agent responses.
        from(DIRECT_CHECK_RESUME_PHYSICAL_BACKUP_AGENTS_NEEDED).routeId(DIRECT_CHECK_RESUME_PHYSICAL_BACKUP_AGENTS_NEEDED)
            .process(checkResumeBackupOnAgentsNeededProcessor)
            .choice()
                .when(PredicateBuilder.equals(CHECK_RESUME_BACKUP_ON_AGENTS_RESULT, CheckResumePhysicalBackupResult.NEED_TO_RESUME))
                    .to(createCommonRequest("direct:common_checkSegmentsAreInBackup")
                        .setActionType(ActionType.CHECK_SEGMENTS_ARE_IN_BACKUP_OR_RECOVERY_RESPONSE_PROCESSING)
                        .onDone(DIRECT_RESUME_PHYSICAL_BACKUP_AGENTS)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint())
                .otherwise()
                    .process(completeResumeBackupProgressProcessor)
                    .to(DIRECT_CREATE_BACKUP_FROM_AGENT_RESPONSES)
            .endChoice();

        // Built once so the same URI is both the target that sends to the agents and the consumer
        // that receives their replies. successWith is given ActionStatus.FAILED.
        String grpcResumePhysicalBackupOnAgentsPostProcess = createGrpcRequest(RESUME_PHYSICAL_BACKUP_AGENTS_POST_PROCESS)
            .successWith(ActionStatus.FAILED)
            .buildEndpoint();

        from(DIRECT_RESUME_PHYSICAL_BACKUP_AGENTS).routeId(DIRECT_RESUME_PHYSICAL_BACKUP_AGENTS)
            .process(resumePhysicalBackupAgentsProcessor)
            .to(grpcResumePhysicalBackupOnAgentsPostProcess);

        // This route's own handler replaces the builder-level one. On an exception the backup is
        // marked failed and persisted before going to DIRECT_ERROR. Otherwise the post-processor
        // sets START_BACKUP_ACTION_RESULT and the backup is persisted. SUCCESS builds the backup,
        // TERMINATING terminates it, and any other value goes to the error route.
        from(grpcResumePhysicalBackupOnAgentsPostProcess).routeId(grpcResumePhysicalBackupOnAgentsPostProcess)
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

        // The segment type check runs on the backup built from the agent responses. In both the
        // SUCCESS and FAILURE branches the backup is persisted before moving on. The FAILURE
        // branch throws after the persist, so that state is saved before the builder-level handler
        // routes to DIRECT_ERROR.
        from(DIRECT_CREATE_BACKUP_FROM_AGENT_RESPONSES).routeId(DIRECT_CREATE_BACKUP_FROM_AGENT_RESPONSES)
            .process(createBackupFromAgentResponseProcessor)
            .process(checkSegmentsBackupTypesProcessor)
            .choice()
                .when(PredicateBuilder.equals(CHECK_SEGMENTS_BACKUP_TYPES_RESULT, CheckSegmentsBackupTypesResult.SUCCESS))
                    .process(backupPersistProcessor)
                    .to(DIRECT_RESUME_PHYSICAL_BACKUP_FINISH)
                .when(PredicateBuilder.equals(CHECK_SEGMENTS_BACKUP_TYPES_RESULT, CheckSegmentsBackupTypesResult.FAILURE))
                    .process(backupPersistProcessor)
                    .throwException(IllegalArgumentException.class,
                            "Segments have different backup types: " + header(HeaderAttribute.ROUTE_OPERATION_RESULT.getName()))
                .otherwise()
                    .to(DIRECT_ERROR)
            .endChoice();

        // The terminating state is persisted before the terminate request is issued. Both the done
        // and failed outcomes of the child request lead to the same post-process route, so it runs
        // whatever the termination outcome is.
        from(DIRECT_TERMINATE_PHYSICAL_BACKUP).routeId(DIRECT_TERMINATE_PHYSICAL_BACKUP)
            .process(backupTerminateProcessor)
            .process(backupPersistProcessor)
            .process(terminatePhysicalBackupProcessor)
            .to(createChildRequest()
                .onDone(DIRECT_TERMINATE_PHYSICAL_BACKUP_POST_PROCESS)
                .onFailed(DIRECT_TERMINATE_PHYSICAL_BACKUP_POST_PROCESS)
                .buildEndpoint());

        // Shares the failure handling of the agent post-process route: mark failed, persist, then
        // error. Only a STOPPED result invalidates earlier stopped backups and finishes. Any other
        // result, including a missing header, goes to DIRECT_ERROR.
        from(DIRECT_TERMINATE_PHYSICAL_BACKUP_POST_PROCESS).routeId(DIRECT_TERMINATE_PHYSICAL_BACKUP_POST_PROCESS)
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
                .to(DIRECT_RESUME_PHYSICAL_BACKUP_FINISH)
            .otherwise()
                .to(DIRECT_ERROR)
            .endChoice();

        // Common end of the agent-build and terminate paths, which replies to the parent action
        // with a child response.
        from(DIRECT_RESUME_PHYSICAL_BACKUP_FINISH).routeId(DIRECT_RESUME_PHYSICAL_BACKUP_FINISH)
            .process(resumePhysicalBackupFinishProcessor)
            .to(createChildResponse().buildEndpoint());

        // The resume-specific error processor always runs. The exchange is forwarded to the common
        // error processor only when an ACTION_ID header exists; otherwise the route ends after the
        // local processing.
        from(DIRECT_ERROR).routeId(DIRECT_ERROR)
            .process(resumeBackupErrorProcessor)
            .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                    .endChoice();
    }

    /**
     * Supplies this builder's error endpoint to the ActionRouteBuilder base class.
     */
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
