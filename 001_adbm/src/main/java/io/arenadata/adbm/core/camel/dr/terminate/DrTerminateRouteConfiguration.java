/*
 * Wires the Camel routes for the terminate action as a chain of direct endpoints. The entry route
 * marks the exchange as a child action and checks the termination lock. The streaming check then
 * either sends a terminate command or goes straight to finish, and finish hands the result to the
 * child-response endpoint. Any exception on these routes is marked handled and rerouted to the
 * error route, which getErrorReplyTo also returns.
 */
package io.arenadata.adbm.core.camel.dr.terminate;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.CheckStreamingRunningProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.CheckTerminationLockProcessor;
import io.arenadata.adbm.core.camel.dr.terminate.processor.TerminateStreamCommandProcessor;
import io.arenadata.adbm.core.camel.dr.terminate.processor.TerminateStreamFinishProcessor;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"checkTerminationLockProcessor",
        "checkStreamingRunningProcessor", "terminateStreamCommandProcessor", "terminateStreamFinishProcessor",
        "defaultActionErrorProcessor"})))
public class DrTerminateRouteConfiguration extends ActionRouteBuilder {
    // Injected through the Lombok constructor; the ConstructorProperties names are listed in the
    // same order as these fields, which is the order of the constructor parameters.
    private final CheckTerminationLockProcessor checkTerminationLockProcessor;
    private final CheckStreamingRunningProcessor checkStreamingRunningProcessor;
    private final TerminateStreamCommandProcessor terminateStreamCommandProcessor;
    private final TerminateStreamFinishProcessor terminateStreamFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // With handled(true) the exception is not rethrown to the sender, and the exchange
        // continues only through DIRECT_ERROR.
        onException(Exception.class)
                .handled(true)
                .to(DrTerminateRoutes.DIRECT_ERROR);

        // The header is set before any processor runs, so every later step of this chain sees the
        // exchange flagged as a child action.
        from(DrTerminateRoutes.DIRECT_CHECK_TERMINATE_LOCK).routeId(DrTerminateRoutes.DIRECT_CHECK_TERMINATE_LOCK)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(checkTerminationLockProcessor)
                .to(DrTerminateRoutes.DIRECT_CHECK_EXECUTION_LOCK);

        // Only a header value equal to true sends the exchange to the terminate step; false, a
        // missing header or any other value goes directly to finish, so finish runs on both
        // branches.
        from(DrTerminateRoutes.DIRECT_CHECK_EXECUTION_LOCK).routeId(DrTerminateRoutes.DIRECT_CHECK_EXECUTION_LOCK)
                .process(checkStreamingRunningProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_STREAMING_RESTORE_POINT_RUNNING, true))
                    .to(DrTerminateRoutes.DIRECT_TERMINATE_STREAM)
                .otherwise()
                    .to(DrTerminateRoutes.DIRECT_FINISH)
                .end();

        // After the command processor the flow always continues to finish, even when the processor
        // recorded a warning instead of changing the stream.
        from(DrTerminateRoutes.DIRECT_TERMINATE_STREAM).routeId(DrTerminateRoutes.DIRECT_TERMINATE_STREAM)
                .process(terminateStreamCommandProcessor)
                .to(DrTerminateRoutes.DIRECT_FINISH);

        from(DrTerminateRoutes.DIRECT_FINISH).routeId(DrTerminateRoutes.DIRECT_FINISH)
                .process(terminateStreamFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The error processor runs on every failed exchange, but only exchanges carrying an
        // ACTION_ID header are forwarded to the common error route; the rest stop here.
        from(DrTerminateRoutes.DIRECT_ERROR).routeId(DrTerminateRoutes.DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                        .to("direct:common_errorProcessor")
                    .otherwise()
                .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        return DrTerminateRoutes.DIRECT_ERROR;
    }
}
