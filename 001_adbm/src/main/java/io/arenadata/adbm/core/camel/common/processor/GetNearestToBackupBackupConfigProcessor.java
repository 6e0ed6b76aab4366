/*
 * Chooses which backup configuration goes with a backup picked earlier in the route. It reads that
 * backup from NEAREST_TO_RESTORE_TARGET_BACKUP, which GetNearestToRpValidBackupProcessor sets on
 * success. It then stores the chosen configuration as BACKUP_CONFIG, the backup's timeline id as
 * TIMELINE_ID, and SUCCESS as the result header.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Service;

@Service("getNearestToBackupBackupConfigProcessor")
public class GetNearestToBackupBackupConfigProcessor extends SimpleActionProcessor {
    private final BackupConfigService backupConfigService;

    public GetNearestToBackupBackupConfigProcessor(final ActionFactory actionFactory,
            final ActionService actionService,
            final BackupConfigService backupConfigService,
            final AggregationRepository aggregationRepository,
            final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // This property must be set before this step; a null backup makes the lookups below throw
        // a NullPointerException whichever branch runs.
        final BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        // Prefers the first of the cluster's latest actual configurations whose repo hash equals
        // that of the backup's own configuration, and falls back to the configuration stored with
        // the backup. Example: latest actual configs with hashes A and B and a backup made with
        // hash B give the current B entry; a backup made with hash C gives its stored C config.
        final BackupConfigEntity backupConfig = backupConfigService.getLatestActual(exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID))
                .stream().filter(bc -> bc.getRepoHash().equals(backup.getBackupConfigWrapper().getBackupConfig().getRepoHash()))
                .findFirst().orElseGet(() -> backup.getBackupConfigWrapper().getBackupConfig());
        exchangeProcessor.setProperty(RouteDataAttribute.BACKUP_CONFIG, backupConfig);
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, backup.getTimelineId());
        // The result is always SUCCESS, because this step has no FAILURE branch.
        exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name());
    }

    /**
     * Gives the action type GET_NEAREST_TO_BACKUP_BACKUP_CONFIG and passes the previous action and
     * child flag through unchanged.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_NEAREST_TO_BACKUP_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
