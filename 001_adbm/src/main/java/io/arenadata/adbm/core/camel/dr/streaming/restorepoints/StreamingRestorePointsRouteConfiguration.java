/*
 * Builds the Apache Camel routes for a streaming restore-points action. After a status update, the
 * exchange enters a polling loop. The loop waits at a configured interval until a newer restore
 * point appears or streaming can no longer continue. A newer point is applied through a chain of
 * endpoints: recovery conf, segment recovery, stream log status and latest restore point, and that
 * chain ends back in the loop. When streaming stops, a promotion-prep command runs on all primary
 * segments, followed by either a parallel-mirror replication child action or a start/check/stop of
 * segments, and both paths stop streaming and reply to the parent. Recovery failures go to a
 * handler that brings the cluster online, pauses, or falls through to a last-resort path, chosen
 * by STREAMING_ERROR_HANDLING_MODE; separate entry routes resume or restart streaming and rejoin
 * the cycle through exchange headers and attributes.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.dto.IgnoreCommandExitCodes;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.common.processor.UpdateClusterGroupLatestRestorePointProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor.BringOnlineStreamingProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor.CheckSegmentsReadyRequestProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor.CheckStreamingCanBeContinuedProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor.LastResortFinishProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor.PauseStreamingProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor.PrepareRecoveryConfExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor.RecoverSegmentsErrorRouteProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor.RecoverSegmentsProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor.RestartStreamingRestorePointsProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor.Resume2StreamingRestorePointsProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor.StartStreamingLatestRestorePointProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor.StreamingRestorePointsErrorProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor.StreamingRestorePointsFinishProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor.UpdateStreamLogStatusProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor.UpdateStreamingStatusProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.PrepareTopologyMappingProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.StreamVerifyStorageReadabilityProcessor;
import io.arenadata.adbm.core.camel.recover.cluster.processor.CreateUpdateClusterTopologyCommandProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.ParallelMirrorRestoreProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.ParallelMirrorRestoreReplicationProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.RestoreConfigFilesProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.RollbackTimelineIdAfterRestoreProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.StreamCopyCommandProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.RestorePrimarySegmentsAdbConfigFilesProcessor;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingErrorHandlingMode;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.util.List;
import java.util.Set;

import lombok.Getter;
import org.apache.camel.Expression;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The ActionRouteBuilder base supplies createGrpcRequest, createChildRequest, createChildResponse
 * and createCommonRequest. Each processor field holds one injected instance, which is reused by
 * every route and exchange that names it. Several appear in more than one route, so a change to
 * one affects all of its callers.
 */
@Service
public class StreamingRestorePointsRouteConfiguration extends ActionRouteBuilder {
    private final UpdateStreamingStatusProcessor updateStreamingStatusProcessor;
    private final StartStreamingLatestRestorePointProcessor startStreamingLatestRestorePointProcessor;
    private final PrepareRecoveryConfExecuteCommandProcessor prepareRecoveryConfExecuteCommandProcessor;
    private final RecoverSegmentsProcessor recoverSegmentsProcessor;
    private final UpdateStreamLogStatusProcessor updateStreamLogStatusProcessor;
    private final UpdateClusterGroupLatestRestorePointProcessor updateClusterGroupLatestRestorePointProcessor;
    /**
     * Used in six routes. Each time, it reads the agent headers set just before it, so every such
     * route must set the full header group (action type, commands, template flag, command type,
     * request strategy) before calling it.
     */
    private final ExecuteCommandProcessor executeCommandProcessor;
    private final CheckStreamingCanBeContinuedProcessor checkStreamingCanBeContinuedProcessor;
    private final CheckSegmentsReadyRequestProcessor checkSegmentsReadyRequestProcessor;
    private final ParallelMirrorRestoreReplicationProcessor parallelMirrorRestoreReplicationProcessor;
    private final StreamingRestorePointsFinishProcessor streamingRestorePointsFinishProcessor;
    private final StreamingRestorePointsErrorProcessor streamingRestorePointsErrorProcessor;
    private final RecoverSegmentsErrorRouteProcessor recoverSegmentsErrorRouteProcessor;
    private final PauseStreamingProcessor pauseStreamingProcessor;
    private final BringOnlineStreamingProcessor bringOnlineStreamingProcessor;
    private final RestartStreamingRestorePointsProcessor restartStreamingRestorePointsProcessor;
    private final Resume2StreamingRestorePointsProcessor resumeStreamingRestorePointsProcessor;
    private final StreamVerifyStorageReadabilityProcessor streamVerifyStorageReadabilityProcessor;
    private final ParallelMirrorRestoreProcessor parallelMirrorRestoreProcessor;
    private final StreamCopyCommandProcessor streamCopyCommandProcessor;
    private final PrepareTopologyMappingProcessor prepareTopologyMappingProcessor;
    /**
     * Runs in three places: after a bring-online restore, after a restart restore, and first in
     * the last-resort path.
     */
    private final RollbackTimelineIdAfterRestoreProcessor rollbackTimelineIdAfterRestoreProcessor;
    /**
     * Runs in four places: after the parallel replication child, in the shared config-restore
     * route, in the restart branch that is not immediate recovery, and in the last-resort path.
     */
    private final RestoreConfigFilesProcessor restoreConfigFilesProcessor;
    private final RestorePrimarySegmentsAdbConfigFilesProcessor restorePrimarySegmentsAdbConfigFilesProcessor;
    private final CreateUpdateClusterTopologyCommandProcessor createUpdateClusterTopologyCommandProcessor;
    private final LastResortFinishProcessor lastResortFinishProcessor;

