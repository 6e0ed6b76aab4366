/*
 * Builds a chain of Camel routes in which each step sends the exchange to an agent request
 * endpoint, and the route consuming that same endpoint runs the next step, so the from/to pairs
 * fix the order of the restore. State between steps travels in exchange headers: command headers
 * are set just before executeCommandProcessor, and IS_RESTORE_ACTION_FAILED is read by the fail,
 * Patroni resume, check and error routes to tell a failed restore from a successful one. Success
 * and failure both pass through the Patroni resume and check routes, so Patroni runs again
 * whichever way the restore ends.
 */
package io.arenadata.adbm.core.camel.adpg.restore.common;

import static io.arenadata.adbm.core.camel.adpg.restore.common.AdpgCommonRestoreBackupRoutes.*;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgRestartClusterProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.common.processor.AdpgAwaitDatabaseTimelineIdProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.common.processor.AdpgAwaitLeaderProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.common.processor.AdpgAwaitReplicaProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.common.processor.AdpgClusterHealthCheckProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.common.processor.AdpgCommonRestoreBackupFinishProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.common.processor.AdpgRestoreCommandProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.common.processor.AdpgRestoreHbaFileProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.common.processor.AdpgResumeClusterProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.common.processor.AdpgSetArchiveModeOffProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.common.processor.AdpgStartClusterLeaderProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.common.processor.AdpgUpdateAutoConfProcessor;
import io.arenadata.adbm.core.camel.adpg.restore.common.processor.AdpgUpdateConfigFilesClusterProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.dto.IgnoreCommandExitCodes;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.BackupConfigFilesProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.GetConfigFilesForBackupProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.RestoreActionErrorProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.RestoreConfigFilesProcessor;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Component;

/**
 * Routes of the ADPG restore-from-backup child action. Patroni is paused and its processes are
 * stopped by the start restore flow; here the config files are saved, PostgreSQL is stopped on
 * every member and restored, the leader is started and awaited, the replicas recover to the
 * target, are pointed at the leader's timeline and are started again by Patroni once its processes
 * run and the cluster is resumed. A failed agent step from the stop on puts the saved config files
 * back and lets the Patroni processes run again before the action is reported failed.
 */
@Component
@RequiredArgsConstructor
public class AdpgCommonRestoreBackupRouteConfiguration extends ActionRouteBuilder {
    /**
     * Sends SIGCONT to every process whose ps line mentions patroni, dropping the kill and grep
     * lines of the pipeline itself so that only Patroni's own processes are resumed. It has no
     * placeholders, and its route does not set IS_COMMAND_TEMPLATE.
     */
    private static final String RESUME_PATRONI_COMMAND =
            "kill -s SIGCONT $(ps -ef | grep patroni | grep -v \"kill\" | grep -v grep | awk '{print $2}')";
    /**
     * Reads the timeline id from the first eight hex digits of the current WAL file name: for
     * example, 000000030000000000000007 gives '00000003', and 'x00000003'::bit(32)::int is 3. The
     * <port> placeholder makes it a template, which its route marks with IS_COMMAND_TEMPLATE.
     */
    private static final String GET_TIMELINE_ID_COMMAND =
            "psql -p <port> -d postgres -tAc \"SELECT ('x' || substr(pg_walfile_name(pg_current_wal_lsn()), 1, 8))::bit(32)::int\"";
    /**
     * With -f the command succeeds when the file is already gone, so a replica without
     * recovery.signal does not fail the step.
     */
    private static final String REMOVE_RECOVERY_SIGNAL_COMMAND = "rm -f <data_dir>/recovery.signal";

