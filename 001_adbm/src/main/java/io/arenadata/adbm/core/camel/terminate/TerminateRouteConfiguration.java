/*
 * Wires the Camel routes of the terminate command. The entry route marks its actions as child
 * actions, takes the termination lock, runs the terminate command processor and sends a gRPC
 * request. The gRPC reply arrives on the post-process route, which hands it to the finish route,
 * and that route sends the child response. Any exception in these routes, and any gRPC error
 * reply, goes to the error route, which releases the lock before the common error handling.
 */
package io.arenadata.adbm.core.camel.terminate;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.terminate.processor.AcquireTerminateLockProcessor;
import io.arenadata.adbm.core.camel.terminate.processor.TerminateCommandErrorProcessor;
import io.arenadata.adbm.core.camel.terminate.processor.TerminateCommandFinishProcessor;
import io.arenadata.adbm.core.camel.terminate.processor.TerminateCommandPostProcessor;
import io.arenadata.adbm.core.camel.terminate.processor.TerminateCommandProcessor;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@AllArgsConstructor
public class TerminateRouteConfiguration extends ActionRouteBuilder {
    private final TerminateCommandFinishProcessor terminateCommandFinishProcessor;
    private final TerminateCommandProcessor terminateCommandProcessor;
    private final TerminateCommandPostProcessor terminateCommandPostProcessor;
    private final AcquireTerminateLockProcessor acquireTerminateLockProcessor;
    private final TerminateCommandErrorProcessor terminateCommandErrorProcessor;

    @Override
    public void configure() {
        // Because handled(true) is set, the exception is not thrown back to the sender; the
        // exchange is rerouted to the error route instead.
        onException(Exception.class)
                .handled(true)
                .to(TerminateRoutes.DIRECT_ERROR);

        // The same built URI is both the target of the entry route and the source of the reply
        // route, so both must use this variable for the reply to be consumed.
        String grpcTerminateOnAgentsPostProcess = createGrpcRequest(TerminateRoutes.TERMINATE_ON_AGENTS_POST_PROCESS)
                .setErrorReplyTo(TerminateRoutes.DIRECT_ERROR)
                .buildEndpoint();

        from(TerminateRoutes.DIRECT_TERMINATE_COMMAND_IN_AGENTS)
                .routeId(TerminateRoutes.DIRECT_TERMINATE_COMMAND_IN_AGENTS)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(),  () -> true)
                .process(acquireTerminateLockProcessor)
                .process(terminateCommandProcessor)
                .to(grpcTerminateOnAgentsPostProcess);

        from(grpcTerminateOnAgentsPostProcess)
                .routeId(grpcTerminateOnAgentsPostProcess)
                .process(terminateCommandPostProcessor)
                .to(TerminateRoutes.DIRECT_TERMINATE_COMMAND_FINISH);

        from(TerminateRoutes.DIRECT_TERMINATE_COMMAND_FINISH)
                .routeId(TerminateRoutes.DIRECT_TERMINATE_COMMAND_FINISH)
                .process(terminateCommandFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The error processor releases the termination lock first; common error handling then runs
        // only when an ACTION_ID header exists, and otherwise the exchange just ends here.
        from(TerminateRoutes.DIRECT_ERROR)
                .routeId(TerminateRoutes.DIRECT_ERROR)
                .process(terminateCommandErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                        .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        return TerminateRoutes.DIRECT_ERROR;
    }
}
