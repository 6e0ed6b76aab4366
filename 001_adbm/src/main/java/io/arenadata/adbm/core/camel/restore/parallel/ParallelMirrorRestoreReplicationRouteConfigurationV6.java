/*
 * Wires a chain of Camel routes for a child action that rebuilds mirror replication on version 6
 * clusters. Each route's target endpoint is the source of the next one, so one exchange, and the
 * headers it carries, moves along a fixed sequence: primary segment preparation and start, mirror
 * shutdown check, replication slot and timeline steps, mirror sync and start, then stop, recovery
 * file creation and mirror file restore. The only branch comes after the mirror shutdown check and
 * depends on IS_FORCE_RESTORE. Command steps describe their shell command through headers and hand
 * off to executeCommandProcessor. Other steps delegate to one injected processor each. The success
 * path and the error route both end at the child response endpoint.
 */
package io.arenadata.adbm.core.camel.restore.parallel;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.annotation.AdbCompatibility;
import io.arenadata.adbm.core.camel.common.dto.IgnoreCommandExitCodes;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultChildActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteSegmentPairCommandProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.RollbackTimelineIdAfterRestoreProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.CheckMirrorSegmentsReadyRequestProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.CheckPrimarySegmentsReadyRequestProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.ParallelMirrorRestoreReplicationFinishProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.RestoreMirrorPostgresqlConfProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.RestoreMirrorSegmentsAdbConfigFilesProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.RestorePrimaryPgHbaConfFileProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.RestorePrimarySegmentsAdbConfigFilesProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.StartMirrorsProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.SyncMirrorDataCatalogWithPrimaryProcessor;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;

import java.util.List;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.apache.camel.Exchange;
import org.apache.camel.Expression;
import org.springframework.stereotype.Service;

/**
 * A Spring bean marked for version 6 clusters. Every final field is filled through the
 * Lombok-generated constructor, and configure uses them only while building routes.
 */
@Service
@AdbCompatibility(AdbVersion.ADB_VERSION_6)
@RequiredArgsConstructor
public class ParallelMirrorRestoreReplicationRouteConfigurationV6 extends ActionRouteBuilder {
    /**
     * Runs the command described by the ACTION_TYPE, AGENT_COMMANDS, IS_COMMAND_TEMPLATE,
     * ACTION_COMMAND_TYPE and AGENT_REQUEST_STRATEGY headers that each command route sets just
     * before calling it.
     */
    private final ExecuteCommandProcessor executeCommandProcessor;
    /**
     * Used only by the recovery file route, where it takes the place of executeCommandProcessor.
     */
    private final ExecuteSegmentPairCommandProcessor executeSegmentPairCommandProcessor;
    private final CheckPrimarySegmentsReadyRequestProcessor checkPrimarySegmentsReadyRequestProcessor;
    private final CheckMirrorSegmentsReadyRequestProcessor checkMirrorSegmentsReadyRequestProcessor;
    private final RollbackTimelineIdAfterRestoreProcessor rollbackTimelineIdAfterRestoreProcessor;
    private final SyncMirrorDataCatalogWithPrimaryProcessor syncMirrorDataCatalogWithPrimaryProcessor;
    private final StartMirrorsProcessor startMirrorsProcessor;
    private final RestorePrimaryPgHbaConfFileProcessor restorePrimaryPgHbaConfFileProcessor;
    private final RestorePrimarySegmentsAdbConfigFilesProcessor restorePrimarySegmentsAdbConfigFilesProcessor;
    private final RestoreMirrorPostgresqlConfProcessor restoreMirrorPostgresqlConfProcessor;
    private final RestoreMirrorSegmentsAdbConfigFilesProcessor restoreMirrorSegmentsAdbConfigFilesProcessor;
    private final ParallelMirrorRestoreReplicationFinishProcessor parallelMirrorRestoreReplicationFinishProcessor;
    /**
     * Used only by the error route declared at the end of configure.
     */
    private final DefaultChildActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public String getErrorReplyTo() {
        return "direct:parallelMirrorRestoreReplication_error";
    }

