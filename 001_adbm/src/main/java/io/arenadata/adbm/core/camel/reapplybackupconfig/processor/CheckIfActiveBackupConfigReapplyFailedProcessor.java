/*
 * Handles a failed reapply of a backup config to a storage by deciding whether that failure
 * concerns the active config. It compares the active config id from the BACKUP_CONFIG exchange
 * property with the config id of the entry that the shared reapply utility reports as currently
 * reapplying. It writes the outcome to the IS_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED header and
 * records the action result. Only for a non-active config does it also call the utility to switch
 * the reapplying counter.
 */
package io.arenadata.adbm.core.camel.reapplybackupconfig.processor;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.IS_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED;
import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.BACKUP_CONFIG;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.util.UpdateOutdatedBackupConfigStorageUtil;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class CheckIfActiveBackupConfigReapplyFailedProcessor extends SimpleActionProcessor {
    /**
     * Filled with the config id, storage id and storage version, in that order. The same text
     * becomes the action result whether the status ends up FAILED or DONE.
     */
    private static final String FAILED_TO_REAPPLY_BACKUP_CONFIG_STORAGE_MESSAGE =
            "Failed to reapply backup config with id %d to storageId: %d version: %d";

    public CheckIfActiveBackupConfigReapplyFailedProcessor(ActionService actionService,
                                                           ActionFactory actionFactory,
                                                           AggregationRepository aggregationRepository,
                                                           CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int activeConfigId = exchangeProcessor.<BackupConfigEntity>getProperty(BACKUP_CONFIG).getId();
        val backupConfigStorageWrapper = UpdateOutdatedBackupConfigStorageUtil.getReapplyingBackupConfigStorage(exchangeProcessor);
        val backupConfigStorage = backupConfigStorageWrapper.getBackupConfigStorage();
        val result = String.format(FAILED_TO_REAPPLY_BACKUP_CONFIG_STORAGE_MESSAGE,
                backupConfigStorage.getBackupConfigId(),
                backupConfigStorage.getBackupStorageId(),
                backupConfigStorage.getBackupStorageVersion());
        // Example: with active id 7 and a reapplying entry for config 7, the header is true and
        // the status is FAILED. With an entry for config 3, the header is false, the counter is
        // switched and DONE is recorded, so a failure on an outdated config does not fail the
        // action.
        if (backupConfigStorage.getBackupConfigId() == activeConfigId) {
            exchangeProcessor.setHeader(IS_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED, true);
        } else {
            exchangeProcessor.setHeader(IS_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED, false);
            UpdateOutdatedBackupConfigStorageUtil.switchReapplyingStorageConfigCounter(exchangeProcessor);
        }
        // Repeats the comparison above, so the status and the header always agree.
        setResult(exchangeProcessor, result, backupConfigStorage.getBackupConfigId() == activeConfigId
                ? ActionStatus.FAILED : ActionStatus.DONE);
    }

    /**
     * Creates this step's action with its own type, chained to the previous action and made a
     * child action when asChildAction is true.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_IF_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED)
                .asChildAction(asChildAction)
                .build();
    }
}
