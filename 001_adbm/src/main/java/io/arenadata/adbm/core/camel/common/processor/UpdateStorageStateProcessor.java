/*
 * Runs as a Camel action-route step that refreshes the state of the backup storage described by
 * the BACKUP_CONFIG property. It calls BackupStorageService.updateStorageState and retries only on
 * IllegalArgumentException. The number of tries and the pause between them come from
 * RouteTimeoutProperties.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.configuration.properties.RouteTimeoutProperties;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupStorageService;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.BACKUP_CONFIG;

@Slf4j
@Component
public class UpdateStorageStateProcessor extends SimpleActionProcessor {
    /**
     * Performs the storage state update.
     */
    private final BackupStorageService backupStorageService;
    /**
     * Supplies the try count and the delay between tries.
     */
    private final RouteTimeoutProperties routeTimeoutProperties;

    public UpdateStorageStateProcessor(ActionFactory actionFactory,
                                       ActionService actionService,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext,
                                       BackupStorageService backupStorageService,
                                       RouteTimeoutProperties routeTimeoutProperties) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupStorageService = backupStorageService;
        this.routeTimeoutProperties = routeTimeoutProperties;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(BACKUP_CONFIG);
        // A try count of zero or less runs no attempt, and the step then ends without updating
        // anything or raising an error.
        for (int i = 0; i < routeTimeoutProperties.getUpdateStorageStateTries(); i++) {
            try {
                backupStorageService.updateStorageState(backupConfig);
                // The first success ends the loop, so no further tries or sleeps happen.
                break;
            } catch (IllegalArgumentException e) {
                // The attempt number is logged counting from 0.
                log.debug("Update storage state attempt {} failed", i);
                // For example, with 3 tries the attempts are 0, 1 and 2, with a sleep after the
                // first two; a failure on attempt 2 is rethrown as the original exception.
                if (i == routeTimeoutProperties.getUpdateStorageStateTries() - 1)
                    throw e;
                else
                    try {
                        // Thread.sleep takes milliseconds, so the configured delay is read in
                        // milliseconds and blocks the route thread.
                        Thread.sleep(routeTimeoutProperties.getUpdateStorageStateDelay());
                    } catch (InterruptedException ie) {
                        // An interrupted sleep stops the retries at once and surfaces as a
                        // RuntimeException wrapping the interrupt.
                        throw new RuntimeException(ie);
                    }
            }
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.UPDATE_STORAGE_STATE)
                .asChildAction(asChildAction)
                .build();
    }
}