    // @formatter:off
    private final GetConfigFilesForBackupProcessor getConfigFilesForBackupProcessor;
    private final BackupConfigFilesProcessor backupConfigFilesProcessor;
    /**
     * Shared by every command step; what it runs differs only by the headers each route sets just
     * before calling it.
     */
    private final ExecuteCommandProcessor executeCommandProcessor;
    private final AdpgRestoreCommandProcessor restoreCommandProcessor;
    private final AdpgRestoreHbaFileProcessor restoreHbaFileProcessor;
    private final AdpgStartClusterLeaderProcessor startClusterLeaderProcessor;
    private final AdpgAwaitLeaderProcessor awaitLeaderProcessor;
    private final AdpgAwaitReplicaProcessor awaitReplicaProcessor;
    private final AdpgUpdateAutoConfProcessor updateAutoConfProcessor;
    private final AdpgSetArchiveModeOffProcessor setArchiveModeOffProcessor;
    private final AdpgUpdateConfigFilesClusterProcessor updateConfigFilesClusterProcessor;
    private final AdpgResumeClusterProcessor resumeClusterProcessor;
    private final AdpgRestartClusterProcessor restartClusterProcessor;
    private final AdpgAwaitDatabaseTimelineIdProcessor awaitDatabaseTimelineIdProcessor;
    private final AdpgClusterHealthCheckProcessor clusterHealthCheckProcessor;
    private final RestoreConfigFilesProcessor restoreConfigFilesProcessor;
    private final AdpgCommonRestoreBackupFinishProcessor commonRestoreBackupFinishProcessor;
    /**
     * Of the two error processors, the restore one runs only when IS_RESTORE_ACTION_FAILED is set
     * and the default one otherwise; the choice is made in the DIRECT_ERROR route.
     */
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;
    private final RestoreActionErrorProcessor restoreActionErrorProcessor;
    // @formatter:on

