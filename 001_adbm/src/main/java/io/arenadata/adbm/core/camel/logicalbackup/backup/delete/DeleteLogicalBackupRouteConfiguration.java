/*
 * Wires the Camel routes that delete logical backups. The first route asks the common route to
 * create a child action with a fresh cluster topology, and on success continues to a step that
 * picks the backups to delete. Those backups go to a processor that removes them physically; its
 * output is sent over a gRPC request endpoint. That same endpoint string is then consumed by a
 * reply route, which runs the finish processor and sends a child response. Any exception in these
 * routes is marked handled and sent to DIRECT_ERROR.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.delete;

import static io.arenadata.adbm.core.camel.logicalbackup.backup.delete.DeleteLogicalBackupRoutes.DIRECT_DELETE_LOGICAL_BACKUP_PHYSICALLY;
import static io.arenadata.adbm.core.camel.logicalbackup.backup.delete.DeleteLogicalBackupRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.logicalbackup.backup.delete.DeleteLogicalBackupRoutes.DIRECT_GET_CLUSTER_TOPOLOGY;
import static io.arenadata.adbm.core.camel.logicalbackup.backup.delete.DeleteLogicalBackupRoutes.DIRECT_GET_LOGICAL_BACKUPS_FOR_DELETION;
import static io.arenadata.adbm.core.camel.logicalbackup.backup.delete.DeleteLogicalBackupRoutes.FINISH_DELETING_LOGICAL_BACKUPS;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.delete.processor.DeleteLogicalBackupFinishProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.delete.processor.DeleteLogicalBackupsPhysicallyProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.delete.processor.GetLogicalBackupsForDeletionProcessor;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@RequiredArgsConstructor
@Component
public class DeleteLogicalBackupRouteConfiguration extends ActionRouteBuilder {
    private final GetLogicalBackupsForDeletionProcessor getLogicalBackupsForDeletionProcessor;
    private final DeleteLogicalBackupFinishProcessor deleteLogicalBackupFinishProcessor;
    private final DeleteLogicalBackupsPhysicallyProcessor deleteLogicalBackupsPhysicallyProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // handled(true) stops the exception from propagating back to the caller; the failure is
        // reported only through the error route.
        this.onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // The AS_CHILD_ACTION header set to true makes the common route create the action as a
        // child. onDone continues to backup selection, and onFailed goes to the error route.
        this.from(DIRECT_GET_CLUSTER_TOPOLOGY).routeId(DIRECT_GET_CLUSTER_TOPOLOGY)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .to(createCommonRequest("direct:common_createActiveActionWithNewClusterTopology")
                        .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                        .onDone(DIRECT_GET_LOGICAL_BACKUPS_FOR_DELETION)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        this.from(DIRECT_GET_LOGICAL_BACKUPS_FOR_DELETION).routeId(DIRECT_GET_LOGICAL_BACKUPS_FOR_DELETION)
                .process(getLogicalBackupsForDeletionProcessor)
                .to(DIRECT_DELETE_LOGICAL_BACKUP_PHYSICALLY);

        // Built once because the same string is both the send target and the consumer URI of the
        // reply route, so the two must match exactly.
        String grpcDeleteServiceResponseEndpoint = createGrpcRequest(FINISH_DELETING_LOGICAL_BACKUPS)
                .buildEndpoint();

        this.from(DIRECT_DELETE_LOGICAL_BACKUP_PHYSICALLY).routeId(DIRECT_DELETE_LOGICAL_BACKUP_PHYSICALLY)
                .process(deleteLogicalBackupsPhysicallyProcessor)
                .to(grpcDeleteServiceResponseEndpoint);

        this.from(grpcDeleteServiceResponseEndpoint).routeId(grpcDeleteServiceResponseEndpoint)
                .process(deleteLogicalBackupFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // If no ACTION_ID header is present, the empty otherwise branch ends the exchange after
        // the default error processor, without the common error processor.
        this.from(DIRECT_ERROR).routeId(DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    /**
     * Returns the same error route that onException uses, so errors reported through the base
     * builder also reach DIRECT_ERROR.
     */
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
