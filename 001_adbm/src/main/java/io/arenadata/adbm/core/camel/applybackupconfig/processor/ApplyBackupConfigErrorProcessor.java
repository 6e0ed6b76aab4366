/*
 * Error handler for the apply-backup-config flow that first rolls the stored backup config back
 * out of its in-progress status and then hands over to the shared child-action error handling. The
 * rollback reads the config id from the exchange, loads the config, maps its status and writes it
 * back, and any failure there is only logged so the shared handling still runs.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultChildActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.job.JobService;
import io.vertx.core.Vertx;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ApplyBackupConfigErrorProcessor extends DefaultChildActionErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(ApplyBackupConfigErrorProcessor.class);
    private final BackupConfigService backupConfigService;

    public ApplyBackupConfigErrorProcessor(ActionService actionService,
                                           Vertx vertx,
                                           JobService jobService,
                                           @Value("${eureka.instance.hostname}") String hostname,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext, BackupConfigService backupConfigService) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        // Everything in this block, including a missing config id property or a failed lookup, is
        // caught and logged, so a broken rollback never stops the action error from being recorded
        // below.
        try {
            int backupConfigId = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG_ID).intValue();
            BackupConfigEntity backupConfig = backupConfigService.get(backupConfigId);
            BackupConfigStatus newStatus = getNewStatus(backupConfig.getStatus());
            backupConfigService.updateStatus(backupConfigId, newStatus);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // Runs after the status rollback whether it succeeded or not.
        super.process(exchangeProcessor, currentAction);
    }

    /**
     * Maps an in-progress status to the one the config held before the step began: VERIFYING goes
     * back to DRAFT and APPLYING goes back to VERIFIED. Any other status is returned unchanged, so
     * the caller still writes it but the stored value stays the same.
     */
    private BackupConfigStatus getNewStatus(BackupConfigStatus currentStatus) {
        if (currentStatus == BackupConfigStatus.VERIFYING)
            return BackupConfigStatus.DRAFT;
        if (currentStatus == BackupConfigStatus.APPLYING)
            return BackupConfigStatus.VERIFIED;
        return currentStatus;
    }
}
