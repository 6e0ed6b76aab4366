/*
 * Resolves the backup that a restore request points at and stores it as
 * NEAREST_TO_RESTORE_TARGET_BACKUP, the property the other ADPG restore steps here read the backup
 * from. process accepts only requests whose target type is BACKUP_NAME. It parses the target value
 * as a UUID, loads that backup through BackupService and rejects any backup whose status is not
 * DONE.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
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
import io.arenadata.adbm.core.ui.model.RestoreTargetTypeDto;

import java.util.UUID;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgGetBackupFromBackupNameProcessor extends SimpleActionProcessor {
    private final BackupService backupService;

    public AdpgGetBackupFromBackupNameProcessor(ActionService actionService,
                                                ActionFactory actionFactory,
                                                BackupService backupService,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        RestoreRequestCamelDto restoreRequestDto = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        RestoreTargetTypeDto restoreTargetType = restoreRequestDto.getRestoreTarget().getType();
        // Any other target type fails the step with IllegalArgumentException. A null type throws a
        // NullPointerException on equals.
        if (!restoreTargetType.equals(RestoreTargetTypeDto.BACKUP_NAME)) {
            throw new IllegalArgumentException("Incorrect restore target type");
        }

        // The target value is parsed as a UUID. A value not in UUID form makes UUID.fromString
        // throw IllegalArgumentException before any lookup.
        BackupEntity backup = this.backupService.get(UUID.fromString(restoreRequestDto.getRestoreTarget().getValue()));
        // Only a backup in DONE status is accepted. Any other status fails with a message carrying
        // the backup's guid and status value.
        if (backup.getStatus() != BackupStatus.DONE) {
            throw new IllegalStateException("Backup with id '%s' has wrong status: %s"
                    .formatted(backup.getGuid(), backup.getStatus().getValue()));
        }
        exchangeProcessor.setProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP, backup);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_GET_BACKUP_FROM_BACKUP_NAME)
                .asChildAction(asChildAction)
                .build();
    }
}
