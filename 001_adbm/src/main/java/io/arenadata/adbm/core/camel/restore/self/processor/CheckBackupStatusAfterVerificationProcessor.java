/*
 * Guards a restore against a backup whose state changed while it was being verified. It re-reads
 * the backup chosen as nearest to the restore target, and stops the step with an exception unless
 * the stored status is still DONE. The backup entity held in the exchange is not used for the
 * status, since it was read before verification ran.
 */
package io.arenadata.adbm.core.camel.restore.self.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class CheckBackupStatusAfterVerificationProcessor extends SimpleActionProcessor {
    private final BackupService backupService;

    protected CheckBackupStatusAfterVerificationProcessor(ActionService actionService,
                                                          ActionFactory actionFactory,
                                                          AggregationRepository aggregationRepository,
                                                          CamelContext camelContext,
                                                          BackupService backupService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupEntity nearestBackup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        // Fetched again by guid so the status reflects any change made during verification, not
        // the value captured when the backup was selected.
        BackupEntity updatedBackup = backupService.get(nearestBackup.getGuid());
        // Comparing as DONE.equals(...) means a null status does not throw a NullPointerException;
        // null counts as not DONE and aborts the restore like any other status.
        if (!BackupStatus.DONE.equals(updatedBackup.getStatus())) {
            throw new IllegalArgumentException("Backup was invalidated during verify, aborting restore.");
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_BACKUP_STATUS_AFTER_VERIFICATION)
                .asChildAction(asChildAction)
                .build();
    }
}
