/*
 * Error handler for the restore route. Before the inherited error handling runs, it marks the
 * restore record FAILED if a restore id is already in the exchange.
 */
package io.arenadata.adbm.core.camel.restore.self.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.job.JobService;
import io.vertx.core.Vertx;
import lombok.extern.slf4j.Slf4j;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class StartRestoreErrorProcessor extends DefaultActionErrorProcessor {
    private final RestoreService restoreService;

    protected StartRestoreErrorProcessor(ActionService actionService,
                                         Vertx vertx,
                                         JobService jobService,
                                         RestoreService restoreService,
                                         @Value("${eureka.instance.hostname}") String hostname,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.restoreService = restoreService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        try {
            // RESTORE_ID is only present once the restore record has been created; reading it as
            // nullable means a failure before that point skips the status update instead of
            // throwing.
            Optional.ofNullable((Integer) exchangeProcessor.getNullableProperty(RouteDataAttribute.RESTORE_ID))
                    .ifPresent(restoreId -> restoreService.updateStatus(restoreId, RestoreStatus.FAILED));
        } catch (Exception e) {
            // A failure while marking the restore is logged and swallowed, so the base error
            // processing below still runs.
            log.error(e.getMessage(), e);
        }
        // Runs last in every case, after any status update has been attempted.
        super.process(exchangeProcessor, currentAction);
    }
}