    /**
     * Passed straight to Camel delay, so it is in milliseconds. For example, 30000 makes the
     * waiting loop pause 30 s between checks.
     */
    private final int streamingRestorePointsCheckingInterval;

    /**
     * Built in the constructor rather than in configure so the endpoint string exists before any
     * route references it. It is also exposed by the getter. Both promotion branches converge on
     * it.
     */
    @Getter
    private final String grpcStopStreamingRestorePoints;

    /**
     * Spring injects all processors plus the checking interval from
     * server.route.streamingRestorePointsCheckingInterval. A missing property fails bean creation
     * because an int cannot be left unset.
     */
    public StreamingRestorePointsRouteConfiguration(UpdateStreamingStatusProcessor updateStreamingStatusProcessor,
                                                    StartStreamingLatestRestorePointProcessor startStreamingLatestRestorePointProcessor,
                                                    PrepareRecoveryConfExecuteCommandProcessor prepareRecoveryConfExecuteCommandProcessor,
                                                    RecoverSegmentsProcessor recoverSegmentsProcessor,
                                                    UpdateStreamLogStatusProcessor updateStreamLogStatusProcessor,
                                                    UpdateClusterGroupLatestRestorePointProcessor updateClusterGroupLatestRestorePointProcessor,
                                                    ExecuteCommandProcessor executeCommandProcessor,
                                                    CheckStreamingCanBeContinuedProcessor checkStreamingCanBeContinuedProcessor,
                                                    CheckSegmentsReadyRequestProcessor checkSegmentsReadyRequestProcessor,
                                                    ParallelMirrorRestoreReplicationProcessor parallelMirrorRestoreReplicationProcessor,
                                                    StreamingRestorePointsFinishProcessor streamingRestorePointsFinishProcessor,
                                                    StreamingRestorePointsErrorProcessor streamingRestorePointsErrorProcessor,
                                                    RecoverSegmentsErrorRouteProcessor recoverSegmentsErrorRouteProcessor,
                                                    PauseStreamingProcessor pauseStreamingProcessor,
                                                    BringOnlineStreamingProcessor bringOnlineStreamingProcessor,
                                                    RestartStreamingRestorePointsProcessor restartStreamingRestorePointsProcessor,
                                                    Resume2StreamingRestorePointsProcessor resumeStreamingRestorePointsProcessor,
                                                    StreamVerifyStorageReadabilityProcessor streamVerifyStorageReadabilityProcessor,
                                                    ParallelMirrorRestoreProcessor parallelMirrorRestoreProcessor,
                                                    StreamCopyCommandProcessor streamCopyCommandProcessor,
                                                    PrepareTopologyMappingProcessor prepareTopologyMappingProcessor,
                                                    RollbackTimelineIdAfterRestoreProcessor rollbackTimelineIdAfterRestoreProcessor,
                                                    RestoreConfigFilesProcessor restoreConfigFilesProcessor,
                                                    RestorePrimarySegmentsAdbConfigFilesProcessor restorePrimarySegmentsAdbConfigFilesProcessor,
                                                    CreateUpdateClusterTopologyCommandProcessor createUpdateClusterTopologyCommandProcessor,
                                                    LastResortFinishProcessor lastResortFinishProcessor,
                                                    @Value("${server.route.streamingRestorePointsCheckingInterval}")
                                                            int streamingRestorePointsCheckingInterval) {
        this.updateStreamingStatusProcessor = updateStreamingStatusProcessor;
        this.startStreamingLatestRestorePointProcessor = startStreamingLatestRestorePointProcessor;
        this.prepareRecoveryConfExecuteCommandProcessor = prepareRecoveryConfExecuteCommandProcessor;
        this.recoverSegmentsProcessor = recoverSegmentsProcessor;
        this.updateStreamLogStatusProcessor = updateStreamLogStatusProcessor;
        this.updateClusterGroupLatestRestorePointProcessor = updateClusterGroupLatestRestorePointProcessor;
        this.executeCommandProcessor = executeCommandProcessor;
        this.checkStreamingCanBeContinuedProcessor = checkStreamingCanBeContinuedProcessor;
        this.checkSegmentsReadyRequestProcessor = checkSegmentsReadyRequestProcessor;
        this.parallelMirrorRestoreReplicationProcessor = parallelMirrorRestoreReplicationProcessor;
        this.streamingRestorePointsFinishProcessor = streamingRestorePointsFinishProcessor;
        this.streamingRestorePointsErrorProcessor = streamingRestorePointsErrorProcessor;
        this.recoverSegmentsErrorRouteProcessor = recoverSegmentsErrorRouteProcessor;
        this.pauseStreamingProcessor = pauseStreamingProcessor;
        this.bringOnlineStreamingProcessor = bringOnlineStreamingProcessor;
        this.restartStreamingRestorePointsProcessor = restartStreamingRestorePointsProcessor;
        this.resumeStreamingRestorePointsProcessor = resumeStreamingRestorePointsProcessor;
        this.streamVerifyStorageReadabilityProcessor = streamVerifyStorageReadabilityProcessor;
        this.parallelMirrorRestoreProcessor = parallelMirrorRestoreProcessor;
        this.streamCopyCommandProcessor = streamCopyCommandProcessor;
        this.prepareTopologyMappingProcessor = prepareTopologyMappingProcessor;
        this.rollbackTimelineIdAfterRestoreProcessor = rollbackTimelineIdAfterRestoreProcessor;
        this.restoreConfigFilesProcessor = restoreConfigFilesProcessor;
        this.restorePrimarySegmentsAdbConfigFilesProcessor = restorePrimarySegmentsAdbConfigFilesProcessor;
        this.createUpdateClusterTopologyCommandProcessor = createUpdateClusterTopologyCommandProcessor;
        this.lastResortFinishProcessor = lastResortFinishProcessor;

        // Read only by the delay inside the waiting loop.
        this.streamingRestorePointsCheckingInterval = streamingRestorePointsCheckingInterval;

        // Has no error reply target of its own here.
        this.grpcStopStreamingRestorePoints = createGrpcRequest("drStreamingRestorePoints_stopStreamingRestorePoints")
                .buildEndpoint();
    }