    @Override
    public void configure() {
        // Any exception thrown in these routes is marked handled, so it is not rethrown, and the
        // exchange goes to DIRECT_ERROR, where the failure flag picks the processor.
        onException(Exception.class)
            .handled(true)
            .to(DIRECT_ERROR);

        // From the stop on, a failed agent step goes to the fail route, which puts the cluster's
        // config files back.
        val grpcStopCluster = createGrpcRequest(STOP_CLUSTER).buildEndpoint();
        val grpcRestore = createGrpcRequest(RESTORE).setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION).buildEndpoint();
        val grpcRestoreHbaFile = createGrpcRequest(RESTORE_HBA_FILE).setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION).buildEndpoint();
        val grpcStartClusterLeader = createGrpcRequest(START_CLUSTER_LEADER).setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION).buildEndpoint();
        val grpcAwaitLeaderDatabaseState = createGrpcRequest(AWAIT_LEADER_DATABASE_STATE).setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION).buildEndpoint();
        val grpcStartClusterReplica = createGrpcRequest(START_CLUSTER_REPLICA).setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION).buildEndpoint();
        val grpcAwaitReplicaDatabaseState = createGrpcRequest(AWAIT_REPLICA_DATABASE_STATE).setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION).buildEndpoint();
        val grpcGetTimelineLeader = createGrpcRequest(GET_TIMELINE_LEADER).setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION).buildEndpoint();
        val grpcUpdateAutoConf = createGrpcRequest(UPDATE_AUTO_CONF).setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION).buildEndpoint();
        val grpcRemoveRecoverySignal = createGrpcRequest(REMOVE_RECOVERY_SIGNAL).setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION).buildEndpoint();
        // The Patroni resume step keeps the fail route as its error reply even though it also runs
        // on the failure path; there the flag is already set, so a second failure goes to
        // DIRECT_ERROR instead of looping back through the config file restore.
        val grpcResumePatroniProcess = createGrpcRequest(RESUME_PATRONI_PROCESS).setErrorReplyTo(DIRECT_FAIL_RESTORE_ACTION).buildEndpoint();
        // Once the Patroni processes run again, failures go straight to the error route.
        val grpcSetArchiveModeOff = createGrpcRequest(SET_ARCHIVE_MODE_OFF_PROCESS).buildEndpoint();
        val grpcUpdateConfigFiles = createGrpcRequest(UPDATE_CONFIG_FILES).buildEndpoint();
        val grpcResumeCluster = createGrpcRequest(RESUME_CLUSTER).buildEndpoint();
        val grpcRestartCluster = createGrpcRequest(RESTART_CLUSTER).buildEndpoint();
        val grpcAwaitDatabaseTimelineId = createGrpcRequest(AWAIT_DATABASE_TIMELINE_ID).buildEndpoint();
        val grpcClusterHealthCheck = createGrpcRequest(CLUSTER_HEALTH_CHECK).buildEndpoint();
        val grpcRestoreConfigFiles = createGrpcRequest(RESTORE_CONFIG_FILES).buildEndpoint();
        // Reached from the health check on success and from the Patroni resume on the failure
        // path.
        val grpcCheckRestoreAction = createGrpcRequest(CHECK_RESTORE_ACTION).buildEndpoint();
        val grpcCommonRestoreFinish = createGrpcRequest(COMMON_RESTORE_FINISH).buildEndpoint();

        // Entry point: the config files of every member are saved before anything is changed.
        from(DIRECT_BACKUP_CONFIG_FILES)
            .routeId(DIRECT_BACKUP_CONFIG_FILES)
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .process(getConfigFilesForBackupProcessor)
            .process(backupConfigFilesProcessor)
            .to(grpcStopCluster);

        // The Patroni processes are stopped, so PostgreSQL is stopped on every member directly. A
        // member that is not running is no failure.
        from(grpcStopCluster)
            .routeId(grpcStopCluster)
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.STOP_SEGMENTS)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.STOP_SEGMENT))
            .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.IGNORE_COMMAND_EXIT_CODES.getName(), () -> new IgnoreCommandExitCodes(Commands.PG_CTL_STOP_IGNORED_EXIT_CODE))
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_SEGMENTS)
            .process(executeCommandProcessor)
            .to(grpcRestore);

        // Runs only after the stop step, so no member's PostgreSQL is running while its data
        // directory is restored.
        from(grpcRestore)
            .routeId(grpcRestore)
            .process(restoreCommandProcessor)
            .to(grpcRestoreHbaFile);

        // The restored data directories hold the backup's pg_hba.conf; the cluster's own is put
        // back before PostgreSQL starts.
        from(grpcRestoreHbaFile)
            .routeId(grpcRestoreHbaFile)
            .process(restoreHbaFileProcessor)
            .to(grpcStartClusterLeader);

        // Only the leader is started here; unlike the other command steps, this route sets no
        // command headers of its own before executeCommandProcessor.
        from(grpcStartClusterLeader)
            .routeId(grpcStartClusterLeader)
            .process(startClusterLeaderProcessor)
            .process(executeCommandProcessor)
            .to(grpcAwaitLeaderDatabaseState);

        // The replicas are not started until this step completes, so the leader is up before any
        // replica begins its recovery.
        from(grpcAwaitLeaderDatabaseState)
            .routeId(grpcAwaitLeaderDatabaseState)
            .process(awaitLeaderProcessor)
            .to(grpcStartClusterReplica);

        // A replica recovers to the restore target and shuts down there, so its start is not
        // waited for; its state is awaited instead.
        from(grpcStartClusterReplica)
            .routeId(grpcStartClusterReplica)
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.START_MIRROR_SEGMENTS)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.START_MIRROR_SEGMENT))
            .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_MIRROR_SEGMENTS)
            .process(executeCommandProcessor)
            .to(grpcAwaitReplicaDatabaseState);

        // The leader's timeline is read only after the replicas have been awaited, so every member
        // has finished its start before the value used for the replicas is taken.
        from(grpcAwaitReplicaDatabaseState)
            .routeId(grpcAwaitReplicaDatabaseState)
            .process(awaitReplicaProcessor)
            .to(grpcGetTimelineLeader);

        // The leader's output is read by the next step, which points the replicas at its timeline.
        from(grpcGetTimelineLeader)
            .routeId(grpcGetTimelineLeader)
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.GET_PRIMARY_TIMELINE_IDS)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(GET_TIMELINE_ID_COMMAND))
            .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
            .process(executeCommandProcessor)
            .to(grpcUpdateAutoConf);

        // Runs after the timeline read, whose leader output it uses, and before recovery.signal is
        // removed, so the replicas' configuration is in place before Patroni starts them.
        from(grpcUpdateAutoConf)
            .routeId(grpcUpdateAutoConf)
            .process(updateAutoConfProcessor)
            .to(grpcRemoveRecoverySignal);

        // The replicas start as standbys (standby.signal), no longer recovering to a target.
        from(grpcRemoveRecoverySignal)
            .routeId(grpcRemoveRecoverySignal)
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.ADPG_REMOVE_RECOVERY_SIGNAL)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(REMOVE_RECOVERY_SIGNAL_COMMAND))
            .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_MIRROR_SEGMENTS)
            .process(executeCommandProcessor)
            .to(grpcResumePatroniProcess);

        // Reached by both a restore and a failed one; a failed one ends here.
        from(grpcResumePatroniProcess)
            .routeId(grpcResumePatroniProcess)
            .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.ADPG_RESUME_PATRONI)
            .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(RESUME_PATRONI_COMMAND))
            .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
            .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_SEGMENTS)
            .process(executeCommandProcessor)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_RESTORE_ACTION_FAILED, true))
                    .to(grpcCheckRestoreAction)
                .otherwise()
                    .to(grpcSetArchiveModeOff)
            .endChoice();

        // Archive mode stays off until the backup config is applied on the new timeline.
        from(grpcSetArchiveModeOff)
            .routeId(grpcSetArchiveModeOff)
            .process(setArchiveModeOffProcessor)
            .to(grpcUpdateConfigFiles);

        // The config files are updated and the cluster is resumed only on the success path, after
        // the Patroni processes run again.
        from(grpcUpdateConfigFiles)
            .routeId(grpcUpdateConfigFiles)
            .process(updateConfigFilesClusterProcessor)
            .to(grpcResumeCluster);

        from(grpcResumeCluster)
            .routeId(grpcResumeCluster)
            .process(resumeClusterProcessor)
            .to(grpcRestartCluster);

        // Restarted at once rather than pending: the replicas are started by Patroni here.
        from(grpcRestartCluster)
            .routeId(grpcRestartCluster)
            .setHeader(HeaderAttribute.ADPG_IS_CLUSTER_RESTART_PENDING_REQUIRED.getName(), () -> false)
            .process(restartClusterProcessor)
            .to(grpcAwaitDatabaseTimelineId);

        // The timeline awaited here is the one reached after the restart; the health check starts
        // only once it is reached.
        from(grpcAwaitDatabaseTimelineId)
            .routeId(grpcAwaitDatabaseTimelineId)
            .process(awaitDatabaseTimelineIdProcessor)
            .to(grpcClusterHealthCheck);

        // The health check is the last step of the success path; the flag check that follows sends
        // an unflagged exchange on to the finish step.
        from(grpcClusterHealthCheck)
            .routeId(grpcClusterHealthCheck)
            .process(clusterHealthCheckProcessor)
            .to(grpcCheckRestoreAction);

        // Sets the failure flag and puts the saved config files back; the flag decides how the
        // action ends.
        from(DIRECT_FAIL_RESTORE_ACTION)
            .routeId(DIRECT_FAIL_RESTORE_ACTION)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_RESTORE_ACTION_FAILED, true))
                    .to(DIRECT_ERROR)
                .otherwise()
                    .setHeader(HeaderAttribute.IS_RESTORE_ACTION_FAILED.getName(), () -> true)
                    .to(grpcRestoreConfigFiles)
            .endChoice();

        // After the files are put back, the failure path joins the Patroni resume step so that
        // Patroni runs again on a failed restore; the flag set just before sends the exchange from
        // there to the check and then to DIRECT_ERROR.
        from(grpcRestoreConfigFiles)
            .routeId(grpcRestoreConfigFiles)
            .process(restoreConfigFilesProcessor)
            .to(grpcResumePatroniProcess);

        // Both paths end here, and the flag, not the route that was taken, decides between error
        // reporting and finishing.
        from(grpcCheckRestoreAction)
            .routeId(grpcCheckRestoreAction)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_RESTORE_ACTION_FAILED, true))
                    .to(DIRECT_ERROR)
                .otherwise()
                    .to(grpcCommonRestoreFinish)
            .endChoice();

        // AS_CHILD_ACTION, set at entry, marks this as a child action; the finished result goes
        // out through the child response endpoint rather than ending the exchange here.
        from(grpcCommonRestoreFinish)
            .routeId(grpcCommonRestoreFinish)
            .process(commonRestoreBackupFinishProcessor)
            .to(createChildResponse().buildEndpoint());

        // A flagged restore failure is reported through the restore error processor before the
        // common error processor.
        from(DIRECT_ERROR)
            .routeId(DIRECT_ERROR)
            .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_RESTORE_ACTION_FAILED, true))
                    .process(restoreActionErrorProcessor)
                    .to("direct:common_errorProcessor")
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .process(defaultActionErrorProcessor)
                    .to("direct:common_errorProcessor")
            .endChoice();
    }

    /**
     * Returns DIRECT_ERROR as this builder's error reply route. In that route, a flagged failure
     * runs the restore error processor, an exchange with an ACTION_ID header runs the default one,
     * and an exchange with neither matches no branch and reaches no error processor.
     */
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
