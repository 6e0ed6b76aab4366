/*
 * Reverts the backup config status by one stage when the apply-backup-config flow fails, then
 * hands over to the inherited error processing. The config id comes from the BACKUP_CONFIG_ID
 * exchange property. getNewStatus maps VERIFYING back to DRAFT and APPLYING back to VERIFIED, and
 * any other status is written back as it is.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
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
public class AdpgApplyBackupConfigErrorProcessor extends DefaultActionErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(AdpgApplyBackupConfigErrorProcessor.class);
    private final BackupConfigService backupConfigService;

    public AdpgApplyBackupConfigErrorProcessor(ActionService actionService,
                                               Vertx vertx,
                                               JobService jobService,
                                               @Value("${eureka.instance.hostname}") String hostname,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext,
                                               BackupConfigService backupConfigService) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        // The status rollback is best effort: any exception, such as a missing id or config, is
        // only logged. This keeps super.process on the next lines running in every case.
        try {
            int backupConfigId = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG_ID);
            BackupConfigEntity backupConfig = backupConfigService.get(backupConfigId);
            BackupConfigStatus newStatus = this.getNewStatus(backupConfig.getStatus());
            backupConfigService.updateStatus(backupConfigId, newStatus);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        super.process(exchangeProcessor, currentAction);
    }

    /**
     * Maps an in-progress status to the stage before it, so a config that failed while APPLYING
     * returns to VERIFIED. Any other status is returned unchanged.
     */
    private BackupConfigStatus getNewStatus(BackupConfigStatus currentStatus) {
        if (currentStatus == BackupConfigStatus.VERIFYING) {
            return BackupConfigStatus.DRAFT;
        } else if (currentStatus == BackupConfigStatus.APPLYING) {
            return BackupConfigStatus.VERIFIED;
        }
        return currentStatus;
    }
}
