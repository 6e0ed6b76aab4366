/*
 * Defines the Camel routes that delete a logical backup repository config. The entry route marks
 * the action as a child, runs the delete processor and passes on to the finish route. The finish
 * route runs the finish processor and sends a child response. Any exception is handled and sent to
 * the error route.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.delete;

import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.delete.processor.DeleteLogicalBackupRepoConfigFinishProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.delete.processor.DeleteLogicalBackupRepoConfigProcessor;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.logicalbackup.repoconfig.delete.DeleteLogicalBackupRepoConfigRoutes.DIRECT_DELETE_LOGICAL_BACKUP_REPO_CONFIG_ENTITY;
import static io.arenadata.adbm.core.camel.logicalbackup.repoconfig.delete.DeleteLogicalBackupRepoConfigRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.logicalbackup.repoconfig.delete.DeleteLogicalBackupRepoConfigRoutes.DIRECT_FINISH;

@Component
@RequiredArgsConstructor
@Slf4j
public class DeleteLogicalBackupRepoConfigRouteConfiguration extends ActionRouteBuilder {
    private final DeleteLogicalBackupRepoConfigProcessor deleteLogicalBackupRepoConfigProcessor;
    private final DeleteLogicalBackupRepoConfigFinishProcessor finishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // Exceptions are marked handled, so they end in the error route and do not propagate back
        // to the caller of the entry endpoint.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);
        from(DIRECT_DELETE_LOGICAL_BACKUP_REPO_CONFIG_ENTITY)
                .routeId(DIRECT_DELETE_LOGICAL_BACKUP_REPO_CONFIG_ENTITY)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(deleteLogicalBackupRepoConfigProcessor)
                .to(DIRECT_FINISH);
        from(DIRECT_FINISH)
                .routeId(DIRECT_FINISH)
                .process(finishProcessor)
                .to(createChildResponse().buildEndpoint());
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull()).to("direct:common_errorProcessor")
                .otherwise().endChoice();
    }

    /**
     * Names the error endpoint as the reply target for errors.
     */
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
