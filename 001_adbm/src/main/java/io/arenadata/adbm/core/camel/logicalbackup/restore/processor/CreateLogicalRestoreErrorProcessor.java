/*
 * Handles errors in the logical restore route. If a restore record was already created, it is
 * marked FAILED with a fresh update time before the inherited error handling runs. When the
 * failure happens before the record exists, the property is absent and only the base handling
 * runs.
 */
package io.arenadata.adbm.core.camel.logicalbackup.restore.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalRestoreService;
import io.vertx.core.Vertx;

import java.time.LocalDateTime;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class CreateLogicalRestoreErrorProcessor extends DefaultActionErrorProcessor {

    private final LogicalRestoreService logicalRestoreService;

    /**
     * The hostname is injected from the eureka.instance.hostname property and passed to the base
     * error processor with the other shared collaborators.
     */
    protected CreateLogicalRestoreErrorProcessor(final ActionService actionService,
                                                 final Vertx vertx,
                                                 final JobService jobService,
                                                 @Value("${eureka.instance.hostname}") final String hostname,
                                                 final LogicalRestoreService logicalRestoreService,
                                                 final AggregationRepository aggregationRepository,
                                                 final CamelContext camelContext) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.logicalRestoreService = logicalRestoreService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        try {
            // Uses the nullable accessor because the error can occur before the create step has
            // stored NEW_LOGICAL_RESTORE. A missing value simply skips the update.
            Optional.ofNullable((LogicalRestoreEntity) exchangeProcessor.getNullableProperty(RouteDataAttribute.NEW_LOGICAL_RESTORE))
                    .ifPresent(backup -> {
                        backup.setStatus(LogicalRestoreStatus.FAILED);
                        backup.setUpdateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
                        logicalRestoreService.update(backup);
                    });
        } catch (IllegalStateException e) {
            log.error("Failed to process create logical restore error action", e);
        }
        super.process(exchangeProcessor, currentAction);
    }
}
