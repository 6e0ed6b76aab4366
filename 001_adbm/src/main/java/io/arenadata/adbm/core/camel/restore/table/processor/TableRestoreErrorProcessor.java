/*
 * Handles errors in the table-restore route. When the exchange carries a restore id, it marks that
 * restore FAILED and then passes control to the default action error handling.
 */
package io.arenadata.adbm.core.camel.restore.table.processor;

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

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TableRestoreErrorProcessor extends DefaultActionErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(TableRestoreErrorProcessor.class);
    private final RestoreService restoreService;

    /**
     * The host name comes from the eureka.instance.hostname property and is only forwarded to the
     * parent.
     */
    protected TableRestoreErrorProcessor(final ActionService actionService,
                                         final Vertx vertx,
                                         final JobService jobService,
                                         final RestoreService restoreService,
                                         @Value("${eureka.instance.hostname}") String hostname,
                                         final AggregationRepository aggregationRepository,
                                         final CamelContext camelContext) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.restoreService = restoreService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor, final ActionEntity currentAction) {
        // A failure while updating the restore status is logged and swallowed, so super.process
        // still runs.
        try {
            // The restore id may be absent if the error happened before it was set; then no status
            // is written.
            Optional.ofNullable((Integer) exchangeProcessor.getNullableProperty(RouteDataAttribute.RESTORE_ID))
                    .ifPresent(restoreId -> restoreService.updateStatus(restoreId, RestoreStatus.FAILED));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        super.process(exchangeProcessor, currentAction);
    }
}
