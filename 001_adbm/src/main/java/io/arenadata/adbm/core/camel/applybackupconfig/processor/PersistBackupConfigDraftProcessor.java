/*
 * Saves the incoming backup config as a DRAFT before it is applied, updating an existing record
 * when the request carries an id and creating one otherwise. process reads the config and the
 * optional id from exchange properties and fixes status, id and archive mode on the entity. It
 * then persists the entity and writes the saved entity back to the properties, along with its id
 * when the record is new. Later steps rely on this: PersistBackupConfigVerifiedProcessor and
 * PersistBackupConfigResultProcessor read BACKUP_CONFIG_ID, and
 * PersistClusterTopologyToBackupConfigProcessor uses the id of the NEW_BACKUP_CONFIG entity.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component(value = "persistBackupConfigDraftProcessor")
public class PersistBackupConfigDraftProcessor extends SimpleActionProcessor {
    private final BackupConfigService backupConfigService;

    public PersistBackupConfigDraftProcessor(ActionService actionService, ActionFactory actionFactory,
                                             AggregationRepository aggregationRepository,
                                             CamelContext camelContext,
                                             BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupConfigEntity backupConfigEntity = exchangeProcessor.getProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        Integer requestBackupConfigId = exchangeProcessor.getNullableProperty(RouteDataAttribute.BACKUP_CONFIG_ID);

        backupConfigEntity.setStatus(BackupConfigStatus.DRAFT);
        // The id always comes from the request, so any id already on the entity is overwritten,
        // with null when none was given.
        backupConfigEntity.setId(requestBackupConfigId);
        // Without an ARCHIVE_MODE header the draft gets ArchiveMode.on.
        ArchiveMode archiveMode = exchangeProcessor.<ArchiveMode>getNullableHeader(HeaderAttribute.ARCHIVE_MODE)
                .orElse(ArchiveMode.on);
        backupConfigEntity.setArchiveMode(archiveMode);

        // The request id, not the entity, decides between update and create.
        if (requestBackupConfigId != null) {
            backupConfigEntity = backupConfigService.update(backupConfigEntity);
        } else {
            backupConfigEntity = backupConfigService.create(backupConfigEntity);
            // The generated id is stored only here; on update the property already holds it.
            exchangeProcessor.setProperty(RouteDataAttribute.BACKUP_CONFIG_ID, backupConfigEntity.getId());
        }

        // The property is replaced with the entity the service returned, so later steps see the
        // saved state.
        exchangeProcessor.setProperty(RouteDataAttribute.NEW_BACKUP_CONFIG, backupConfigEntity);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_PERSIST_DRAFT)
                .asChildAction(asChildAction)
                .build();
    }
}
