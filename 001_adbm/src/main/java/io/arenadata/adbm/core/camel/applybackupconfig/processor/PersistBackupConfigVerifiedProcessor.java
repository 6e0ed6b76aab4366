/*
 * Marks the backup config named by the BACKUP_CONFIG_ID property as VERIFIED in storage;
 * getNewActionParam records the step as an APPLY_BACKUP_CONFIG_PERSIST_VERIFIED action.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component(value = "persistBackupConfigVerifiedProcessor")
public class PersistBackupConfigVerifiedProcessor extends SimpleActionProcessor {
    /**
     * Service used to write the status change by id.
     */
    private final BackupConfigService backupConfigService;

    public PersistBackupConfigVerifiedProcessor(ActionService actionService, ActionFactory actionFactory,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext,
                                                BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The value is read as int, so the id must already be in the properties, where
        // PersistBackupConfigDraftProcessor leaves it.
        int backupConfigId = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG_ID);
        // Only the stored status changes. The entity in the NEW_BACKUP_CONFIG property is left
        // untouched and still carries the DRAFT status that PersistBackupConfigDraftProcessor gave
        // it.
        backupConfigService.updateStatus(backupConfigId, BackupConfigStatus.VERIFIED);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Links the new action to previousAction, and nests it under that action when
        // asChildAction is true.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_PERSIST_VERIFIED)
                .asChildAction(asChildAction)
                .build();
    }
}
