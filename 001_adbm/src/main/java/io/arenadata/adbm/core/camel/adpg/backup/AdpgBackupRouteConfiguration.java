/*
 * Defines the Camel routes of an ADPG backup as a chain of child actions. The physical backup step
 * runs first. When its child action is done a restore point is created, when it is stopped the
 * chain goes straight to the finish step, and when it fails control goes to the error route. After
 * the restore point, the finish step sends the child response that ends the chain. Any exception
 * in these routes is marked handled and sent to the same error route, which getErrorReplyTo also
 * returns.
 */
package io.arenadata.adbm.core.camel.adpg.backup;

import static io.arenadata.adbm.core.camel.adpg.backup.AdpgStartBackupRoutes.DIRECT_CREATE_RESTORE_POINT;
import static io.arenadata.adbm.core.camel.adpg.backup.AdpgStartBackupRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.adpg.backup.AdpgStartBackupRoutes.DIRECT_START_BACKUP_FINISH;
import static io.arenadata.adbm.core.camel.adpg.backup.AdpgStartBackupRoutes.DIRECT_START_PHYSICAL_BACKUP;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.adpg.backup.processor.AdpgCreateRestorePointProcessor;
import io.arenadata.adbm.core.camel.adpg.backup.processor.AdpgStartBackupFinishProcessor;
import io.arenadata.adbm.core.camel.adpg.backup.processor.AdpgStartPhysicalBackupProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;

import java.beans.ConstructorProperties;

import org.springframework.stereotype.Component;

/**
 * Routes for adpg backup data
 */
@Component
public class AdpgBackupRouteConfiguration extends ActionRouteBuilder {
    private final AdpgStartPhysicalBackupProcessor startPhysicalBackupProcessor;
    private final AdpgStartBackupFinishProcessor startBackupFinishProcessor;
    private final AdpgCreateRestorePointProcessor createRestorePointProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    /**
     * Names the constructor parameters for tools that bind arguments by parameter name.
     */
    @ConstructorProperties({"startPhysicalBackupProcessor", "startBackupFinishProcessor", "createRestorePointProcessor",
            "defaultActionErrorProcessor"})
    public AdpgBackupRouteConfiguration(final AdpgStartPhysicalBackupProcessor startPhysicalBackupProcessor,
                                        final AdpgStartBackupFinishProcessor startBackupFinishProcessor,
                                        final AdpgCreateRestorePointProcessor createRestorePointProcessor,
                                        final DefaultActionErrorProcessor defaultActionErrorProcessor) {
        this.startPhysicalBackupProcessor = startPhysicalBackupProcessor;
        this.startBackupFinishProcessor = startBackupFinishProcessor;
        this.createRestorePointProcessor = createRestorePointProcessor;
        this.defaultActionErrorProcessor = defaultActionErrorProcessor;
    }

    @Override
    public void configure() throws Exception {
        // handled(true) keeps the exception from propagating back to the caller once the error
        // route has taken the exchange.
        onException(Exception.class)
          .handled(true)
          .to(DIRECT_ERROR);

        // AS_CHILD_ACTION is set to true before the first processor runs, so the backup step is
        // created as a child action. A STOPPED result skips the restore point and goes straight to
        // the finish step.
        from(DIRECT_START_PHYSICAL_BACKUP).routeId(DIRECT_START_PHYSICAL_BACKUP)
          .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
          .process(startPhysicalBackupProcessor)
          .to(createChildRequest()
            .onDone(DIRECT_CREATE_RESTORE_POINT)
            .on(ActionStatus.STOPPED).to(DIRECT_START_BACKUP_FINISH)
            .onFailed(DIRECT_ERROR)
            .buildEndpoint());

        from(DIRECT_CREATE_RESTORE_POINT).routeId(DIRECT_CREATE_RESTORE_POINT)
          .process(createRestorePointProcessor)
          .to(createChildRequest()
            .onDone(DIRECT_START_BACKUP_FINISH)
            .onFailed(DIRECT_ERROR)
            .buildEndpoint());

        from(DIRECT_START_BACKUP_FINISH).routeId(DIRECT_START_BACKUP_FINISH)
          .process(startBackupFinishProcessor)
          .to(createChildResponse().buildEndpoint());

        // After the default error processor runs, the exchange goes on to
        // direct:common_errorProcessor only if an ACTION_ID header is present. Otherwise the route
        // ends there.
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
