/*
 * Checks whether the latest backup on the exchange was made with the newest backup config, and
 * writes SUCCESS or FAILURE into the ROUTE_OPERATION_RESULT header for later steps to branch on.
 * The backup always comes from an exchange property. For a cluster group the config is looked up
 * through BackupConfigService by cluster id; otherwise it is taken from an exchange property set
 * earlier. getNewActionParam describes the VERIFY_LATEST_BACKUP action record, linked to the
 * previous action.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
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

@Service("verifyLatestBackupProcessor")
public class VerifyLatestBackupProcessor extends SimpleActionProcessor {

    private final BackupConfigService backupConfigService;
    /**
     * The shared dependencies go to the base class in the order actionService then actionFactory,
     * not the order of these parameters.
     */
    private VerifyLatestBackupProcessor(final ActionFactory actionFactory,
                                       final ActionService actionService,
                                       final AggregationRepository aggregationRepository,
                                       final CamelContext camelContext,
                                       BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {

        BackupEntity latestBackup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
        // A missing header counts as false, so the exchange's own BACKUP_CONFIG property is used.
        boolean isClusterGroup = exchangeProcessor.getNullableHeader(HeaderAttribute.IS_CLUSTER_GROUP)
                .orElse(false);

        BackupConfigEntity lastValidBackupConfig;
        if (isClusterGroup) {
            lastValidBackupConfig = backupConfigService.getLatest(getClusterId(exchangeProcessor));
        } else {
            lastValidBackupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        }

        // intValue() makes this a numeric comparison of ids. For example, backup config id 7
        // against latest config id 7 gives SUCCESS, and 7 against 8 gives FAILURE.
        if (latestBackup.getBackupConfigWrapper().getId() == lastValidBackupConfig.getId().intValue()) {
            exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name());
        } else {
            exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.FAILURE.name());
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.VERIFY_LATEST_BACKUP)
                .asChildAction(asChildAction)
                .build();
    }
}
