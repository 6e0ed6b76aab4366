/*
 * Runs the disaster-recovery resume flow as a chain of Camel routes. A request enters at the
 * termination-lock check and moves on to the streaming check. If a streaming restore point is
 * running, the flow verifies storage readability over gRPC, fetches control data over gRPC, and
 * lets the command processor choose the next streaming route. Otherwise it skips straight to
 * finish. Both paths end in the finish route, which replies to the child-response endpoint. Any
 * exception in these routes is marked handled and sent to the error route.
 */
package io.arenadata.adbm.core.camel.dr.resume;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetControlDataProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.CheckStreamingRunningProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.CheckTerminationLockProcessor;
import io.arenadata.adbm.core.camel.dr.resume.processor.ResumeStreamCommandProcessor;
import io.arenadata.adbm.core.camel.dr.resume.processor.ResumeStreamFinishProcessor;
import io.arenadata.adbm.core.camel.dr.verify.processor.StreamVerifyStorageReadabilityProcessor;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({
        "checkTerminationLockProcessor",
        "checkStreamingRunningProcessor",
        "streamVerifyStorageReadabilityProcessor",
        "getControlDataProcessor",
        "resumeStreamCommandProcessor",
        "resumeStreamFinishProcessor",
        "defaultActionErrorProcessor"}))
)
public class DrResumeRouteConfiguration extends ActionRouteBuilder {
    private final CheckTerminationLockProcessor checkTerminationLockProcessor;
    private final CheckStreamingRunningProcessor checkStreamingRunningProcessor;
    private final StreamVerifyStorageReadabilityProcessor streamVerifyStorageReadabilityProcessor;
    private final GetControlDataProcessor getControlDataProcessor;
    private final ResumeStreamCommandProcessor resumeStreamCommandProcessor;
    private final ResumeStreamFinishProcessor resumeStreamFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // Because exceptions are marked handled, they do not propagate to the caller; reporting
        // happens only through the error route.
        onException(Exception.class)
                .handled(true)
                .to(DrResumeRoutes.DIRECT_ERROR);

        // Every exchange entering here is flagged as a child action before any processor runs.
        from(DrResumeRoutes.DIRECT_CHECK_TERMINATE_LOCK).routeId(DrResumeRoutes.DIRECT_CHECK_TERMINATE_LOCK)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(checkTerminationLockProcessor)
                .to(DrResumeRoutes.DIRECT_CHECK_EXECUTION_LOCK);

        // This endpoint string is both the target of the execution-lock route and the consumer of
        // the next route, so it is built once and reused to keep the two identical.
        String grpcCheckStorageReadability = createGrpcRequest(DrResumeRoutes.CHECK_STORAGE_READABILITY).buildEndpoint();

        // The branch depends on the header that checkStreamingRunningProcessor leaves on the
        // exchange, so that processor must run before the choice.
        from(DrResumeRoutes.DIRECT_CHECK_EXECUTION_LOCK).routeId(DrResumeRoutes.DIRECT_CHECK_EXECUTION_LOCK)
                .process(checkStreamingRunningProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_STREAMING_RESTORE_POINT_RUNNING, true))
                    .process(streamVerifyStorageReadabilityProcessor)
                    .to(grpcCheckStorageReadability)
                .otherwise()
                    .to(DrResumeRoutes.DIRECT_FINISH)
                .end();

        // Built once for the same reason: the storage-readability route sends to it and the next
        // route consumes from it.
        String grpcGetControlData = createGrpcRequest(DrResumeRoutes.GET_CONTROL_DATA).buildEndpoint();

        from(grpcCheckStorageReadability).routeId(grpcCheckStorageReadability)
                .process(getControlDataProcessor)
                .to(grpcGetControlData);

        // The command processor reads the gRPC reply of the control-data request, so this step
        // must come after that request.
        from(grpcGetControlData).routeId(grpcGetControlData)
                .process(resumeStreamCommandProcessor)
                .to(DrResumeRoutes.DIRECT_FINISH);

        // Both the streaming and the non-streaming branch converge here.
        from(DrResumeRoutes.DIRECT_FINISH).routeId(DrResumeRoutes.DIRECT_FINISH)
                .process(resumeStreamFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // When no ACTION_ID header is present, the otherwise branch is empty, so the exchange
        // stops after the default error processor.
        from(DrResumeRoutes.DIRECT_ERROR).routeId(DrResumeRoutes.DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                        .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    // Returns the same error route that onException targets.
    @Override
    public String getErrorReplyTo() {
        return DrResumeRoutes.DIRECT_ERROR;
    }

}