    /**
     * Route order matters only for readability, because Camel resolves direct and seda endpoints
     * by name. However, each createGrpcRequest endpoint must be built before the route that sends
     * to it or consumes from it, so the local variables are declared above their first use.
     */
    @Override
    public void configure() {
        // Builder-wide fallback: any exception in a route without its own onException is marked
        // handled and sent to the error route, so it does not propagate to the caller. Routes
        // below that declare a route-level onException override this target.
        onException(Exception.class)
                .handled(true)
                .to("direct:drStreamingRestorePoints_error");

        // Entry point. AS_CHILD_ACTION is set to true before anything else, so later
        // child-response and child-request endpoints see this action as a child. The status
        // processor runs once before the first wait.
        from("direct:drStreamingRestorePoints_start")
                .routeId("direct:drStreamingRestorePoints_start")
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(updateStreamingStatusProcessor)
                .to("seda:drStreamingRestorePoints_awaitingNewRestorePointLoop");

        // Reached through seda, so the sender hands the exchange to an in-memory queue served by
        // another thread and does not block while this route waits. It also means each return here
        // after applying a restore point starts fresh, instead of nesting deeper in direct calls.
        from("seda:drStreamingRestorePoints_awaitingNewRestorePointLoop")
                .routeId("seda:drStreamingRestorePoints_awaitingNewRestorePointLoop")
                .process(checkStreamingCanBeContinuedProcessor)
                .loopDoWhile(PredicateBuilder.and(
                        PredicateBuilder.equals(HeaderAttribute.CAN_STREAMING_BE_CONTINUED, true),
                        PredicateBuilder.equals(HeaderAttribute.IS_NEWER_RESTORE_POINT_PRESENTED, false)))
                .delay(streamingRestorePointsCheckingInterval)
                .end()
                .process(checkStreamingCanBeContinuedProcessor)
                .end()
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.SHOULD_CALL_ERROR_HANDLER, true))
                .to("direct:drStreamingRestorePoints_failSegmentsRecovery")
                .when(PredicateBuilder.equals(HeaderAttribute.CAN_STREAMING_BE_CONTINUED, false))
                .to("direct:drStreamingRestorePoints_prepareRecoveryConfForPromotion")
                .when(PredicateBuilder.equals(HeaderAttribute.IS_NEWER_RESTORE_POINT_PRESENTED, true))
                .to("direct:drStreamingRestorePoints_startStreamingLatestRestorePoint")
                .end();

        // Shared re-entry point: reached from the loop, from resume, and after a restart that is
        // not immediate recovery.
        from("direct:drStreamingRestorePoints_startStreamingLatestRestorePoint")
                .routeId("direct:drStreamingRestorePoints_startStreamingLatestRestorePoint")
                .process(startStreamingLatestRestorePointProcessor)
                .to("direct:drStreamingRestorePoints_prepareRecoveryConfForNewTarget");

        // Failures reported through this endpoint go to the segment-recovery failure handler,
        // which applies the streaming error-handling mode rather than the generic error route.
        var grpcRecoverSegments = createGrpcRequest("drStreamingRestorePoints_recoverSegments")
                .setErrorReplyTo("direct:drStreamingRestorePoints_failSegmentsRecovery")
                .buildEndpoint();
        // The route-level onException sends exceptions to the recovery-failure handler instead of
        // the builder-wide error route. The same override is repeated on each step of the
        // apply-restore-point chain.
        from("direct:drStreamingRestorePoints_prepareRecoveryConfForNewTarget")
                .routeId("direct:drStreamingRestorePoints_prepareRecoveryConfForNewTarget")
                .onException(Exception.class)
                .handled(true)
                .to("direct:drStreamingRestorePoints_failSegmentsRecovery")
                .end()
                .process(prepareRecoveryConfExecuteCommandProcessor)
                .to(grpcRecoverSegments);

        // Also replies to the recovery-failure handler on error, so every step of applying a new
        // point shares one failure path.
        var grpcUpdateStreamLogStatus = createGrpcRequest("drStreamingRestorePoints_updateStreamLogStatus")
                .setErrorReplyTo("direct:drStreamingRestorePoints_failSegmentsRecovery")
                .buildEndpoint();
        // Each createGrpcRequest endpoint is used as both a target and a source. A route sends to
        // it, and the route declared with from on it runs the next step when that endpoint
        // delivers.
        from(grpcRecoverSegments)
                .routeId(grpcRecoverSegments)
                .onException(Exception.class)
                .handled(true)
                .to("direct:drStreamingRestorePoints_failSegmentsRecovery")
                .end()
                .process(recoverSegmentsProcessor)
                .to(grpcUpdateStreamLogStatus);

        // The last step of applying a point. The stream log status is updated before the cluster
        // group's latest restore point, and then the exchange returns to the seda loop to wait for
        // the next point.
        from(grpcUpdateStreamLogStatus)
                .routeId(grpcUpdateStreamLogStatus)
                .onException(Exception.class)
                .handled(true)
                .to("direct:drStreamingRestorePoints_failSegmentsRecovery")
                .end()
                .process(updateStreamLogStatusProcessor)
                .process(updateClusterGroupLatestRestorePointProcessor)
                .to("seda:drStreamingRestorePoints_awaitingNewRestorePointLoop");

        // From here on, failures go to the last-resort route instead of the pause or bring-online
        // handler, because streaming is already being ended.
        var grpcRestoreReplication = createGrpcRequest("drStreamingRestorePoints_restoreReplication")
                .setErrorReplyTo("direct:drStreamingRestorePoints_errorLastResort")
                .buildEndpoint();

        var grpcStartSegments = createGrpcRequest("drStreamingRestorePoints_startSegments")
                .setErrorReplyTo("direct:drStreamingRestorePoints_errorLastResort")
                .buildEndpoint();

        // The expression is evaluated per exchange. A version where isGp6 is true gets
        // PREPARE_RECOVERY_CONF_FOR_PROMOTION_V6, and any other version gets
        // PREPARE_POSTGRESQL_AUTO_CONF_FOR_PROMOTION_V7, each wrapped in a one-element list.
        Expression prepareRecoveryConfForPromotion = CamelUtil.getVersionExpression(version ->
                List.of(version.isGp6()
                        ? Commands.PREPARE_RECOVERY_CONF_FOR_PROMOTION_V6
                        : Commands.PREPARE_POSTGRESQL_AUTO_CONF_FOR_PROMOTION_V7));
        // Reached when the loop sees that streaming cannot continue, and also at the end of both
        // the bring-online and the immediate-recovery restart paths. All agent headers are set
        // before executeCommandProcessor, which reads them.
        from("direct:drStreamingRestorePoints_prepareRecoveryConfForPromotion")
                .routeId("direct:drStreamingRestorePoints_prepareRecoveryConfForPromotion")
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_PRIMARY_SEGMENTS)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), prepareRecoveryConfForPromotion)
                .setHeader(HeaderAttribute.AGENT_GRPC_METHOD.getName(), () -> AgentGrpcMethod.EXECUTE_COMMAND)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.DR_STREAMING_PREPARE_RECOVERY_CONF_FOR_PROMOTION)
                .process(executeCommandProcessor)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.IS_PARALLEL_MIRROR_RESTORE, true))
                        .to(grpcRestoreReplication)
                    .otherwise()
                        .to(grpcStartSegments)
                .endChoice();

        var grpcCheckSegmentsStarted = createGrpcRequest("drStreamingRestorePoints_checkSegmentsStarted")
                .setErrorReplyTo("direct:drStreamingRestorePoints_errorLastResort")
                .buildEndpoint();
        // Overwrites ACTION_TYPE and AGENT_COMMANDS left by the promotion step, so the executor
        // runs START_SEGMENT instead of the promotion command. Request strategy and command type
        // are set again even though they already match.
        from(grpcStartSegments)
                .routeId(grpcStartSegments)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.START_SEGMENTS)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.START_SEGMENT))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_PRIMARY_SEGMENTS)
                .setHeader(HeaderAttribute.IGNORE_COMMAND_EXIT_CODES.getName(),
                        () -> new IgnoreCommandExitCodes(Set.of(1)))
                .process(executeCommandProcessor)
                .to(grpcCheckSegmentsStarted);

        // Failures while stopping segments after promotion go to the last-resort route.
        var grpcStopSegments = createGrpcRequest("drStreamingRestorePoints_stopSegments")
                .setErrorReplyTo("direct:drStreamingRestorePoints_errorLastResort")
                .buildEndpoint();
        // Its error reply is the plain error route rather than last resort. The last-resort path
        // itself sends to this endpoint, so a failure there does not re-enter last resort.
        var grpcStopAllSegments = createGrpcRequest("drStreamingRestorePoints_stopAllSegments")
                .setErrorReplyTo("direct:drStreamingRestorePoints_error")
                .buildEndpoint();

        // The readiness check runs before the stop command. Segments are started only long enough
        // to pass this check and are then stopped.
        from(grpcCheckSegmentsStarted)
                .routeId(grpcCheckSegmentsStarted)
                .process(checkSegmentsReadyRequestProcessor)
                .to(grpcStopSegments);

        // Same header group as the start step, but with STOP_SEGMENT and no ignored exit codes.
        from(grpcStopSegments)
                .routeId(grpcStopSegments)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.STOP_SEGMENTS)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.STOP_SEGMENT))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_PRIMARY_SEGMENTS)
                .process(executeCommandProcessor)
                .to(grpcStopStreamingRestorePoints);

        // The parallel-mirror branch hands replication to a child action. Only its completion
        // continues to the config-file restore; a failed child goes straight to the error route.
        from(grpcRestoreReplication)
                .routeId(grpcRestoreReplication)
                .process(parallelMirrorRestoreReplicationProcessor)
                .to(createChildRequest()
                        .onDone("direct:drStreamingRestorePoints_restoreConfigFilesParallelRestore")
                        .onFailed("direct:drStreamingRestorePoints_error")
                        .buildEndpoint());

        // After replication, only the config files are restored, and then streaming is stopped.
        // There is no segment start/check step on this branch.
        from("direct:drStreamingRestorePoints_restoreConfigFilesParallelRestore")
                .routeId("direct:drStreamingRestorePoints_restoreConfigFilesParallelRestore")
                .process(restoreConfigFilesProcessor)
                .to(grpcStopStreamingRestorePoints);

        // The common end of normal completion. The finish processor runs, then the child response
        // reports back to the parent action.
        from(grpcStopStreamingRestorePoints)
                .routeId(grpcStopStreamingRestorePoints)
                .process(streamingRestorePointsFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // An error reply from the storage readability check is treated as unreadable storage and
        // pauses streaming instead of escalating.
        var grpcVerifyStorageReadability = createGrpcRequest("drStreamingRestorePoints_verifyStorageReadability")
                .setErrorReplyTo("direct:drStreamingRestorePoints_unreadableStorage")
                .buildEndpoint();
        // Its own failures go to last resort rather than back to this route, so a failing handler
        // cannot re-enter itself.
        from("direct:drStreamingRestorePoints_failSegmentsRecovery")
                .routeId("direct:drStreamingRestorePoints_failSegmentsRecovery")
                .onException(Exception.class)
                .handled(true)
                .to("direct:drStreamingRestorePoints_errorLastResort")
                .end()
                .process(recoverSegmentsErrorRouteProcessor)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.STREAMING_ERROR_HANDLING_MODE, StreamingErrorHandlingMode.BRING_ONLINE))
                        .process(bringOnlineStreamingProcessor)
                .process(prepareTopologyMappingProcessor)
                        .process(streamVerifyStorageReadabilityProcessor)
                        .to(grpcVerifyStorageReadability)
                    .when(PredicateBuilder.equals(HeaderAttribute.STREAMING_ERROR_HANDLING_MODE, StreamingErrorHandlingMode.PAUSE))
                        .process(pauseStreamingProcessor)
                    .otherwise()
                        .to("direct:drStreamingRestorePoints_errorLastResort")
                .end();

        // Failures after the restore has begun go to last resort.
        var grpcBringOnlineRestore = createGrpcRequest("drStreamingRestorePoints_bringOnlineRestore")
                .setErrorReplyTo("direct:drStreamingRestorePoints_errorLastResort")
                .buildEndpoint();
        // When parallel mirror restore is on, the readability check is followed by a restore child
        // action that must finish before bring-online continues. Otherwise a stream copy command
        // is prepared and the route continues directly.
        from(grpcVerifyStorageReadability)
                .routeId(grpcVerifyStorageReadability)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.IS_PARALLEL_MIRROR_RESTORE, true))
                        .process(parallelMirrorRestoreProcessor)
                        .to(createChildRequest()
                            .onDone(grpcBringOnlineRestore)
                            .onFailed("direct:drStreamingRestorePoints_errorLastResort")
                            .buildEndpoint())
                .otherwise()
                        .process(streamCopyCommandProcessor)
                        .to(grpcBringOnlineRestore)
                .end();

        // The timeline is rolled back before config files are restored. The bring-online path then
        // rejoins promotion through the shared config-restore route.
        from(grpcBringOnlineRestore)
                .routeId(grpcBringOnlineRestore)
                .process(rollbackTimelineIdAfterRestoreProcessor)
                .to("direct:drStreamingRestorePoints_restoreConfigFiles");

        // Failures here go to the plain error route, not last resort.
        var grpcRestoreFiles = createGrpcRequest("drStreamingRestorePoints_restoreConfigFiles")
                .setErrorReplyTo("direct:drStreamingRestorePoints_error")
                .buildEndpoint();
        // Shared by bring-online and by a restart with STREAMING_IMMEDIATE_RECOVERY.
        // NEED_OVERWRITE_ARCHIVE_MODE is set before either config processor runs.
        from("direct:drStreamingRestorePoints_restoreConfigFiles")
                .routeId("direct:drStreamingRestorePoints_restoreConfigFiles")
                .setHeader(HeaderAttribute.NEED_OVERWRITE_ARCHIVE_MODE.getName(), () -> true)
                .choice()
                    .when(PredicateBuilder.and(PredicateBuilder.equals(HeaderAttribute.IS_PARALLEL_MIRROR_RESTORE, true),
                            PredicateBuilder.equals(RequestAttribute.RESTORE_TYPE, RestoreType.STREAMING)))
                            .process(restorePrimarySegmentsAdbConfigFilesProcessor)
                    .otherwise()
                        .process(restoreConfigFilesProcessor)
                .end()
                .to(grpcRestoreFiles);
        // Once config files are restored, the flow goes to promotion, so bring-online ends
        // streaming instead of resuming it.
        from(grpcRestoreFiles)
                .routeId(grpcRestoreFiles)
                .to("direct:drStreamingRestorePoints_prepareRecoveryConfForPromotion");

        // STORAGE_ERROR is set to true before the pause processor runs, so pausing here is
        // distinguishable from a PAUSE-mode pause.
        from("direct:drStreamingRestorePoints_unreadableStorage")
                .routeId("direct:drStreamingRestorePoints_unreadableStorage")
                .setHeader(HeaderAttribute.STORAGE_ERROR.getName(), () -> true)
                .process(pauseStreamingProcessor);

        // Resuming runs the resume processor, then re-enters the cycle by picking up the latest
        // restore point.
        from("direct:drStreamingRestorePoints_resumeStreaming")
                .routeId("direct:drStreamingRestorePoints_resumeStreaming")
                .process(resumeStreamingRestorePointsProcessor)
                .to("direct:drStreamingRestorePoints_startStreamingLatestRestorePoint");

        // Failures during the restart restore go to last resort.
        var grpcRestartRestore = createGrpcRequest("drStreamingRestorePoints_restartRestore")
                .setErrorReplyTo("direct:drStreamingRestorePoints_errorLastResort")
                .buildEndpoint();
        // The restart processor runs before topology mapping, and both run before the
        // parallel-or-stream-copy choice. This is the same choice the bring-online path makes, but
        // a failed child goes to the plain error route here.
        from("direct:drStreamingRestorePoints_restartStreaming")
                .routeId("direct:drStreamingRestorePoints_restartStreaming")
                .process(restartStreamingRestorePointsProcessor)
                .process(prepareTopologyMappingProcessor)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.IS_PARALLEL_MIRROR_RESTORE, true))
                        .process(parallelMirrorRestoreProcessor)
                        .to(createChildRequest()
                            .onDone(grpcRestartRestore)
                            .onFailed("direct:drStreamingRestorePoints_error")
                            .buildEndpoint())
                .otherwise()
                        .process(streamCopyCommandProcessor)
                        .to(grpcRestartRestore)
                .end();

        var grpcUpdateStreamingStatus = createGrpcRequest("drStreamingRestorePoints_updateStreamingStatus")
                .setErrorReplyTo("direct:drStreamingRestorePoints_errorLastResort")
                .buildEndpoint();
        // After the timeline rollback, STREAMING_RESUME_HANDLER decides the outcome. With
        // immediate recovery, the shared config-restore route leads to promotion. Otherwise the
        // same config-restore choice is inlined, but it leads back into streaming, so changes to
        // one copy of that choice should be matched in the other.
        from(grpcRestartRestore)
                .routeId(grpcRestartRestore)
                .process(rollbackTimelineIdAfterRestoreProcessor)
                .choice()
                    .when(PredicateBuilder.equals(RequestAttribute.STREAMING_RESUME_HANDLER,
                            StreamingResumeHandler.STREAMING_IMMEDIATE_RECOVERY))
                        .to("direct:drStreamingRestorePoints_restoreConfigFiles")
                    .otherwise()
                        .setHeader(HeaderAttribute.NEED_OVERWRITE_ARCHIVE_MODE.getName(), () ->  true)
                        .choice()
                            .when(PredicateBuilder.and(PredicateBuilder.equals(HeaderAttribute.IS_PARALLEL_MIRROR_RESTORE, true),
                                    PredicateBuilder.equals(RequestAttribute.RESTORE_TYPE, RestoreType.STREAMING)))
                                .process(restorePrimarySegmentsAdbConfigFilesProcessor)
                            .otherwise()
                                .process(restoreConfigFilesProcessor)
                        .end()
                        .to(grpcUpdateStreamingStatus)
                .end();
        // The status is updated before the latest restore point is started, mirroring the start
        // route's status-then-loop order.
        from(grpcUpdateStreamingStatus)
                .routeId(grpcUpdateStreamingStatus)
                .process(updateStreamingStatusProcessor)
                .to("direct:drStreamingRestorePoints_startStreamingLatestRestorePoint");

        // Final fallback. The timeline is rolled back and config files are restored before every
        // segment except the standby is stopped.
        from("direct:drStreamingRestorePoints_errorLastResort")
                .routeId("direct:drStreamingRestorePoints_errorLastResort")
                .process(rollbackTimelineIdAfterRestoreProcessor)
                .process(restoreConfigFilesProcessor)
                .to(grpcStopAllSegments);

        // These two endpoints are built without an error reply target.
        var grpcFinishLastResort = createGrpcRequest("drStreamingRestorePoints_finishLastResort").buildEndpoint();
        var grpcRestoreMaster = createGrpcRequest("drStreamingRestorePoints_restoreMaster").buildEndpoint();
        // Stops all segments except the standby and ignores the exit codes in
        // PG_CTL_STOP_IGNORED_EXIT_CODE. The master is restored only if a last successful restore
        // point is recorded; otherwise the route goes straight to finish.
        from(grpcStopAllSegments)
                .routeId(grpcStopAllSegments)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.STOP_SEGMENTS)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(),
                        () -> List.of(Commands.STOP_SEGMENT))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(),
                        () -> AgentRequestStrategy.ALL_SEGMENTS_EXCEPT_STANDBY)
                .setHeader(HeaderAttribute.IGNORE_COMMAND_EXIT_CODES.getName(),
                        () -> new IgnoreCommandExitCodes(Commands.PG_CTL_STOP_IGNORED_EXIT_CODE))
                .process(executeCommandProcessor)
                .choice()
                    .when(PredicateBuilder.nonNull(RouteDataAttribute.LAST_SUCCESSFUL_RESTORE_POINT))
                        .to(grpcRestoreMaster)
                    .otherwise()
                        .to(grpcFinishLastResort);

        var grpcStartMaster = createGrpcRequest("drStreamingRestorePoints_startMaster").buildEndpoint();
        // Chooses the master restore command per exchange: RESTORE_MASTER_SEGMENT_V6 when isGp6 is
        // true, otherwise RESTORE_MASTER_SEGMENT_V7.
        Expression restoreMasterCommand = CamelUtil.getVersionExpression(version ->
                List.of(version.isGp6() ? Commands.RESTORE_MASTER_SEGMENT_V6 : Commands.RESTORE_MASTER_SEGMENT_V7));
        // Uses the ONLY_MASTER strategy, so the command is sent to the master only, unlike the
        // segment-wide steps.
        from(grpcRestoreMaster)
                .routeId(grpcRestoreMaster)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.RESTORE_ADB_MASTER_INSTANCE)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), restoreMasterCommand)
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ONLY_MASTER)
                .process(executeCommandProcessor)
                .to(grpcStartMaster);

        // Delegates to the common start-master route as a sub-request. Success continues to the
        // topology update; failure goes to the plain error route.
        from(grpcStartMaster)
                .routeId(grpcStartMaster)
                .to(createCommonRequest("direct:common_startAdbMasterInstance")
                        .setActionType(ActionType.START_ADB_MASTER_INSTANCE)
                        .onDone("direct:drStreamingRestorePoints_updateClusterTopology")
                        .onFailed("direct:drStreamingRestorePoints_error")
                        .buildEndpoint());

        // Built without an error reply target; failures of the stop are handled through the common
        // request's onFailed.
        var grpcStopCluster = createGrpcRequest("drStreamingRestorePoints_stopAdbCluster").buildEndpoint();
        // The topology processor runs before executeCommandProcessor, so whatever it places on the
        // exchange is in place when the command executor runs.
        from("direct:drStreamingRestorePoints_updateClusterTopology")
                .routeId("direct:drStreamingRestorePoints_updateClusterTopology")
                .process(createUpdateClusterTopologyCommandProcessor)
                .process(executeCommandProcessor)
                .to(grpcStopCluster);

        // The cluster is stopped through the common route. Only a successful stop reaches the
        // last-resort finish.
        from(grpcStopCluster)
                .routeId(grpcStopCluster)
                .to(createCommonRequest("direct:common_stopAdbCluster")
                        .setActionType(ActionType.STOP_ADB_CLUSTER)
                        .onDone(grpcFinishLastResort)
                        .onFailed("direct:drStreamingRestorePoints_error")
                        .buildEndpoint());

        // Both last-resort branches, with or without a master restore, end here and send a child
        // response to the parent.
        from(grpcFinishLastResort)
                .routeId(grpcFinishLastResort)
                .process(lastResortFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // Forwarded to the common error processor only when an ACTION_ID header exists. Without
        // one, the route ends after the local error processor.
        from("direct:drStreamingRestorePoints_error")
                .routeId("direct:drStreamingRestorePoints_error")
                .process(streamingRestorePointsErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                        .to("direct:common_errorProcessor")
                    .otherwise()
                        .endChoice();
    }

    /**
     * Returns the route that handles this action's errors, the same target as the builder-wide
     * onException.
     */
    @Override
    public String getErrorReplyTo() {
        return "direct:drStreamingRestorePoints_error";
    }
}
