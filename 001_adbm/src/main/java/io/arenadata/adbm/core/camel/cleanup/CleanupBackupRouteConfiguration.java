/*
 * Defines the Camel routes that clean up a backup. The flow first applies a new backup config
 * through a child request if the cluster needs one. It then fetches the backup to clean. If there
 * is none, it finishes at once. Otherwise it creates an active action holding the current cluster
 * topology, sends a gRPC delete, and on reply updates storage state and finishes. Every failure,
 * whether an exception or a failed child or common request, ends in this action's own error route.
 */
package io.arenadata.adbm.core.camel.cleanup;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.cleanup.processor.CleanupBackupDeleteProcessor;
import io.arenadata.adbm.core.camel.cleanup.processor.CleanupBackupFinishProcessor;
import io.arenadata.adbm.core.camel.cleanup.processor.CleanupBackupGetBackupProcessor;
import io.arenadata.adbm.core.camel.cleanup.processor.CleanupBackupSendRequestProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.CheckClusterNeedsNewBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.StartApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.UpdateStorageStateProcessor;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

import static io.arenadata.adbm.core.camel.cleanup.CleanupBackupRoutes.CLEANUP_BACKUP_DELETE;
import static io.arenadata.adbm.core.camel.cleanup.CleanupBackupRoutes.DIRECT_CLEANUP_BACKUP_SEND_REQUEST;
import static io.arenadata.adbm.core.camel.cleanup.CleanupBackupRoutes.DIRECT_CLEANUP_GET_BACKUP;
import static io.arenadata.adbm.core.camel.cleanup.CleanupBackupRoutes.DIRECT_ERROR;

@Service
@RequiredArgsConstructor
public class CleanupBackupRouteConfiguration extends ActionRouteBuilder {
    private final CheckClusterNeedsNewBackupConfigProcessor checkClusterNeedsNewBackupConfigProcessor;
    private final StartApplyBackupConfigProcessor startApplyBackupConfigProcessor;
    private final CleanupBackupSendRequestProcessor cleanupBackupSendRequestProcessor;
    private final CleanupBackupGetBackupProcessor cleanupBackupGetBackupProcessor;
    private final CleanupBackupFinishProcessor cleanupBackupFinishProcessor;
    private final CleanupBackupDeleteProcessor cleanupBackupDeleteProcessor;
    private final UpdateStorageStateProcessor updateStorageStateProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // Any exception in these routes is marked handled and redirected to the error route
        // instead of propagating.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // Kept in a variable because the send route targets this exact string and the delete
        // handling route consumes it.
        String grpcCleanupBackupDelete = createGrpcRequest(CLEANUP_BACKUP_DELETE)
                .buildEndpoint();

        // This literal matches DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG, so a rename must
        // change both.
        from("direct:cleanupBackup_checkClusterNeedsNewBackupConfig")
                .routeId("direct:cleanupBackup_checkClusterNeedsNewBackupConfig")
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(checkClusterNeedsNewBackupConfigProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(true)))
                .process(startApplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_CLEANUP_GET_BACKUP)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint())
                .otherwise()
                .to(DIRECT_CLEANUP_GET_BACKUP);

        from(DIRECT_CLEANUP_GET_BACKUP)
                .routeId(DIRECT_CLEANUP_GET_BACKUP)
                .process(cleanupBackupGetBackupProcessor)
                .choice()
                .when(PredicateBuilder.equals(RouteDataAttribute.IS_BACKUP_FOR_CLEANUP_EMPTY, true))
                .process(cleanupBackupFinishProcessor)
                .to(createChildResponse().buildEndpoint())
                .when(PredicateBuilder.equals(RouteDataAttribute.IS_BACKUP_FOR_CLEANUP_EMPTY, false))
                .to(createCommonRequest("direct:common_createActiveActionWithCurrentClusterTopology")
                        .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                        .onDone(DIRECT_CLEANUP_BACKUP_SEND_REQUEST)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint())
                .otherwise()
                .to(DIRECT_ERROR)
                .endChoice();

        from(DIRECT_CLEANUP_BACKUP_SEND_REQUEST)
                .routeId(DIRECT_CLEANUP_BACKUP_SEND_REQUEST)
                .process(cleanupBackupSendRequestProcessor)
                .to(grpcCleanupBackupDelete);

        // The three processors run in this order on one exchange, so storage state is updated
        // before the finish processor runs and the child response is sent.
        from(grpcCleanupBackupDelete)
                .routeId(grpcCleanupBackupDelete)
                .process(cleanupBackupDeleteProcessor)
                .process(updateStorageStateProcessor)
                .process(cleanupBackupFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // Exchanges without an action id header stop after the default error processor; the rest
        // continue to the common error route.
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
