/*
 * Marks earlier stopped backups of the same cluster as invalid once a new backup exists, and
 * records what was changed as the action's result. The backup comes from the BACKUP exchange
 * property, and the root action id is resolved from the current action id header. Both go to the
 * backup service, which returns the ids of the backups it invalidated, and one result line is
 * built per returned id.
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
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;

import java.util.List;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class InvalidatePreviousStoppedBackupsProcessor extends SimpleActionProcessor {
    private final BackupService backupService;

    public InvalidatePreviousStoppedBackupsProcessor(ActionService actionService,
                                                     ActionFactory actionFactory,
                                                     AggregationRepository aggregationRepository,
                                                     CamelContext camelContext,
                                                     BackupService backupService) {
        super(actionService,
                actionFactory,
                aggregationRepository,
                camelContext);
        this.backupService = backupService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);

        // The root action id, not the current step's action id, is what the service receives.
        UUID actionId = actionService.getRootIdByChildId(exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID));

        // The service receives the new backup's guid, its cluster id and the root action id, and
        // returns the guids it changed.
        List<UUID> invalidatedBackupUuids = backupService.invalidatePreviousStoppedBackups(
                backup.getGuid(),
                backup.getClusterId(), actionId);
        // With no invalidated backups the result is an empty string. With two returned ids it
        // holds two newline-terminated lines, each giving INVALID as the new status.
        StringBuilder result = new StringBuilder();
        invalidatedBackupUuids.forEach(uuid -> result.append(
                "Updated status of backup %s[%s] done by action %s to %s\n".formatted(
                        backup.getName(),
                        uuid,
                        backup.getActionId(),
                        BackupStatus.INVALID)));
        setResult(exchangeProcessor, result.toString());
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction,
                                                  final boolean asChildAction) {
        // Records this step as an INVALIDATE_PREVIOUS_STOPPED_BACKUPS action chained to the
        // previous action.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.INVALIDATE_PREVIOUS_STOPPED_BACKUPS)
                .asChildAction(asChildAction)
                .build();
    }
}
