/*
 * Wires the Camel routes for cleaning up an ADPG backup. The entry route marks the work as a child
 * action and loads the backup to clean up. If there is nothing to delete, the entry route runs the
 * config and finish processors and replies at once. Otherwise it gets the cluster topology and
 * creates an active action, then sends a delete request to a gRPC endpoint. The route that
 * consumes that endpoint updates storage state, finishes the action and replies. Every failure,
 * thrown or reported, ends in DIRECT_ERROR.
 */
package io.arenadata.adbm.core.camel.adpg.cleanup;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.cleanup.processor.AdpgCleanupBackupConfigsProcessor;
import io.arenadata.adbm.core.camel.cleanup.processor.CleanupBackupDeleteProcessor;
import io.arenadata.adbm.core.camel.cleanup.processor.CleanupBackupFinishProcessor;
import io.arenadata.adbm.core.camel.cleanup.processor.CleanupBackupGetBackupProcessor;
import io.arenadata.adbm.core.camel.cleanup.processor.CleanupBackupSendRequestProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.UpdateStorageStateProcessor;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

import static io.arenadata.adbm.core.camel.adpg.cleanup.AdpgCleanupBackupRoutes.*;

/**
 * Lombok builds the constructor with parameters in field declaration order, and these bean names
 * match those parameters by position. Reordering the fields without reordering this list would
 * inject the wrong beans. The last config bean is named cleanupBackupConfigsProcessor, not after
 * its ADPG class.
 */
@Service
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({
        "cleanupBackupGetBackupProcessor",
        "cleanupBackupSendRequestProcessor",
        "cleanupBackupFinishProcessor",
        "cleanupBackupDeleteProcessor",
        "updateStorageStateProcessor",
        "cleanupBackupConfigsProcessor",
        "defaultActionErrorProcessor"
})))
public class AdpgCleanupBackupRouteConfiguration extends ActionRouteBuilder {
    private final CleanupBackupGetBackupProcessor cleanupBackupGetBackupProcessor;
    private final CleanupBackupSendRequestProcessor cleanupBackupSendRequestProcessor;
    private final CleanupBackupFinishProcessor cleanupBackupFinishProcessor;
    private final CleanupBackupDeleteProcessor cleanupBackupDeleteProcessor;
    private final UpdateStorageStateProcessor updateStorageStateProcessor;
    private final AdpgCleanupBackupConfigsProcessor cleanupBackupConfigsProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // Marking the exception handled stops it from propagating to the caller; the exchange is
        // sent to the error route instead.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // This one endpoint string is the target of the send-request route and the source of the
        // route that processes the deletion.
        String grpcCleanupBackupDelete = createGrpcRequest(CLEANUP_BACKUP_DELETE)
                .buildEndpoint();

        // The choice has three branches. True means there is no backup to delete, so configs are
        // cleaned and the action finishes without touching any agent. False goes on to get the
        // topology. Any other value, such as an unset attribute, counts as an error.
        from(DIRECT_CLEANUP_GET_BACKUP)
                .routeId(DIRECT_CLEANUP_GET_BACKUP)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(cleanupBackupGetBackupProcessor)
                .choice()
                .when(PredicateBuilder.equals(RouteDataAttribute.IS_BACKUP_FOR_CLEANUP_EMPTY, true))
                    .process(cleanupBackupConfigsProcessor)
                    .process(cleanupBackupFinishProcessor)
                    .to(createChildResponse().buildEndpoint())
                .when(PredicateBuilder.equals(RouteDataAttribute.IS_BACKUP_FOR_CLEANUP_EMPTY, false))
                    .to(createCommonRequest("direct:common_getAdpgClusterTopology")
                            .setActionType(ActionType.ADPG_ACTUALIZE_AGENT_ROLE_MAP)
                            .onDone(DIRECT_CREATE_ACTIVE_ACTION_WITH_PREPARED_CLUSTER_TOPOLOGY)
                            .onFailed(DIRECT_ERROR)
                            .buildEndpoint()
                    )
                .otherwise()
                    .to(DIRECT_ERROR)
                .endChoice();

        // Runs only after the topology request completes, and on success chains on to sending the
        // delete request.
        from(DIRECT_CREATE_ACTIVE_ACTION_WITH_PREPARED_CLUSTER_TOPOLOGY)
                .routeId(DIRECT_CREATE_ACTIVE_ACTION_WITH_PREPARED_CLUSTER_TOPOLOGY)
                .to(createCommonRequest("direct:common_createActiveActionWithPreparedClusterTopology")
                        .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                        .onDone(DIRECT_CLEANUP_BACKUP_SEND_REQUEST)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint()
                );

        // The send-request processor prepares the exchange before it is sent to the gRPC delete
        // endpoint.
        from(DIRECT_CLEANUP_BACKUP_SEND_REQUEST)
                .routeId(DIRECT_CLEANUP_BACKUP_SEND_REQUEST)
                .process(cleanupBackupSendRequestProcessor)
                .to(grpcCleanupBackupDelete);

        // The processing order is deletion result, then storage state, then finish, so the action
        // is only finished once storage has been updated.
        from(grpcCleanupBackupDelete)
                .routeId(grpcCleanupBackupDelete)
                .process(cleanupBackupDeleteProcessor)
                .process(updateStorageStateProcessor)
                .process(cleanupBackupFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The common error processor is called only when an action id header exists. Errors that
        // happen before an action exists stop after the default error processor.
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    // Gives the shared builder the same error endpoint that onException uses, so both kinds of
    // failure end in one place.
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
