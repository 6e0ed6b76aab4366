/*
 * Defines the chain of routes that restores mirror replication on version 7 clusters, with each
 * step's output endpoint serving as the next step's input. It starts on primaries: restore pg_hba,
 * start segments, check the primaries, and wait for the mirrors to stop. Unless a force restore is
 * requested, it then restores the primary config files and reloads them. Both paths go on to
 * create replication slots, read primary timeline IDs, sync the mirror data catalog, start and
 * check the mirrors, stop segments, write the mirror recovery conf, restore the mirror config
 * files, and finish with a child response. Errors from the three mirror start, check and stop
 * steps go to the mirror config restore step; other exceptions go to the error route, which also
 * ends in a child response.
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
import io.arenadata.adbm.core.camel.restore.parallel.processor.RestoreMirrorSegmentsAdbConfigFilesProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.RestorePrimaryPgHbaConfFileProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.RestorePrimarySegmentsAdbConfigFilesProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.StartMirrorsProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.SyncMirrorDataCatalogWithPrimaryProcessor;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;

import java.beans.ConstructorProperties;
import java.util.List;
import java.util.Set;

import org.apache.camel.Exchange;
import org.apache.camel.Expression;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service; the AdbCompatibility annotation binds this route set to
 * AdbVersion.ADB_VERSION_7 rather than to other cluster versions.
 */
@Service
@AdbCompatibility(AdbVersion.ADB_VERSION_7)
public class ParallelMirrorRestoreReplicationRouteConfigurationV7 extends ActionRouteBuilder {
    /**
     * Every processor is injected once and shared by all exchanges. executeCommandProcessor is
     * reused by each step that only sets headers describing an agent command and its target
     * segments.
     */
    private final ExecuteCommandProcessor executeCommandProcessor;
    /**
     * Used only by the recovery conf step, whose request strategy targets mirror segments rather
     * than primaries.
     */
    private final ExecuteSegmentPairCommandProcessor executeSegmentPairCommandProcessor;
    private final CheckPrimarySegmentsReadyRequestProcessor checkPrimarySegmentsReadyRequestProcessor;
    private final CheckMirrorSegmentsReadyRequestProcessor checkMirrorSegmentsReadyRequestProcessor;
    private final RollbackTimelineIdAfterRestoreProcessor rollbackTimelineIdAfterRestoreProcessor;
    private final SyncMirrorDataCatalogWithPrimaryProcessor syncMirrorDataCatalogWithPrimaryProcessor;
    private final RestorePrimaryPgHbaConfFileProcessor restorePrimaryPgHbaConfFileProcessor;
    private final StartMirrorsProcessor startMirrorsProcessor;
    private final RestorePrimarySegmentsAdbConfigFilesProcessor restorePrimarySegmentsAdbConfigFilesProcessor;
    private final RestoreMirrorSegmentsAdbConfigFilesProcessor restoreMirrorSegmentsAdbConfigFilesProcessor;
    private final ParallelMirrorRestoreReplicationFinishProcessor parallelMirrorRestoreReplicationFinishProcessor;
    /**
     * Run only by the error route, just before the child response is sent.
     */
    private final DefaultChildActionErrorProcessor defaultActionErrorProcessor;

