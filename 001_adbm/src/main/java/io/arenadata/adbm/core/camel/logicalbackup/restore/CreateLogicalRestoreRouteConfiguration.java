/*
 * Wires the Camel routes for creating a logical restore. The chain runs from the topology request,
 * through creating the restore entity and checking that the ADB cluster is started, to starting
 * the restore on the agent and finally a gRPC finish route that sends a child response. Each
 * common-request step continues to its onDone route and goes to the error route on failure. Any
 * exception thrown in these routes is marked handled and redirected to the same error route. The
 * five processors are injected by bean name through the generated constructor.
 */
package io.arenadata.adbm.core.camel.logicalbackup.restore;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.logicalbackup.restore.processor.CreateLogicalRestoreEntityProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.restore.processor.CreateLogicalRestoreErrorProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.restore.processor.CreateLogicalRestoreFinishProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.restore.processor.StartLogicalRestoreOnAgentProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.restore.processor.UpdateLogicalRestoreStatusProcessor;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.logicalbackup.restore.CreateLogicalRestoreRoutes.*;

@Slf4j
@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"createLogicalRestoreEntityProcessor",
        "startLogicalRestoreOnAgentProcessor", "updateLogicalRestoreStatusProcessor",
        "createLogicalRestoreFinishProcessor", "restoreErrorProcessor"})))
public class CreateLogicalRestoreRouteConfiguration extends ActionRouteBuilder {

    private final CreateLogicalRestoreEntityProcessor createLogicalRestoreEntityProcessor;
    private final StartLogicalRestoreOnAgentProcessor startLogicalRestoreOnAgentProcessor;
    private final UpdateLogicalRestoreStatusProcessor updateLogicalRestoreStatusProcessor;
    private final CreateLogicalRestoreFinishProcessor createLogicalRestoreFinishProcessor;
    private final CreateLogicalRestoreErrorProcessor restoreErrorProcessor;

    @Override
    public void configure() {
        // handled(true) keeps the exception from propagating back to the caller; DIRECT_ERROR
        // takes over from here.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // AS_CHILD_ACTION is set to true first, so the topology action is created as a child of
        // the current action.
        from(DIRECT_GET_CLUSTER_TOPOLOGY)
                .routeId(DIRECT_GET_CLUSTER_TOPOLOGY)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .to(createCommonRequest("direct:common_createActiveActionWithNewClusterTopology")
                        .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                        .onDone(DIRECT_CREATE_RESTORE_ENTITY)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        from(DIRECT_CREATE_RESTORE_ENTITY)
                .routeId(DIRECT_CREATE_RESTORE_ENTITY)
                .process(createLogicalRestoreEntityProcessor)
                .to(DIRECT_CHECK_CLUSTER_IS_RUNNING);

        from(DIRECT_CHECK_CLUSTER_IS_RUNNING)
                .routeId(DIRECT_CHECK_CLUSTER_IS_RUNNING)
                .to(createCommonRequest("direct:common_checkAdbClusterStarted")
                        .setActionType(ActionType.CHECK_ADB_CLUSTER_STARTED)
                        .onDone(DIRECT_START_RESTORE_ON_AGENT)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // The endpoint string is built once and then used both as the target of the agent route
        // and as the consumer of the finish route. Both uses must match exactly for the exchange
        // to arrive.
        String grpcFinishRestore = createGrpcRequest(DIRECT_FINISH).buildEndpoint();
        // REDIRECT_ENDPOINT points at the status-update route, with its URI adjusted for
        // ADB_VERSION_6, and is set before the gRPC call.
        from(DIRECT_START_RESTORE_ON_AGENT)
                .routeId(DIRECT_START_RESTORE_ON_AGENT)
                .process(startLogicalRestoreOnAgentProcessor)
                .setHeader(HeaderAttribute.REDIRECT_ENDPOINT.getName(),
                        () -> CamelUtil.updateUri(DIRECT_UPDATE_RESTORE_STATUS, AdbVersion.ADB_VERSION_6))
                .to(grpcFinishRestore);

        // After updating the status, REDIRECT_ENDPOINT is removed so that later steps do not
        // redirect to this route again.
        from(DIRECT_UPDATE_RESTORE_STATUS)
                .routeId(DIRECT_UPDATE_RESTORE_STATUS)
                .process(updateLogicalRestoreStatusProcessor)
                .removeHeader(HeaderAttribute.REDIRECT_ENDPOINT.getName());

        from(grpcFinishRestore)
                .routeId(grpcFinishRestore)
                .process(createLogicalRestoreFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The restore-specific error processor always runs. The exchange goes on to the common
        // error processor only when an ACTION_ID header exists; otherwise the route ends with no
        // further handling.
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(restoreErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    // Replies reporting an error are routed to the same error route that the onException handler
    // uses.
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
