/*
 * Error handler for the resume route. When a backup is on the exchange, it marks that backup
 * FAILED through BackupService, tagging the change with the ACTION_ID header. It then hands over
 * to the default action error handling in the parent class. An IllegalStateException while marking
 * the backup is only logged, so the parent handling still runs.
 */
package io.arenadata.adbm.core.camel.resumephysicalbackup.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.job.JobService;
import io.vertx.core.Vertx;

import java.util.Optional;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ResumeBackupErrorProcessor extends DefaultActionErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(ResumeBackupErrorProcessor.class);
    /**
     * Used only to mark the backup FAILED.
     */
    private final BackupService backupService;

    protected ResumeBackupErrorProcessor(final ActionService actionService,
                                         final Vertx vertx,
                                         final JobService jobService,
                                         @Value("${eureka.instance.hostname}") String hostname,
                                         final BackupService backupService,
                                         final AggregationRepository aggregationRepository,
                                         final CamelContext camelContext) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.backupService = backupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        try {
            // A missing BACKUP is tolerated here: Optional.ofNullable skips the status update
            // instead of throwing.
            Optional.ofNullable((BackupEntity) exchangeProcessor.getNullableProperty(RouteDataAttribute.BACKUP))
                    .ifPresent(backup -> {
                        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
                        backupService.updateStatus(backup.getGuid(), BackupStatus.FAILED, actionId);
                    });
        } catch (IllegalStateException e) {
            log.error(e.getMessage(), e);
        }

        // Runs whether or not a backup was present and whether or not its update threw
        // IllegalStateException.
        super.process(exchangeProcessor, currentAction);
    }
}
