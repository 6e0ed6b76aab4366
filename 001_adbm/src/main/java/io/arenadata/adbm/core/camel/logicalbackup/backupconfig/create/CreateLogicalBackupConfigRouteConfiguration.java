/*
 * Defines the Camel routes that create a logical backup config. The entry route persists the
 * config and passes on to a finish route, which replies through the child response endpoint. Any
 * exception is diverted to a separate error route. The three processors are injected through the
 * Lombok-generated constructor.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backupconfig.create;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backupconfig.create.processor.CreateLogicalBackupConfigFinishProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backupconfig.create.processor.PersistLogicalBackupConfigProcessor;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class CreateLogicalBackupConfigRouteConfiguration extends ActionRouteBuilder {

    private final PersistLogicalBackupConfigProcessor persistLogicalBackupConfigProcessor;
    private final CreateLogicalBackupConfigFinishProcessor createLogicalBackupConfigFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @SuppressWarnings("Duplicates")
    @Override
    public void configure() throws Exception {
        // handled(true) stops the exception from propagating back to the caller, leaving the error
        // route to deal with it instead.
        onException(Exception.class)
            .handled(true)
            .to(CreateLogicalBackupConfigRoutes.DIRECT_ERROR);

        from(CreateLogicalBackupConfigRoutes.DIRECT_CREATE_LOGICAL_BACKUP_CONFIG_ENTITY)
            .routeId(CreateLogicalBackupConfigRoutes.DIRECT_CREATE_LOGICAL_BACKUP_CONFIG_ENTITY)
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .process(persistLogicalBackupConfigProcessor)
            .to(CreateLogicalBackupConfigRoutes.DIRECT_FINISH);

        from(CreateLogicalBackupConfigRoutes.DIRECT_FINISH)
            .routeId(CreateLogicalBackupConfigRoutes.DIRECT_FINISH)
            .process(createLogicalBackupConfigFinishProcessor)
            .to(createChildResponse().buildEndpoint());

        from(CreateLogicalBackupConfigRoutes.DIRECT_ERROR)
            .routeId(CreateLogicalBackupConfigRoutes.DIRECT_ERROR)
            .process(defaultActionErrorProcessor)
            .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
            .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        // Returns the same error route that onException targets, so both paths share one error
        // handler.
        return CreateLogicalBackupConfigRoutes.DIRECT_ERROR;
    }
}
