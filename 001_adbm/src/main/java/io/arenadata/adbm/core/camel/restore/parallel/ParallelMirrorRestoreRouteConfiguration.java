/*
 * Wires the Camel routes of a parallel mirror restore as a chain of agent gRPC steps. The chain
 * starts by removing postmaster pid files on all segment hosts except master and standby. The
 * reply route for that step then picks the next step by the request's restore type: self restore
 * and copy run a replication step through a child request before finishing, while streaming goes
 * straight to the finish step. The finish route and the error route both end by sending a child
 * response, so each path reports back to the parent action.
 */
package io.arenadata.adbm.core.camel.restore.parallel;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultChildActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExecuteCommandProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.ParallelMirrorRestoreReplicationProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.ParallelMirrorRestoreCommandProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.ParallelMirrorRestoreFinishProcessor;
import io.arenadata.adbm.core.camel.restore.parallel.processor.ParallelMirrorStreamCopyCommandProcessor;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import lombok.RequiredArgsConstructor;

import java.beans.ConstructorProperties;
import java.util.List;

import org.springframework.stereotype.Service;

import static io.arenadata.adbm.core.camel.restore.parallel.ParallelRestoreRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.restore.parallel.ParallelRestoreRoutes.DIRECT_REMOVE_ORPHAN_SEGMENT_PID_FILES;
import static io.arenadata.adbm.core.camel.restore.parallel.ParallelRestoreRoutes.PARALLEL_MIRROR_RESTORE_FINISH;
import static io.arenadata.adbm.core.camel.restore.parallel.ParallelRestoreRoutes.RESTORE_REPLICATION;
import static io.arenadata.adbm.core.camel.restore.parallel.ParallelRestoreRoutes.RESTORE_SEGMENTS;

@Service
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"parallelMirrorRestoreCommandProcessor", "parallelMirrorStreamCopyCommandProcessor", "executeCommandProcessor", "parallelMirrorRestoreReplicationProcessor", "parallelMirrorRestoreFinishProcessor", "defaultActionErrorProcessor"})))
public class ParallelMirrorRestoreRouteConfiguration extends ActionRouteBuilder {
    private final ParallelMirrorRestoreCommandProcessor parallelMirrorRestoreCommandProcessor;
    private final ParallelMirrorStreamCopyCommandProcessor parallelMirrorStreamCopyCommandProcessor;
    private final ExecuteCommandProcessor executeCommandProcessor;
    private final ParallelMirrorRestoreReplicationProcessor parallelMirrorRestoreReplicationProcessor;
    private final ParallelMirrorRestoreFinishProcessor parallelMirrorRestoreFinishProcessor;
    private final DefaultChildActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // This handler covers every route defined in this builder. An exception is marked handled,
        // so it does not propagate to the caller, and the exchange continues on the error route.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // The endpoint is built once, before the routes. The same string is then both the target
        // of the pid file step and the consumer and route id of the step that handles the agents'
        // reply.
        String grpcRestoreSegments = createGrpcRequest(RESTORE_SEGMENTS)
                .setErrorReplyTo(RESTORE_SEGMENTS)
                .buildEndpoint();
        // Header values are given as suppliers and are set on each exchange passing through. The
        // command list holds a single command, flagged as a bash template, before
        // executeCommandProcessor runs.
        from(DIRECT_REMOVE_ORPHAN_SEGMENT_PID_FILES)
                .routeId(DIRECT_REMOVE_ORPHAN_SEGMENT_PID_FILES)
                .setHeader(HeaderAttribute.ACTION_TYPE.getName(), () -> ActionType.REMOVE_ORPHAN_SEGMENT_PID_FILES)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .setHeader(HeaderAttribute.AGENT_COMMANDS.getName(), () -> List.of(Commands.REMOVE_POSTMASTER_PID_FILE))
                .setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE.getName(), () -> true)
                .setHeader(HeaderAttribute.ACTION_COMMAND_TYPE.getName(), () -> ActionCommandType.BASH)
                .setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY.getName(), () -> AgentRequestStrategy.ALL_SEGMENTS_EXCEPT_MASTER_AND_STANDBY)
                .process(executeCommandProcessor)
                .to(grpcRestoreSegments);

        String grpcParallelMirrorRestoreFinish = createGrpcRequest(PARALLEL_MIRROR_RESTORE_FINISH).buildEndpoint();
        String grpcRestoreReplication = createGrpcRequest(RESTORE_REPLICATION).buildEndpoint();

        // The branch depends on the RESTORE_TYPE request attribute. SELF_RESTORE uses the restore
        // command processor and COPY uses the stream copy processor, and both continue to
        // replication. STREAMING also uses the stream copy processor but skips replication. Any
        // other value throws, and the route-level handler sends it to the error route.
        from(grpcRestoreSegments)
                .routeId(grpcRestoreSegments)
                .onException(Exception.class)
                    .handled(true)
                    .to(DIRECT_ERROR)
                .end()
                .choice()
                    .when(PredicateBuilder.equals(RequestAttribute.RESTORE_TYPE, RestoreType.SELF_RESTORE))
                        .process(parallelMirrorRestoreCommandProcessor)
                        .to(grpcRestoreReplication)
                    .when(PredicateBuilder.equals(RequestAttribute.RESTORE_TYPE, RestoreType.COPY))
                        .process(parallelMirrorStreamCopyCommandProcessor)
                        .to(grpcRestoreReplication)
                    .when(PredicateBuilder.equals(RequestAttribute.RESTORE_TYPE, RestoreType.STREAMING))
                        .process(parallelMirrorStreamCopyCommandProcessor)
                        .to(grpcParallelMirrorRestoreFinish)
                    .otherwise()
                        .throwException(new IllegalArgumentException("Incorrect restore type"))
                .endChoice();
        // Replication runs as a child request. When the child completes, the exchange continues at
        // the finish route; when it fails, it goes to the error route.
        from(grpcRestoreReplication)
                .routeId(grpcRestoreReplication)
                .process(parallelMirrorRestoreReplicationProcessor)
                .to(createChildRequest()
                .onDone(grpcParallelMirrorRestoreFinish)
                .onFailed(DIRECT_ERROR)
                .buildEndpoint());
        // Streaming restores reach this route directly, and the other restore types reach it after
        // replication. Each ends with a child response to the parent.
        from(grpcParallelMirrorRestoreFinish)
                .routeId(grpcParallelMirrorRestoreFinish)
                .process(parallelMirrorRestoreFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .to(createChildResponse().buildEndpoint());
    }

    // Returns the same error route that the exception handlers use, as the reply target for
    // failures.
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
