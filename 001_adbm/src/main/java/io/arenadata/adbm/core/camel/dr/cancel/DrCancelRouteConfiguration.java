/*
 * Builds the Camel routes that cancel a DR stream. A request enters at the termination-lock check,
 * then goes to the streaming-running check. If a streaming restore point is running, the stream is
 * cancelled before the finish step; otherwise it goes straight to finish. Finish sends a child
 * response. Any exception is handled and rerouted to the error route, which getErrorReplyTo also
 * returns.
 */
package io.arenadata.adbm.core.camel.dr.cancel;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.dr.cancel.processor.CancelStreamCommandProcessor;
import io.arenadata.adbm.core.camel.dr.cancel.processor.CancelStreamFinishProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.CheckStreamingRunningProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.CheckTerminationLockProcessor;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@RequiredArgsConstructor
@Service
public class DrCancelRouteConfiguration extends ActionRouteBuilder {

    private final CheckTerminationLockProcessor checkTerminationLockProcessor;
    private final CheckStreamingRunningProcessor checkStreamingRunningProcessor;
    private final CancelStreamCommandProcessor cancelStreamCommandProcessor;
    private final CancelStreamFinishProcessor cancelStreamFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // handled(true) stops the exception from reaching the caller; the exchange continues on
        // the error route.
        onException(Exception.class)
                .handled(true)
                .to(DrCancelRoutes.DIRECT_ERROR);

        // AS_CHILD_ACTION is set at the entry point so the processors later in this chain see it
        // on the exchange.
        from(DrCancelRoutes.DIRECT_CHECK_TERMINATE_LOCK)
                .routeId(DrCancelRoutes.DIRECT_CHECK_TERMINATE_LOCK)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(checkTerminationLockProcessor)
                .to(DrCancelRoutes.DIRECT_CHECK_EXECUTION_LOCK);

        from(DrCancelRoutes.DIRECT_CHECK_EXECUTION_LOCK)
                .routeId(DrCancelRoutes.DIRECT_CHECK_EXECUTION_LOCK)
                .process(checkStreamingRunningProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_STREAMING_RESTORE_POINT_RUNNING, true))
                .to(DrCancelRoutes.DIRECT_CANCEL_STREAM)
                .otherwise()
                .to(DrCancelRoutes.DIRECT_FINISH)
                .end();

        from(DrCancelRoutes.DIRECT_CANCEL_STREAM)
                .routeId(DrCancelRoutes.DIRECT_CANCEL_STREAM)
                .process(cancelStreamCommandProcessor)
                .to(DrCancelRoutes.DIRECT_FINISH);

        // Both branches meet here, so finish runs once whether or not a cancel was issued.
        from(DrCancelRoutes.DIRECT_FINISH)
                .routeId(DrCancelRoutes.DIRECT_FINISH)
                .process(cancelStreamFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // After the default error processing, the exchange goes on to the shared error route only
        // when an ACTION_ID header exists; otherwise the route ends here.
        from(DrCancelRoutes.DIRECT_ERROR)
                .routeId(DrCancelRoutes.DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                        .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        return DrCancelRoutes.DIRECT_ERROR;
    }
}
