/*
 * Builds the Camel route chain that starts a restore on an ADPG cluster, with each route handing
 * the exchange to the next through shared headers. A fresh request refreshes the cluster topology,
 * resolves the backup and its config, and creates the restore action. It then verifies backups,
 * pauses Patroni on all segments, runs the restore, drops excluded databases, switches the
 * timeline, applies the backup config and answers the parent action. A retry request skips
 * straight to the timeline switch. Every failure, whether thrown or reported by a child or common
 * request, ends in the single error route.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start;

import static io.arenadata.adbm.core.camel.adpg.restore.start.AdpgStartRestoreRoutes.*;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgCreateRestoreEntityProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgDropExcludedDatabaseCommandProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgGetBackupConfigFromBackupProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgGetBackupFromBackupNameProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgPauseClusterProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgStartRestoreBackupProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.start.processor.AdpgStartVerificationBackupsProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.CreateAllBackupsVerificationRequestProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.common.processor.SwitchTimelineInLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.restore.retry.processor.RetryRestoreProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CheckBackupStatusAfterVerificationProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CheckRestoredDatabasesProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.StartRestoreErrorProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.StartRestoreFinishProcessor;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import org.springframework.context.annotation.Configuration;

@Configuration
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"retryRestoreProcessor", "pauseClusterProcessor",
        "getBackupFromBackupNameProcessor", "getBackupConfigFromBackupProcessor",
        "createAllBackupsVerificationRequestProcessor", "startVerificationBackupsProcessor",
        "checkBackupStatusAfterVerificationProcessor", "checkRestoredDatabasesProcessor",
        "createRestoreEntityProcessor", "startRestoreBackupProcessor", "dropExcludedDatabaseCommandProcessor",
        "adpgApplyBackupConfigProcessor", "executeCommandProcessor", "startRestoreFinishProcessor",
        "startRestoreErrorProcessor", "switchTimelineInLatestBackupConfigProcessor"})))
public class AdpgStartRestoreRouteConfiguration extends ActionRouteBuilder {
    // All sixteen processors are injected through the generated constructor, whose
    // @ConstructorProperties names must stay in the same order as these fields.
    RetryRestoreProcessor retryRestoreProcessor;
    AdpgPauseClusterProcessor pauseClusterProcessor;
    AdpgGetBackupFromBackupNameProcessor getBackupFromBackupNameProcessor;
    AdpgGetBackupConfigFromBackupProcessor getBackupConfigFromBackupProcessor;
    CreateAllBackupsVerificationRequestProcessor createAllBackupsVerificationRequestProcessor;
    AdpgStartVerificationBackupsProcessor startVerificationBackupsProcessor;
    CheckBackupStatusAfterVerificationProcessor checkBackupStatusAfterVerificationProcessor;
    CheckRestoredDatabasesProcessor checkRestoredDatabasesProcessor;
    AdpgCreateRestoreEntityProcessor createRestoreEntityProcessor;
    AdpgStartRestoreBackupProcessor startRestoreBackupProcessor;
    AdpgDropExcludedDatabaseCommandProcessor dropExcludedDatabaseCommandProcessor;
    AdpgApplyBackupConfigProcessor adpgApplyBackupConfigProcessor;
    ExecuteCommandProcessor executeCommandProcessor;
    StartRestoreFinishProcessor startRestoreFinishProcessor;
    StartRestoreErrorProcessor startRestoreErrorProcessor;
    SwitchTimelineInLatestBackupConfigProcessor switchTimelineInLatestBackupConfigProcessor;

    @Override
    public void configure() throws Exception {
        // Marking exceptions handled stops them from propagating back to the caller. The error
        // route then becomes the only place failures are reported.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // Each gRPC endpoint string is built once because the same value serves as a target in one
        // route and as the consumer in another. Building it twice could give strings that do not
        // match.
        String grpcSwitchClusterTimeline = createGrpcRequest(SWITCH_CLUSTER_TIMELINE).buildEndpoint();
        String grpcGetClusterTopology = createGrpcRequest(GET_CLUSTER_TOPOLOGY).buildEndpoint();

        // Entry point. AS_CHILD_ACTION is set before branching so both paths run as child actions.
        // On retry, retryRestoreProcessor prepares the exchange and a child request runs. When
        // that request is done, control jumps directly to the timeline switch, skipping topology,
        // verification, pause and restore.
        from(DIRECT_PROCESS_ADPG_RESTORE_REQUEST).routeId(DIRECT_PROCESS_ADPG_RESTORE_REQUEST)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.IS_NEED_RETRY_LAST_RESTORE, true))
                        .process(retryRestoreProcessor)
                        .to(createChildRequest()
                                .onDone(grpcSwitchClusterTimeline)
                                .onFailed(DIRECT_ERROR)
                                .buildEndpoint())
                    .otherwise()
                        .to(grpcGetClusterTopology)
                .endChoice();

        // Refreshes the agent role map as a common request. Only its completion moves the flow on
        // to backup lookup, and a failure goes to the error route.
        from(grpcGetClusterTopology).routeId(grpcGetClusterTopology)
                .to(createCommonRequest("direct:common_getAdpgClusterTopology")
                        .setActionType(ActionType.ADPG_ACTUALIZE_AGENT_ROLE_MAP)
                        .onDone(DIRECT_GET_BACKUP)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // Runs in the same exchange, so the config lookup sees whatever the backup lookup stored
        // before it.
        from(DIRECT_GET_BACKUP).routeId(DIRECT_GET_BACKUP)
                .process(getBackupFromBackupNameProcessor)
                .process(getBackupConfigFromBackupProcessor)
                .to(DIRECT_CREATE_RESTORE_ENTITY);

        // Restored databases are checked before the restore entity is built. The active action is
        // registered with the prepared topology only after that, so a failed check stops the flow
        // before any action is created.
        from(DIRECT_CREATE_RESTORE_ENTITY).routeId(DIRECT_CREATE_RESTORE_ENTITY)
                .process(checkRestoredDatabasesProcessor)
                .process(createRestoreEntityProcessor)
                .to(createCommonRequest("direct:common_createActiveActionWithPreparedClusterTopology")
                        .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                        .onDone(DIRECT_START_VERIFICATION_BACKUPS)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // Builds one verification request covering all backups and starts it as a child request.
        // The backup status is checked only after the child reports done.
        from(DIRECT_START_VERIFICATION_BACKUPS).routeId(DIRECT_START_VERIFICATION_BACKUPS)
                .process(createAllBackupsVerificationRequestProcessor)
                .process(startVerificationBackupsProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_CHECK_BACKUP_STATUS)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint()
                );

        from(DIRECT_CHECK_BACKUP_STATUS).routeId(DIRECT_CHECK_BACKUP_STATUS)
                .process(checkBackupStatusAfterVerificationProcessor)
                .to(DIRECT_PAUSE_CLUSTER);

        String grpcPausePatroniProcess = createGrpcRequest(PAUSE_PATRONI_PROCESS).buildEndpoint();
        // pauseClusterProcessor runs first. The Patroni pause itself goes to a separate route that
        // sets the headers the shell command needs.
        from(DIRECT_PAUSE_CLUSTER).routeId(DIRECT_PAUSE_CLUSTER)
                .process(pauseClusterProcessor)
                .to(grpcPausePatroniProcess);

        String grpcStartCommonRestore = createGrpcRequest(START_COMMON_RESTORE).buildEndpoint();
        // Suspend the Patroni process on all segments
        from(grpcPausePatroniProcess).routeId(grpcPausePatroniProcess)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.ADPG_PAUSE_PATRONI)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of("kill -s SIGSTOP $(ps -ef | grep patroni | grep -v \"kill\" | grep -v grep | awk '{print $2}')"))
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_SEGMENTS)
                .process(executeCommandProcessor)
                .to(grpcStartCommonRestore);

        // The restore runs as a child request. Excluded databases are dropped only after it
        // reports done.
        from(grpcStartCommonRestore).routeId(grpcStartCommonRestore)
                .process(startRestoreBackupProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_DROP_EXCLUDED_DATABASE)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // dropExcludedDatabaseCommandProcessor decides whether there is anything to drop by
        // leaving AGENT_COMMANDS set or null. When it is null no command runs, and both branches
        // still reach the timeline switch.
        from(DIRECT_DROP_EXCLUDED_DATABASE).routeId(DIRECT_DROP_EXCLUDED_DATABASE)
                .process(dropExcludedDatabaseCommandProcessor)
                .choice()
                .when(PredicateBuilder.nonNull(HeaderAttribute.AGENT_COMMANDS))
                    .process(executeCommandProcessor)
                    .to(grpcSwitchClusterTimeline)
                .otherwise()
                    .to(grpcSwitchClusterTimeline)
                .endChoice();

        // The switched timeline is written into the latest backup config before that config is
        // applied. Applying runs as a child request, and its completion leads to the finish route.
        from(grpcSwitchClusterTimeline).routeId(grpcSwitchClusterTimeline)
                .process(switchTimelineInLatestBackupConfigProcessor)
                .process(adpgApplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_FINISH)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint()
                );

        // Sends the child response that completes this restore action for its parent.
        from(DIRECT_FINISH).routeId(DIRECT_FINISH)
                .process(startRestoreFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // startRestoreErrorProcessor always runs. The common error processor is called only when
        // ACTION_ID is present; otherwise the route just ends.
        from(DIRECT_ERROR).routeId(DIRECT_ERROR)
                .process(startRestoreErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    // Returns the same error route that the onException handler uses, so all failures converge on
    // it.
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
