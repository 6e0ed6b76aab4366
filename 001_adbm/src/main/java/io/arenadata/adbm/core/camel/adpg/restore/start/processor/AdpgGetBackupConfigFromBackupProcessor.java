/*
 * Loads the backup configuration linked to the chosen backup and exposes it, with its timeline id,
 * to later restore steps. process takes the backup from NEAREST_TO_RESTORE_TARGET_BACKUP and looks
 * up its config id through BackupConfigService. It fails the step when nothing is found. The
 * target cluster id is read only for the error message.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;

import java.util.Optional;

import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgGetBackupConfigFromBackupProcessor extends SimpleActionProcessor {
    private final BackupConfigService backupConfigService;

    public AdpgGetBackupConfigFromBackupProcessor(final ActionFactory actionFactory,
                                                  final ActionService actionService,
                                                  final BackupConfigService backupConfigService,
                                                  final AggregationRepository aggregationRepository,
                                                  final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        val clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        val backup = (BackupEntity) exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        // The id comes from the backup's own config wrapper, so the config found is the one tied
        // to the backup rather than to the target cluster. A null result from get becomes an
        // IllegalStateException. For example, cluster 5 and config id 7 give "Couldn't find backup
        // config for clusterId 5 by id 7".
        val backupConfig = Optional.ofNullable(backupConfigService.get(backup.getBackupConfigWrapper().getBackupConfig().getId()))
            .orElseThrow(() -> new IllegalStateException(String.format(
                "Couldn't find backup config for clusterId %s by id %s",
                clusterId, backup.getBackupConfigWrapper().getBackupConfig().getId()))
            );
        // Both properties are set only after the lookup succeeded, so a failed lookup leaves
        // neither on the exchange.
        exchangeProcessor.setProperty(RouteDataAttribute.BACKUP_CONFIG, backupConfig);
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, backupConfig.getTimelineId());
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.ADPG_GET_BACKUP_CONFIG_FROM_BACKUP)
            .asChildAction(asChildAction)
            .build();
    }
}