    /**
     * The names are listed in the same order as the constructor parameters so that frameworks
     * reading ConstructorProperties can map each name to its argument; reordering one list without
     * the other would mismatch the beans.
     */
    @ConstructorProperties({"executeCommandProcessor", "executeSegmentPairCommandProcessor",
            "checkPrimarySegmentsReadyRequestProcessor", "checkMirrorSegmentsReadyRequestProcessor",
            "rollbackTimelineIdAfterRestoreProcessor", "syncMirrorDataCatalogWithPrimaryProcessor",
            "restorePrimaryPgHbaConfFileProcessor", "startMirrorsProcessor",
            "restorePrimarySegmentsAdbConfigFilesProcessor", "restoreMirrorSegmentsAdbConfigFilesProcessor",
            "parallelMirrorRestoreReplicationFinishProcessor", "defaultActionErrorProcessor"})
    public ParallelMirrorRestoreReplicationRouteConfigurationV7(final ExecuteCommandProcessor executeCommandProcessor,
            final ExecuteSegmentPairCommandProcessor executeSegmentPairCommandProcessor,
            final CheckPrimarySegmentsReadyRequestProcessor checkPrimarySegmentsReadyRequestProcessor,
            final CheckMirrorSegmentsReadyRequestProcessor checkMirrorSegmentsReadyRequestProcessor,
            final RollbackTimelineIdAfterRestoreProcessor rollbackTimelineIdAfterRestoreProcessor,
            final SyncMirrorDataCatalogWithPrimaryProcessor syncMirrorDataCatalogWithPrimaryProcessor,
            final RestorePrimaryPgHbaConfFileProcessor restorePrimaryPgHbaConfFileProcessor,
            final StartMirrorsProcessor startMirrorsProcessor,
            final RestorePrimarySegmentsAdbConfigFilesProcessor restorePrimarySegmentsAdbConfigFilesProcessor,
            final RestoreMirrorSegmentsAdbConfigFilesProcessor restoreMirrorSegmentsAdbConfigFilesProcessor,
            final ParallelMirrorRestoreReplicationFinishProcessor parallelMirrorRestoreReplicationFinishProcessor,
            final DefaultChildActionErrorProcessor defaultActionErrorProcessor) {
        this.executeCommandProcessor = executeCommandProcessor;
        this.executeSegmentPairCommandProcessor = executeSegmentPairCommandProcessor;
        this.checkPrimarySegmentsReadyRequestProcessor = checkPrimarySegmentsReadyRequestProcessor;
        this.checkMirrorSegmentsReadyRequestProcessor = checkMirrorSegmentsReadyRequestProcessor;
        this.rollbackTimelineIdAfterRestoreProcessor = rollbackTimelineIdAfterRestoreProcessor;
        this.syncMirrorDataCatalogWithPrimaryProcessor = syncMirrorDataCatalogWithPrimaryProcessor;
        this.restorePrimaryPgHbaConfFileProcessor = restorePrimaryPgHbaConfFileProcessor;
        this.startMirrorsProcessor = startMirrorsProcessor;
        this.restorePrimarySegmentsAdbConfigFilesProcessor = restorePrimarySegmentsAdbConfigFilesProcessor;
        this.restoreMirrorSegmentsAdbConfigFilesProcessor = restoreMirrorSegmentsAdbConfigFilesProcessor;
        this.parallelMirrorRestoreReplicationFinishProcessor = parallelMirrorRestoreReplicationFinishProcessor;
        this.defaultActionErrorProcessor = defaultActionErrorProcessor;
    }

