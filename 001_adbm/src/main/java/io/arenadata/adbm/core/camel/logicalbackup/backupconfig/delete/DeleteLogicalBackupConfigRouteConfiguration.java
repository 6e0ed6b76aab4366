/*
 * Defines the Camel routes that delete a logical backup config. The entry route sets the
 * AS_CHILD_ACTION header, runs the delete processor and passes the exchange to the finish route.
 * The finish route marks the actions DONE and sends the exchange to the child-response endpoint.
 * Any exception in these routes is marked handled and sent to the error route. That route runs the
 * default error processor and forwards to the common error route only when an ACTION_ID header is
 * present.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backupconfig.delete;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backupconfig.delete.processor.DeleteLogicalBackupConfigFinishProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backupconfig.delete.processor.DeleteLogicalBackupConfigProcessor;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class DeleteLogicalBackupConfigRouteConfiguration extends ActionRouteBuilder {
    private final DeleteLogicalBackupConfigProcessor deleteLogicalBackupConfigProcessor;
    private final DeleteLogicalBackupConfigFinishProcessor finishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {

        // handled(true) keeps the exception from propagating back to the caller; the error route
        // is then the only place the failure is dealt with.
        onException(Exception.class).handled(true).to(DeleteLogicalBackupConfigRoutes.DIRECT_ERROR);

        from(DeleteLogicalBackupConfigRoutes.DIRECT_DELETE_LOGICAL_BACKUP_CONFIG_ENTITY)
                .routeId(DeleteLogicalBackupConfigRoutes.DIRECT_DELETE_LOGICAL_BACKUP_CONFIG_ENTITY)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(deleteLogicalBackupConfigProcessor)
                .to(DeleteLogicalBackupConfigRoutes.DIRECT_FINISH);

        from(DeleteLogicalBackupConfigRoutes.DIRECT_FINISH)
                .routeId(DeleteLogicalBackupConfigRoutes.DIRECT_FINISH)
                .process(finishProcessor)
                .to(createChildResponse().buildEndpoint());

        from(DeleteLogicalBackupConfigRoutes.DIRECT_ERROR)
                .routeId(DeleteLogicalBackupConfigRoutes.DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice().when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        return DeleteLogicalBackupConfigRoutes.DIRECT_ERROR;
    }
}
