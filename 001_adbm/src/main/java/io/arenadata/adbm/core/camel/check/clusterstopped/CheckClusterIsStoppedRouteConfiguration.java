/*
 * Defines the Camel routes that check whether a cluster is stopped, as three chained steps:
 * prepare segment data directories, check segment status, then finish the action. An exchange
 * enters at the direct prepare endpoint, and each processor sets headers on it. Each gRPC endpoint
 * string built from a route name is the target of one route and the source of the next, and that
 * is what links the steps. Any exception is diverted to this action's own error route.
 */
package io.arenadata.adbm.core.camel.check.clusterstopped;

import io.arenadata.adbm.core.camel.check.clusterstopped.processor.CheckClusterIsStoppedFinishProcessor;
import io.arenadata.adbm.core.camel.check.clusterstopped.processor.CheckClusterSegmentStatusProcessor;
import io.arenadata.adbm.core.camel.check.clusterstopped.processor.PrepareClusterSegmentsDataDirsProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

import static io.arenadata.adbm.core.camel.check.clusterstopped.CheckClusterIsStoppedRoutes.CHECK_CLUSTER_IS_STOPPED_FINISH;
import static io.arenadata.adbm.core.camel.check.clusterstopped.CheckClusterIsStoppedRoutes.CHECK_CLUSTER_SEGMENTS_STATUS;
import static io.arenadata.adbm.core.camel.check.clusterstopped.CheckClusterIsStoppedRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.check.clusterstopped.CheckClusterIsStoppedRoutes.DIRECT_PREPARE_CLUSTER_SEGMENTS_DATADIRS;

@Service
@RequiredArgsConstructor
public class CheckClusterIsStoppedRouteConfiguration extends ActionRouteBuilder {
    private final PrepareClusterSegmentsDataDirsProcessor prepareClusterSegmentsDataDirsProcessor;
    private final CheckClusterSegmentStatusProcessor checkClusterSegmentStatusProcessor;
    private final CheckClusterIsStoppedFinishProcessor checkClusterIsStoppedFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // Declared first so it covers every route below. The exception is marked handled, so it
        // does not propagate to the sender, and the exchange is sent to the error route instead.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // Built once and kept in a variable because the next route must consume exactly the same
        // endpoint string that this route sends to.
        String grpcCheckClusterSegmentStatus = createGrpcRequest(CHECK_CLUSTER_SEGMENTS_STATUS)
                .buildEndpoint();

        from(DIRECT_PREPARE_CLUSTER_SEGMENTS_DATADIRS)
                .routeId(DIRECT_PREPARE_CLUSTER_SEGMENTS_DATADIRS)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(prepareClusterSegmentsDataDirsProcessor)
                .to(grpcCheckClusterSegmentStatus);

        String grpcCheckClusterIsStoppedFinish = createGrpcRequest(CHECK_CLUSTER_IS_STOPPED_FINISH)
                .buildEndpoint();

        // Runs when the status-check endpoint delivers an exchange; the headers set here configure
        // the call that goes on to the finish endpoint.
        from(grpcCheckClusterSegmentStatus)
                .routeId(grpcCheckClusterSegmentStatus)
                .process(checkClusterSegmentStatusProcessor)
                .to(grpcCheckClusterIsStoppedFinish);

        from(grpcCheckClusterIsStoppedFinish)
                .routeId(grpcCheckClusterIsStoppedFinish)
                .process(checkClusterIsStoppedFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // Runs the default error processor first. Only exchanges that carry an action id header
        // are passed on to the common error route; the others end here.
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
