/*
 * Camel action step that builds a verification request for the single backup nearest the restore
 * target, using the source cluster's backup config. It reads the source cluster id, the nearest
 * backup and the source backup config from the exchange. It attaches that config to the backup,
 * then stores a BackupsVerificationRequest property and an EXTERNAL_CLUSTER_ID header for later
 * steps. All three inputs must already be on the exchange. Its action type is
 * DR_CREATE_BACKUP_VERIFICATION_REQUEST.
 */
package io.arenadata.adbm.core.camel.dr.verify.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigWrapper;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupStorageService;

import java.util.List;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("createBackupVerificationRequestProcessor")
public class CreateBackupVerificationRequestProcessor extends SimpleActionProcessor {

    private final BackupStorageService backupStorageService;

    public CreateBackupVerificationRequestProcessor(ActionService actionService,
                                                    ActionFactory actionFactory,
                                                    AggregationRepository aggregationRepository,
                                                    CamelContext camelContext,
                                                    BackupStorageService backupStorageService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupStorageService = backupStorageService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The request attribute holds a boxed number; intValue converts it to the int placed in
        // the header at the end.
        int externalClusterId = exchangeProcessor.getProperty(RequestAttribute.SOURCE_CLUSTER_ID).intValue();
        BackupEntity nearestBackup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        BackupConfigEntity nearestBackupConfig = exchangeProcessor.getProperty(RouteDataAttribute.SOURCE_BACKUP_CONFIG);

        BackupConfigWrapper backupConfigWrapper = nearestBackup.getBackupConfigWrapper();

        // Attaches the source config to the nearest backup's config wrapper before the backup goes
        // into the request, so verification of this backup sees that config.
        backupConfigWrapper.setBackupConfig(nearestBackupConfig);

        // Each list has exactly one entry: the nearest backup and the storage wrapper of the
        // source config. List.of rejects null elements, so a config without a storage wrapper
        // throws NullPointerException here. The meaning of the trailing true belongs to
        // BackupsVerificationRequest.
        exchangeProcessor.setProperty(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST, new BackupsVerificationRequest(
                List.of(nearestBackup),
                List.of(nearestBackupConfig.getBackupConfigStorageWrapper()),
                true));
        // Exposes the source cluster id under the EXTERNAL_CLUSTER_ID header for later steps of
        // the route.
        exchangeProcessor.setHeader(HeaderAttribute.EXTERNAL_CLUSTER_ID, externalClusterId);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_CREATE_BACKUP_VERIFICATION_REQUEST)
                .asChildAction(asChildAction)
                .build();
    }

}