    @Override
    public void configure() {
        // handled(true) marks the exception as dealt with, so Camel does not rethrow it to the
        // caller. The exchange is sent to the error route instead.
        onException(Exception.class)
                .handled(true)
                .to(getErrorReplyTo());

        // The only request built with the shared error route as its explicit error reply target.
        val grpcStartSegments = createGrpcRequest("parallelMirrorRestore_startSegments")
                .setErrorReplyTo(getErrorReplyTo())
                .buildEndpoint();

        // Entry point of the chain. It flags the exchange as a child action before any step runs,
        // so every later route and processor sees AS_CHILD_ACTION set to true.
        from("direct:parallelMirrorRestoreReplication_start")
                .routeId("direct:parallelMirrorRestoreReplication_start")
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .to("direct:parallelMirrorRestoreReplication_restorePrimaryPgHbaConfFile");

        from("direct:parallelMirrorRestoreReplication_restorePrimaryPgHbaConfFile")
                .routeId("direct:parallelMirrorRestoreReplication_restorePrimaryPgHbaConfFile")
                .process(restorePrimaryPgHbaConfFileProcessor)
                .to(grpcStartSegments);

        val grpcCheckPrimarySegmentsStarted = createGrpcRequest("parallelMirrorRestore_checkPrimarySegmentsStarted")
                .buildEndpoint();

        // Starts segments on every host except master and standby. The set of exit codes to ignore
        // holds only 1, so a start command that exits with 1 is not reported as a failure by the
        // command processor.
        from(grpcStartSegments)
                .routeId(grpcStartSegments)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.START_SEGMENTS)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.START_SEGMENT))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_SEGMENTS_EXCEPT_MASTER_AND_STANDBY)
                .setHeader(HeaderAttribute.IGNORE_COMMAND_EXIT_CODES.getName(), () -> new IgnoreCommandExitCodes(Set.of(1)))
                .process(executeCommandProcessor)
                .to(grpcCheckPrimarySegmentsStarted);

        val grpcRestorePrimarySegmentsConfigFiles = createGrpcRequest("parallelMirrorRestore_restorePrimarySegmentsFiles")
                .buildEndpoint();

        val grpcRestoreReplicationSlot = createGrpcRequest("parallelMirrorRestore_restoreReplicationSlot")
                .buildEndpoint();

        val grpcCheckMirrorSegmentsShutdowned = createGrpcRequest("parallelMirrorRestore_checkMirrorSegmentsShutdown")
                .buildEndpoint();

        // The readiness check for primaries runs before mirrors are checked. The mirror shutdown
        // route is therefore reached only after this processor returns without an exception.
        from(grpcCheckPrimarySegmentsStarted)
                .routeId(grpcCheckPrimarySegmentsStarted)
                .process(checkPrimarySegmentsReadyRequestProcessor)
                .to(grpcCheckMirrorSegmentsShutdowned);

        //check mirror segments shutdown and go straight to restoring the replication slot if it's force restore
        from(grpcCheckMirrorSegmentsShutdowned)
                .routeId(grpcCheckMirrorSegmentsShutdowned)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.CHECK_MIRROR_SEGMENTS_SHUTDOWN)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.AWAIT_SEGMENT_STOP))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_MIRROR_SEGMENTS_EXCEPT_STANDBY)
                .process(executeCommandProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_FORCE_RESTORE, true))
                .to(grpcRestoreReplicationSlot)
                .otherwise()
                .to(grpcRestorePrimarySegmentsConfigFiles)
                .endChoice();

        val grpcReloadConfig = createGrpcRequest("parallelMirrorRestore_reloadConfig")
                .buildEndpoint();

        // Non-force path. The timeline rollback runs first, then NEED_OVERWRITE_ARCHIVE_MODE is
        // set before the config file processor so that processor can read the header.
        from(grpcRestorePrimarySegmentsConfigFiles)
                .routeId(grpcRestorePrimarySegmentsConfigFiles)
                .process(rollbackTimelineIdAfterRestoreProcessor)
                .setHeader(HeaderAttribute.NEED_OVERWRITE_ARCHIVE_MODE.getName(), new Expression() {
                    @Override
                    public <T> T evaluate(Exchange exchange, Class<T> type) {
                        return type.cast(true);
                    }
                })
                .process(restorePrimarySegmentsAdbConfigFilesProcessor)
                .to(grpcReloadConfig);

        // Reloads configuration on primaries except the master after their files are restored. It
        // then joins the force path at the replication slot step, so both branches run every later
        // step the same way.
        from(grpcReloadConfig)
                .routeId(grpcReloadConfig)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.RELOAD_CONFIG)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.RELOAD_CONFIG))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_EXCEPT_MASTER)
                .process(executeCommandProcessor)
                .to(grpcRestoreReplicationSlot);

        val grpcGetPrimaryTimelineIds = createGrpcRequest("parallelMirrorRestore_getPrimaryTimelineIds")
                .buildEndpoint();

        val grpcSyncMirrorDataCatalog = createGrpcRequest("parallelMirrorRestore_syncMirrorDataCatalogWithPrimary")
                .buildEndpoint();

        // Creates the replication slot from a command template on primaries except the master.
        // This is the point where the force and non-force branches meet.
        from(grpcRestoreReplicationSlot)
                .routeId(grpcRestoreReplicationSlot)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.RESTORE_REPLICATION_SLOT)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.CREATE_REPLICATION_SLOT_COMMAND_TEMPLATE))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_EXCEPT_MASTER)
                .process(executeCommandProcessor)
                .to(grpcGetPrimaryTimelineIds);

        // Runs the version 6 timeline id command on primaries. Its result stays on the exchange,
        // which goes next into the data catalog sync.
        from(grpcGetPrimaryTimelineIds)
                .routeId(grpcGetPrimaryTimelineIds)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.GET_PRIMARY_TIMELINE_IDS)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.GET_PRIMARY_TIMELINE_ID_V6))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_EXCEPT_MASTER)
                .process(executeCommandProcessor)
                .to(grpcSyncMirrorDataCatalog);

        // Declared before the three mirror requests below because they name it as their error
        // reply target.
        val grpcRestoreConfigFilesOnMirrors = createGrpcRequest("parallelMirrorRestore_restoreMirrorSegmentsFiles")
                .buildEndpoint();

        // Check mirrors started, stop segments and start mirrors all get the mirror file restore
        // endpoint as error target rather than the shared error route. This restore step also lies
        // on their normal path.
        val grpcCheckMirrorSegmentsStarted = createGrpcRequest("parallelMirrorRestore_checkMirrorSegmentsStarted")
                .setErrorReplyTo(grpcRestoreConfigFilesOnMirrors)
                .buildEndpoint();

        val grpcStopSegments = createGrpcRequest("parallelMirrorRestore_stopSegments")
                .setErrorReplyTo(grpcRestoreConfigFilesOnMirrors)
                .buildEndpoint();

        val grpcStartMirrors = createGrpcRequest("parallelMirrorRestore_startMirrorSegments")
                .setErrorReplyTo(grpcRestoreConfigFilesOnMirrors)
                .buildEndpoint();

        val grpcRestoreMirrorPostgresqlConfAndTurnArchiveModeOff = createGrpcRequest("parallelMirrorRestore_turnMirrorArchiveModeOff")
                .buildEndpoint();

        // The sync processor runs before the mirror postgresql.conf restore. Mirrors are started
        // only after both have finished.
        from(grpcSyncMirrorDataCatalog)
                .routeId(grpcSyncMirrorDataCatalog)
                .process(syncMirrorDataCatalogWithPrimaryProcessor)
                .to(grpcRestoreMirrorPostgresqlConfAndTurnArchiveModeOff);

        from(grpcRestoreMirrorPostgresqlConfAndTurnArchiveModeOff)
                .routeId(grpcRestoreMirrorPostgresqlConfAndTurnArchiveModeOff)
                .process(restoreMirrorPostgresqlConfProcessor)
                .to(grpcStartMirrors);

        from(grpcStartMirrors)
                .routeId(grpcStartMirrors)
                .process(startMirrorsProcessor)
                .to(grpcCheckMirrorSegmentsStarted);

        // The mirror readiness check must pass before segments are stopped. An exception here
        // leaves the normal path.
        from(grpcCheckMirrorSegmentsStarted)
                .routeId(grpcCheckMirrorSegmentsStarted)
                .process(checkMirrorSegmentsReadyRequestProcessor)
                .to(grpcStopSegments);

        val grpcCreateRecoveryConfFileOnMirrors = createGrpcRequest("parallelMirrorRestore_createRecoveryConfFileOnMirrors")
                .buildEndpoint();

        // Stops all segments except master and standby. The ignored exit codes come from
        // Commands.PG_CTL_STOP_IGNORED_EXIT_CODE and replace the set placed on the exchange by the
        // start-segments route.
        from(grpcStopSegments)
                .routeId(grpcStopSegments)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.STOP_SEGMENTS)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.STOP_SEGMENT))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.IGNORE_COMMAND_EXIT_CODES.getName(), () -> new IgnoreCommandExitCodes(Commands.PG_CTL_STOP_IGNORED_EXIT_CODE))
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_SEGMENTS_EXCEPT_MASTER_AND_STANDBY)
                .process(executeCommandProcessor)
                .to(grpcCreateRecoveryConfFileOnMirrors);

        val grpcParallelMirrorRestoreReplicationFinish = createGrpcRequest("parallelMirrorRestoreReplication_finish")
                .buildEndpoint();

        // Uses executeSegmentPairCommandProcessor instead of executeCommandProcessor. It targets
        // mirrors other than the standby with the version 6 recovery file command.
        from(grpcCreateRecoveryConfFileOnMirrors)
                .routeId(grpcCreateRecoveryConfFileOnMirrors)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.CREATE_RECOVERY_CONF_FILE_ON_MIRRORS)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.CREATE_RECOVERY_CONF_FILE_ON_MIRRORS_V6))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_MIRROR_SEGMENTS_EXCEPT_STANDBY)
                .process(executeSegmentPairCommandProcessor)
                .to(grpcRestoreConfigFilesOnMirrors);

        // Last step before finish on the normal path, and also the error target of the three
        // mirror requests above. From here the exchange always goes on to the finish route.
        from(grpcRestoreConfigFilesOnMirrors)
                .routeId(grpcRestoreConfigFilesOnMirrors)
                .process(restoreMirrorSegmentsAdbConfigFilesProcessor)
                .to(grpcParallelMirrorRestoreReplicationFinish);

        // The finish processor runs before the child response is built, so it can shape what the
        // response endpoint sends back.
        from(grpcParallelMirrorRestoreReplicationFinish)
                .routeId(grpcParallelMirrorRestoreReplicationFinish)
                .process(parallelMirrorRestoreReplicationFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // Consumes the shared error endpoint. The default child error processor runs, then the
        // exchange goes to the same child response endpoint as the success path, so the parent
        // receives a reply either way.
        from(getErrorReplyTo())
                .routeId(getErrorReplyTo())
                .process(defaultActionErrorProcessor)
                .to(createChildResponse().buildEndpoint());
    }
}
