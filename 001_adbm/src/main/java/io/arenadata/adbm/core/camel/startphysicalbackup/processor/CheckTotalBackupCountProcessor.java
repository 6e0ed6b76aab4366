/*
 * Refuses to start a new backup once the cluster already holds as many backups as its backup
 * configuration allows. The configuration comes from an exchange property, and the count comes
 * from the backup service for the cluster id resolved by the inherited helper. When the limit is
 * reached, the error is logged and a WrongStateOrArgumentException stops the route.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.common.exception.WrongStateOrArgumentException;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class CheckTotalBackupCountProcessor extends SimpleActionProcessor {
    private final BackupService backupService;

    public CheckTotalBackupCountProcessor(ActionService actionService,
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
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        int clusterId = getClusterId(exchangeProcessor);
        // Only the cluster id is passed, so the count is not narrowed to this particular
        // configuration.
        Long backupCount = backupService.getBackupCountByClusterId(clusterId);

        // The comparison is inclusive. With a limit of 5, a count of 5 already blocks the next
        // backup, while a count of 4 lets it proceed.
        if (backupCount >= backupConfig.getTotalNum()) {
            log.error("Current backup count {} reached limit of {}, can't create new backup", backupCount, backupConfig.getTotalNum());
            throw new WrongStateOrArgumentException(
                    String.format("Current backup count %s reached limit of %s, can't create new backup",
                            backupCount, backupConfig.getTotalNum())
            );
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Records the check as a BACKUP_CHECK_TOTAL_COUNT action chained to the previous action.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.BACKUP_CHECK_TOTAL_COUNT)
                .asChildAction(asChildAction)
                .build();
    }
}
