/*
 * Saves the backup from the exchange through BackupService.update after pointing its actionId at
 * the root of the action chain. The ACTION_ID header names the current action, which may be a
 * child. ActionService.getRootIdByChildId climbs from it to the root, so the stored backup refers
 * to the top-level action rather than this persist step. As a SimpleActionProcessor, it supplies a
 * BACKUP_PERSIST action through getNewActionParam.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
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

import java.util.UUID;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("backupPersistProcessor")
public class BackupPersistProcessor extends SimpleActionProcessor {
    private final BackupService backupService;

    public BackupPersistProcessor(ActionFactory actionFactory,
                                  ActionService actionService,
                                  BackupService backupService,
                                  AggregationRepository aggregationRepository,
                                  CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Reads the backup with getProperty rather than getNullableProperty, so this step expects
        // a backup to be present, unlike the fail and terminate steps.
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
        // The root id must be set before update; otherwise the saved row keeps whatever actionId
        // the entity held before.
        setRootActionId(exchangeProcessor, backup);
        backupService.update(backup);
    }

    private void setRootActionId(ExchangeProcessor exchangeProcessor, BackupEntity backup) {
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        // actionService is inherited from SimpleActionProcessor.
        UUID rootActionId = actionService.getRootIdByChildId(actionId);
        backup.setActionId(rootActionId);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.BACKUP_PERSIST)
                .asChildAction(asChildAction)
                .build();
    }
}
