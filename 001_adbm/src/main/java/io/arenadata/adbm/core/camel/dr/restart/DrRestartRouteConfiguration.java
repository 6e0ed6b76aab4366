/*
 * Defines the Camel routes that restart a disaster-recovery stream as a child action. The flow
 * runs: check the termination lock, then check whether streaming is running. If it is, the
 * processor verifies that storage is readable over gRPC, and the restart command is issued. Every
 * path ends at the finish route, which replies to the parent. Any exception is sent to a shared
 * error route.
 */
package io.arenadata.adbm.core.camel.dr.restart;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.CheckStreamingRunningProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.CheckTerminationLockProcessor;
import io.arenadata.adbm.core.camel.dr.restart.processor.RestartStreamCommandProcessor;
import io.arenadata.adbm.core.camel.dr.restart.processor.RestartStreamFinishProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.StreamVerifyStorageReadabilityProcessor;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class DrRestartRouteConfiguration extends ActionRouteBuilder {

    private final CheckTerminationLockProcessor checkTerminationLockProcessor;
    private final CheckStreamingRunningProcessor checkStreamingRunningProcessor;
    private final StreamVerifyStorageReadabilityProcessor streamVerifyStorageReadabilityProcessor;

    private final RestartStreamCommandProcessor restartStreamCommandProcessor;
    private final RestartStreamFinishProcessor restartStreamFinishProcessor;

    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // Marking exceptions as handled stops them from propagating to the caller. The error route
        // is then responsible for reporting the failure.
        onException(Exception.class)
                .handled(true)
                .to(DrRestartRoutes.DIRECT_ERROR);

        from(DrRestartRoutes.DIRECT_CHECK_TERMINATE_LOCK)
                .routeId(DrRestartRoutes.DIRECT_CHECK_TERMINATE_LOCK)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(checkTerminationLockProcessor)
                .to(DrRestartRoutes.DIRECT_CHECK_EXECUTION_LOCK);

        // The endpoint string is built once because it serves both as the target here and as the
        // source of the route below, and the two must match.
        final String grpcCheckStorageReadability = createGrpcRequest(DrRestartRoutes.CHECK_STORAGE_READABILITY)
                .buildEndpoint();
        from(DrRestartRoutes.DIRECT_CHECK_EXECUTION_LOCK)
                .routeId(DrRestartRoutes.DIRECT_CHECK_EXECUTION_LOCK)
                .process(checkStreamingRunningProcessor)
                .choice()
                .when(PredicateBuilder.equals(
                        HeaderAttribute.IS_STREAMING_RESTORE_POINT_RUNNING,
                        true
                ))
                    .process(streamVerifyStorageReadabilityProcessor)
                    .to(grpcCheckStorageReadability)
                .otherwise()
                .to(DrRestartRoutes.DIRECT_FINISH)
                .end();

        // Consumes the reply of the storage readability check and then issues the restart command.
        from(grpcCheckStorageReadability)
                .routeId(grpcCheckStorageReadability)
                .process(restartStreamCommandProcessor)
                .to(DrRestartRoutes.DIRECT_FINISH);

        from(DrRestartRoutes.DIRECT_FINISH)
                .routeId(DrRestartRoutes.DIRECT_FINISH)
                .process(restartStreamFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The common error processor is called only when an ACTION_ID header is present. Without
        // one, the flow stops after the default error processor.
        from(DrRestartRoutes.DIRECT_ERROR)
                .routeId(DrRestartRoutes.DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName())
                            .isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        return DrRestartRoutes.DIRECT_ERROR;
    }
}
