/*
 * Builds the Camel routes for deleting an ADPG backup as a chain of direct endpoints named in
 * AdpgDeleteBackupRoutes. The chain fetches the cluster topology, creates the active action,
 * applies a new backup config if needed, collects the dependent backups, sends the delete request
 * to a gRPC endpoint, handles its result and finishes by answering as a child action. Each step
 * hands off by endpoint name, and headers such as AS_CHILD_ACTION, ROUTE_OPERATION_RESULT and
 * ACTION_ID carry state between the steps. Any exception, and any failed common or child request,
 * ends in the single error route.
 */
package io.arenadata.adbm.core.camel.adpg.deletebackup;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor.AdpgApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.adpg.deletebackup.processor.AdpgDeleteBackupDeleteProcessor;
import io.arenadata.adbm.core.camel.adpg.deletebackup.processor.AdpgDeleteBackupFinishProcessor;
import io.arenadata.adbm.core.camel.adpg.deletebackup.processor.AdpgDeleteBackupSendRequestProcessor;
import io.arenadata.adbm.core.camel.adpg.deletebackup.processor.AdpgGetBackupsToDeleteProcessor;
import io.arenadata.adbm.core.camel.adpg.startphysicalbackup.processor.AdpgCheckClusterNeedsNewBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * The listed names must follow the field declaration order, because Lombok's generated constructor
 * takes the final fields in that order.
 */
@Service
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"checkClusterNeedsNewBackupConfigProcessor",
        "startApplyBackupConfigProcessor", "getBackupsToDeleteProcessor", "deleteBackupSendRequestProcessor",
        "adpgDeleteBackupDeleteProcessor", "deleteBackupFinishProcessor", "defaultActionErrorProcessor"})))
public class AdpgDeleteBackupRouteConfiguration extends ActionRouteBuilder {
    private final AdpgCheckClusterNeedsNewBackupConfigProcessor checkClusterNeedsNewBackupConfigProcessor;
    private final AdpgApplyBackupConfigProcessor startApplyBackupConfigProcessor;
    private final AdpgGetBackupsToDeleteProcessor getBackupsToDeleteProcessor;
    private final AdpgDeleteBackupSendRequestProcessor deleteBackupSendRequestProcessor;
    private final AdpgDeleteBackupDeleteProcessor adpgDeleteBackupDeleteProcessor;
    private final AdpgDeleteBackupFinishProcessor deleteBackupFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // Exceptions are marked handled, so they don't propagate back to the sender, and are
        // rerouted to the error route instead.
        onException(Exception.class)
                .handled(true)
                .to(AdpgDeleteBackupRoutes.DIRECT_ERROR);

        // init
        from(AdpgDeleteBackupRoutes.DIRECT_GET_CLUSTER_TOPOLOGY)
                .routeId(AdpgDeleteBackupRoutes.DIRECT_GET_CLUSTER_TOPOLOGY)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .to(createCommonRequest("direct:common_getAdpgClusterTopology")
                        .setActionType(ActionType.ADPG_ACTUALIZE_AGENT_ROLE_MAP)
                        .onDone(AdpgDeleteBackupRoutes.DIRECT_CREATE_ACTIVE_ACTION)
                        .onFailed(AdpgDeleteBackupRoutes.DIRECT_ERROR).buildEndpoint());

        // Reuses the topology prepared by the previous step instead of fetching it again.
        from(AdpgDeleteBackupRoutes.DIRECT_CREATE_ACTIVE_ACTION)
                .routeId(AdpgDeleteBackupRoutes.DIRECT_CREATE_ACTIVE_ACTION)
                .to(createCommonRequest("direct:common_createActiveActionWithPreparedClusterTopology")
                        .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                        .onDone(AdpgDeleteBackupRoutes.DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                        .onFailed(AdpgDeleteBackupRoutes.DIRECT_ERROR).buildEndpoint());

        // The checker sets ROUTE_OPERATION_RESULT; only the string "true" starts the apply-config
        // child request, whose done reply continues at the dependent-backup lookup. Any other
        // value skips the apply step and goes there directly.
        from(AdpgDeleteBackupRoutes.DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .routeId(AdpgDeleteBackupRoutes.DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .process(checkClusterNeedsNewBackupConfigProcessor)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(true)))
                    .process(startApplyBackupConfigProcessor)
                    .to(createChildRequest().onDone(AdpgDeleteBackupRoutes.DIRECT_GET_DEPENDANT_BACKUPS_TO_DELETE)
                            .onFailed(AdpgDeleteBackupRoutes.DIRECT_ERROR).buildEndpoint())
                .otherwise()
                    .to(AdpgDeleteBackupRoutes.DIRECT_GET_DEPENDANT_BACKUPS_TO_DELETE);

        // The processor gathers the backups to delete before the request is sent.
        from(AdpgDeleteBackupRoutes.DIRECT_GET_DEPENDANT_BACKUPS_TO_DELETE)
                .routeId(AdpgDeleteBackupRoutes.DIRECT_GET_DEPENDANT_BACKUPS_TO_DELETE)
                .process(getBackupsToDeleteProcessor)
                .to(AdpgDeleteBackupRoutes.DIRECT_SEND_DELETE_REQUEST);

        // The endpoint URI is built once so that the sending route and the consuming route below
        // bind to exactly the same name.
        String grpcDeleteBackupMetadata = createGrpcRequest(AdpgDeleteBackupRoutes.DELETE_BACKUP_METADATA)
                .buildEndpoint();
        from(AdpgDeleteBackupRoutes.DIRECT_SEND_DELETE_REQUEST)
                .routeId(AdpgDeleteBackupRoutes.DIRECT_SEND_DELETE_REQUEST)
                .process(deleteBackupSendRequestProcessor)
                .to(grpcDeleteBackupMetadata);

        // Consumes what reaches the gRPC endpoint, performs the delete processing, then moves on
        // to finish.
        from(grpcDeleteBackupMetadata)
                .routeId(grpcDeleteBackupMetadata)
                .process(adpgDeleteBackupDeleteProcessor)
                .to(AdpgDeleteBackupRoutes.DIRECT_FINISH);

        // The final step returns the result to the parent flow as a child response.
        from(AdpgDeleteBackupRoutes.DIRECT_FINISH)
                .routeId(AdpgDeleteBackupRoutes.DIRECT_FINISH)
                .process(deleteBackupFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The default error processor always runs; the common error processor runs only when
        // ACTION_ID is set, so errors raised before an action exists stop here.
        from(AdpgDeleteBackupRoutes.DIRECT_ERROR)
                .routeId(AdpgDeleteBackupRoutes.DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice().when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise().endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        return AdpgDeleteBackupRoutes.DIRECT_ERROR;
    }
}
