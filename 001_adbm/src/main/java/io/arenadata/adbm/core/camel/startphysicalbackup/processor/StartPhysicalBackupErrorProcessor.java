/*
 * Error handler for the start-physical-backup flow. It marks the backup as failed and, in one
 * case, changes a finished action to FAILED before handing over to DefaultActionErrorProcessor.
 * Its own steps run inside a try block that only logs IllegalStateException, so super.process
 * still runs when one of them throws that exception; any other exception propagates and skips it.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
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
import lombok.extern.slf4j.Slf4j;

import java.util.Optional;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class StartPhysicalBackupErrorProcessor extends DefaultActionErrorProcessor {

    /**
     * Used only to record the FAILED status of the backup found on the exchange.
     */
    private final BackupService backupService;

    /**
     * The hostname is injected from the eureka.instance.hostname property and passed to the parent
     * unchanged; only backupService is kept in this class.
     */
    protected StartPhysicalBackupErrorProcessor(final ActionService actionService,
                                                final Vertx vertx,
                                                final JobService jobService,
                                                @Value("${eureka.instance.hostname}") final String hostname,
                                                final BackupService backupService,
                                                final AggregationRepository aggregationRepository,
                                                final CamelContext camelContext) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.backupService = backupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        try {
            // The BACKUP property is read with the nullable getter, so an exchange without it
            // skips the status update instead of failing. Otherwise the backup's GUID, FAILED and
            // the ACTION_ID header are passed to updateStatus.
            Optional.ofNullable(((BackupEntity) exchangeProcessor.getNullableProperty(RouteDataAttribute.BACKUP)))
                    .ifPresent(backup -> {
                        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
                        backupService.updateStatus(backup.getGuid(), BackupStatus.FAILED, actionId);
                    });

            //When error is occurred, action should be transferred to failed state
            if (currentAction.getStatus().equals(ActionStatus.DONE)
                    && exchangeProcessor.getNullableHeader(HeaderAttribute.ACTION_ERROR_MESSAGE).isPresent()
                    && !exchangeProcessor.getHeader(HeaderAttribute.ACTION_ERROR_MESSAGE).equalsIgnoreCase("UNKNOWN")) {
                // Reached only for an action already DONE whose error-message header is present
                // and is not UNKNOWN in any letter case. A DONE action with no message, or with
                // "unknown", keeps its status.
                currentAction.setStatus(ActionStatus.FAILED);
            }
        } catch (IllegalStateException e) {
            // Logging and carrying on here keeps this failure from stopping super.process below.
            log.error(e.getMessage(), e);
        }
        super.process(exchangeProcessor, currentAction);
    }
}
