/*
 * Builds the request used to verify backups of the target cluster. process starts from the backups
 * and storages that the backup service selects for the cluster. When that property is set, it adds
 * the backup nearest to the restore target and its storage. It then stores a
 * BackupsVerificationRequest with both lists and a false flag in the exchange. getNewActionParam
 * supplies the recorded action type.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationRequest;
import io.arenadata.adbm.core.dto.BackupsForVerificationData;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("createAllBackupsVerificationRequestProcessor")
public class CreateAllBackupsVerificationRequestProcessor extends SimpleActionProcessor {
    private final BackupService backupService;

    public CreateAllBackupsVerificationRequestProcessor(ActionService actionService,
                                                        ActionFactory actionFactory,
                                                        AggregationRepository aggregationRepository,
                                                        CamelContext camelContext,
                                                        BackupService backupService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = getClusterId(exchangeProcessor);
        BackupsForVerificationData backupsForVerification = backupService.getBackupsForVerification(clusterId);

        // Optional property; when it is null the service's lists are used unchanged.
        BackupEntity backup = exchangeProcessor.getNullableProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        // Membership checks use contains, so duplicates are avoided only as far as the entities'
        // equals allows. The lists returned by the service are modified in place and must be
        // mutable.
        if(backup != null) {
            // Reached through the backup's config wrapper, so the storage added is the one
            // recorded with that backup's config.
            BackupConfigStorageWrapper backupStorage = backup.getBackupConfigWrapper().getBackupConfig().getBackupConfigStorageWrapper();
            // add backup that related with target restore datetime
            if(!backupsForVerification.getBackups().contains(backup))
                backupsForVerification.getBackups().add(backup);
            // add storage that related with target restore datetime, if it`s a new storage
            if(!backupsForVerification.getBackupStorages().contains(backupStorage))
                backupsForVerification.getBackupStorages().add(backupStorage);
        }

        // The lists passed here are the same ones amended above, so the request includes any added
        // backup and storage.
        exchangeProcessor.setProperty(
                RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST,
                new BackupsVerificationRequest(
                        backupsForVerification.getBackups(),
                        backupsForVerification.getBackupStorages(),
                        false));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_ALL_BACKUPS_VERIFICATION_REQUEST)
                .asChildAction(asChildAction)
                .build();
    }
}
