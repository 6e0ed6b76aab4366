/*
 * Deletes the service's database records for the backups and restore points gathered in the
 * DELETE_BACKUP_DATA exchange property. It needs an earlier step, such as
 * AdpgGetBackupsToDeleteProcessor, to have stored that property. Backups are removed by GUID
 * through BackupService, then restore points by id through RestorePointService. getNewActionParam
 * describes this step's action, typed ADPG_DELETE_BACKUP_DELETE and linked to the previous action.
 */
package io.arenadata.adbm.core.camel.adpg.deletebackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.deletebackup.dto.DeleteBackupData;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Service;

@Service
public class AdpgDeleteBackupDeleteProcessor extends SimpleActionProcessor {
    private final BackupService backupService;
    private final RestorePointService restorePointService;

    private AdpgDeleteBackupDeleteProcessor(final ActionFactory actionFactory,
                                            final ActionService actionService,
                                            final AggregationRepository aggregationRepository,
                                            final CamelContext camelContext,
                                            final BackupService backupService,
                                            final RestorePointService restorePointService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
        this.restorePointService = restorePointService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        DeleteBackupData deleteBackupData = exchangeProcessor.getProperty(RouteDataAttribute.DELETE_BACKUP_DATA);
        // Backups go first, then restore points. If backup deletion throws, the exception leaves
        // the restore point call unreached, so restore points are removed only after the backups
        // are gone. Only the GUIDs are passed on; an empty backup collection gives an empty GUID
        // list.
        backupService.delete(deleteBackupData.getBackups().stream()
                .map(BackupEntity::getGuid)
                .toList());
        // The restore point ids are passed exactly as the earlier step collected them. For FAILED
        // or STOPPED backups that list is empty.
        restorePointService.deleteRestorePointByRestorePointIdList(deleteBackupData.getRestorePointIds());
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_DELETE_BACKUP_DELETE)
                .asChildAction(asChildAction)
                .build();
    }
}