    @Override
    public void configure() {
        // Applies to every route in this builder: handled(true) stops the exception from
        // propagating back to the sender, and the exchange is passed to the error route, which
        // still produces a child response.
        onException(Exception.class)
                .handled(true)
                .to(getErrorReplyTo());

        // Endpoint URIs are plain strings: the same string is used as one route's to target and
        // the next route's from consumer, and that shared string is what links the steps. Only
        // this endpoint and the three mirror-stage endpoints get an explicit error reply target.
        String grpcStartSegments = createGrpcRequest("parallelMirrorRestore_startSegments")
                .setErrorReplyTo(getErrorReplyTo())
                .buildEndpoint();
        // AS_CHILD_ACTION is set to true before any other step, so every later processor and the
        // final child response see this run as a child of another action.
        from("direct:parallelMirrorRestoreReplication_start")
                .routeId("direct:parallelMirrorRestoreReplication_start")
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .to("direct:parallelMirrorRestoreReplication_restorePrimaryPgHbaConfFile");

        // The pg_hba file on the primaries is restored first, before the segments are started by
        // the next step.
        from("direct:parallelMirrorRestoreReplication_restorePrimaryPgHbaConfFile")
                .routeId("direct:parallelMirrorRestoreReplication_restorePrimaryPgHbaConfFile")
                .process(restorePrimaryPgHbaConfFileProcessor)
                .to(grpcStartSegments);

        String grpcCheckPrimarySegmentsStarted = createGrpcRequest("parallelMirrorRestore_checkPrimarySegmentsStarted")
                .buildEndpoint();
        // Each agent step follows the same pattern: headers name the action type, the command
        // list, the template flag, the bash command type and the set of target segments, and then
        // executeCommandProcessor sends the request.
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

        String grpcRestorePrimarySegmentsConfigFiles = createGrpcRequest("parallelMirrorRestore_restorePrimarySegmentsFiles")
                .buildEndpoint();
        String grpcRestoreReplicationSlot = createGrpcRequest("parallelMirrorRestore_restoreReplicationSlot")
                .buildEndpoint();
        String grpcCheckMirrorSegmentsShutdowned = createGrpcRequest("parallelMirrorRestore_checkMirrorSegmentsShutdown")
                .buildEndpoint();
        // Primary readiness is checked before waiting for the mirrors to stop, so the mirror check
        // runs only after the primaries have been started.
        from(grpcCheckPrimarySegmentsStarted)
                .routeId(grpcCheckPrimarySegmentsStarted)
                .process(checkPrimarySegmentsReadyRequestProcessor)
                .to(grpcCheckMirrorSegmentsShutdowned);

        // The stop wait runs on all mirror segments except the standby, matching the mirrors that
        // the later steps restart and reconfigure.
        from(grpcCheckMirrorSegmentsShutdowned)
                .routeId(grpcCheckMirrorSegmentsShutdowned)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.CHECK_MIRROR_SEGMENTS_SHUTDOWN)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.AWAIT_SEGMENT_STOP))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_MIRROR_SEGMENTS_EXCEPT_STANDBY)
                .process(executeCommandProcessor)
            .choice().when(PredicateBuilder.equals(HeaderAttribute.IS_FORCE_RESTORE, true))
                .to(grpcRestoreReplicationSlot)
            .otherwise()
                .to(grpcRestorePrimarySegmentsConfigFiles)
            .endChoice();

        String grpcReloadConfig = createGrpcRequest("parallelMirrorRestore_reloadConfig")
                .buildEndpoint();
        // The timeline ID rollback runs before the config files are restored, so the config
        // processor sees the exchange after the rollback.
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

        // After config restore, the reload runs on all primaries except the master so the restored
        // files take effect, and it then joins the forced path at slot creation.
        from(grpcReloadConfig)
                .routeId(grpcReloadConfig)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.RELOAD_CONFIG)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.RELOAD_CONFIG))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_EXCEPT_MASTER)
                .process(executeCommandProcessor)
                .to(grpcRestoreReplicationSlot);

        String grpcGetPrimaryTimelineIds = createGrpcRequest("parallelMirrorRestore_getPrimaryTimelineIds")
                .buildEndpoint();
        String grpcSyncMirrorDataCatalog = createGrpcRequest("parallelMirrorRestore_syncMirrorDataCatalogWithPrimary")
                .buildEndpoint();
        // Slots are created on the same primary set as the reload (all except the master), before
        // the timeline IDs are read.
        from(grpcRestoreReplicationSlot)
                .routeId(grpcRestoreReplicationSlot)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.RESTORE_REPLICATION_SLOT)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.CREATE_REPLICATION_SLOT_COMMAND_TEMPLATE))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_EXCEPT_MASTER)
                .process(executeCommandProcessor)
                .to(grpcGetPrimaryTimelineIds);

        // The V7 timeline ID command runs on primaries except the master, and the exchange then
        // moves to the mirror data catalog sync.
        from(grpcGetPrimaryTimelineIds)
                .routeId(grpcGetPrimaryTimelineIds)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.GET_PRIMARY_TIMELINE_IDS)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.GET_PRIMARY_TIMELINE_ID_V7))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_EXCEPT_MASTER)
                .process(executeCommandProcessor)
                .to(grpcSyncMirrorDataCatalog);

        String grpcRestoreConfigFilesOnMirrors = createGrpcRequest("parallelMirrorRestore_restoreMirrorSegmentsFiles")
                .buildEndpoint();
        // These three mirror-stage endpoints use grpcRestoreConfigFilesOnMirrors as their error
        // reply target instead of the builder's error route. Errors while starting, checking or
        // stopping mirrors are therefore directed to the mirror config restore step, which then
        // leads to finish. The target is built before these endpoints because they reference its
        // string.
        String grpcCheckMirrorSegmentsStarted = createGrpcRequest("parallelMirrorRestore_checkMirrorSegmentsStarted")
                .setErrorReplyTo(grpcRestoreConfigFilesOnMirrors)
                .buildEndpoint();
        String grpcStopSegments = createGrpcRequest("parallelMirrorRestore_stopSegments")
                .setErrorReplyTo(grpcRestoreConfigFilesOnMirrors)
                .buildEndpoint();
        String grpcStartMirrors = createGrpcRequest("parallelMirrorRestore_startMirrorSegments")
                .setErrorReplyTo(grpcRestoreConfigFilesOnMirrors)
                .buildEndpoint();
        // The mirror catalog is synced with its primary before the mirrors are started; starting
        // the mirrors first would bring them up on unsynced data.
        from(grpcSyncMirrorDataCatalog)
                .routeId(grpcSyncMirrorDataCatalog)
                .process(syncMirrorDataCatalogWithPrimaryProcessor)
                .to(grpcStartMirrors);

        from(grpcStartMirrors)
                .routeId(grpcStartMirrors)
                .process(startMirrorsProcessor)
                .to(grpcCheckMirrorSegmentsStarted);

        // Once the mirrors are confirmed ready, the route stops segments so the recovery conf can
        // be written to stopped mirrors.
        from(grpcCheckMirrorSegmentsStarted)
                .routeId(grpcCheckMirrorSegmentsStarted)
                .process(checkMirrorSegmentsReadyRequestProcessor)
                .to(grpcStopSegments);

        String grpcCreateRecoveryConfFileOnMirrors = createGrpcRequest("parallelMirrorRestore_createRecoveryConfFileOnMirrors")
                .buildEndpoint();
        // The stop targets all segments except the master and standby, the same set as the earlier
        // start. Exit codes in PG_CTL_STOP_IGNORED_EXIT_CODE do not count as failures.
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

        String grpcParallelMirrorRestoreReplicationFinish = createGrpcRequest("parallelMirrorRestoreReplication_finish")
                .buildEndpoint();
        // The V7 recovery conf command runs through the segment-pair processor on mirrors except
        // the standby.
        from(grpcCreateRecoveryConfFileOnMirrors)
                .routeId(grpcCreateRecoveryConfFileOnMirrors)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.CREATE_RECOVERY_CONF_FILE_ON_MIRRORS)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.CREATE_RECOVERY_CONF_FILE_ON_MIRRORS_V7))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_MIRROR_SEGMENTS_EXCEPT_STANDBY)
                .process(executeSegmentPairCommandProcessor)
                .to(grpcRestoreConfigFilesOnMirrors);

        // This step is reached both in normal order and as the error reply target of the
        // mirror-stage endpoints, so it must handle exchanges arriving from either path.
        from(grpcRestoreConfigFilesOnMirrors)
                .routeId(grpcRestoreConfigFilesOnMirrors)
                .process(restoreMirrorSegmentsAdbConfigFilesProcessor)
                .to(grpcParallelMirrorRestoreReplicationFinish);

        // Finish processing precedes the child response, which is the normal end of the chain.
        from(grpcParallelMirrorRestoreReplicationFinish)
                .routeId(grpcParallelMirrorRestoreReplicationFinish)
                .process(parallelMirrorRestoreReplicationFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The error route is reached through onException and through grpcStartSegments' error
        // reply. It runs the error processor and then still sends a child response, so the caller
        // receives a reply on failure as well.
        from(getErrorReplyTo())
                .routeId(getErrorReplyTo())
                .process(defaultActionErrorProcessor)
                .to(createChildResponse().buildEndpoint());
    }

    /**
     * onException, grpcStartSegments and the error route all call this method, so changing the
     * returned URI keeps them consistent with one another.
     */
    @Override
    public String getErrorReplyTo() {
        return "direct:parallelMirrorRestoreReplication_error";
    }
}
