/*
 * Stores the storage version of the entry being reapplied on its backup config, then calls the
 * shared counter switch. process writes the version only when the entry belongs to the target
 * cluster. Entries of other clusters, such as the original group cluster that
 * GetOutdatedStorageConfigsProcessor also queries for groups, are skipped but still reported. In
 * both cases a one-line result message is stored via setResult.
 */
package io.arenadata.adbm.core.camel.reapplybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.util.UpdateOutdatedBackupConfigStorageUtil;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigStorageService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class UpdateBackupConfigStorageVersionProcessor extends SimpleActionProcessor {
    /**
     * Both templates take the backup config id and then the storage version.
     */
    private static final String UPDATE_STORAGE_VERSION_MESSAGE = "For backup config with id %d updated storage version to %d";
    private static final String SKIP_UPDATE_STORAGE_VERSION_MESSAGE = "For backup config with id %d skipped update of storage version to %d";
    private final BackupConfigStorageService backupConfigStorageService;

    public UpdateBackupConfigStorageVersionProcessor(ActionService actionService,
                                                     ActionFactory actionFactory,
                                                     AggregationRepository aggregationRepository,
                                                     CamelContext camelContext,
                                                     BackupConfigStorageService backupConfigStorageService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigStorageService = backupConfigStorageService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupConfigStorageWrapper reapplyingConfigStorageWrapper = UpdateOutdatedBackupConfigStorageUtil.getReapplyingBackupConfigStorage(exchangeProcessor);
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Compares the entry's cluster with TARGET_CLUSTER_ID; an entry of any other cluster
        // leaves the stored version untouched.
        if (reapplyingConfigStorageWrapper.getClusterId() == clusterId) {
            backupConfigStorageService.updateStorageVersion(
                    reapplyingConfigStorageWrapper.getBackupConfigStorage().getBackupConfigId(),
                    reapplyingConfigStorageWrapper.getBackupStorage().getVersion());
        }

        // Repeats the same comparison to pick the template. For example, backup config 5 with
        // storage version 3 on the target cluster yields "For backup config with id 5 updated
        // storage version to 3".
        String result = String.format(
                reapplyingConfigStorageWrapper.getClusterId() == clusterId ? UPDATE_STORAGE_VERSION_MESSAGE : SKIP_UPDATE_STORAGE_VERSION_MESSAGE,
                reapplyingConfigStorageWrapper.getBackupConfigStorage().getBackupConfigId(),
                reapplyingConfigStorageWrapper.getBackupStorage().getVersion());
        setResult(exchangeProcessor, result);
        // Runs after the result is set and on both paths, so a skipped entry reaches the counter
        // switch as well.
        UpdateOutdatedBackupConfigStorageUtil.switchReapplyingStorageConfigCounter(exchangeProcessor);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Tags the recorded action as UPDATE_BACKUP_CONFIG_STORAGE_VERSION.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.UPDATE_BACKUP_CONFIG_STORAGE_VERSION)
                .asChildAction(asChildAction)
                .build();
    }
}
