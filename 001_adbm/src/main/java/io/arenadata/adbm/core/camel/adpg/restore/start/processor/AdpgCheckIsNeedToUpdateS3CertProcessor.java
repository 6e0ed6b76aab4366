/*
 * Decides whether a restore needs to copy S3 CA certificates and stores the answer as a boolean in
 * the IS_NEED_COPY_S3_CA_CERTS header. The decision is based on the BACKUP_CONFIG exchange
 * property, which must be set before this step runs.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Check if restore storage is s3 and is need to copy ssl cert
 */
@Component
public class AdpgCheckIsNeedToUpdateS3CertProcessor extends SimpleActionProcessor {

    public AdpgCheckIsNeedToUpdateS3CertProcessor(ActionService actionService,
                                                  ActionFactory actionFactory,
                                                  AggregationRepository aggregationRepository,
                                                  CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        // The storage type and the S3 settings both come from the same storage wrapper of the
        // backup config.
        BackupStorageRecord backupStorage = backupConfig.getBackupConfigStorageWrapper().getBackupStorage();
        // True only when the storage type is s3 and its TLS verification flag is set. For any
        // other storage type the && stops early, so the S3 storage details are never read. For
        // example, an s3 storage with verification turned off gives false.
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_COPY_S3_CA_CERTS,
                backupStorage.getType().equals(StorageType.s3)
                        && backupConfig.getBackupConfigStorageWrapper().getS3Storage()
                        .getIsTlsVerificationRequired());
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Registers this step as a CHECK_IS_NEED_TO_UPDATE_S3_CERT action chained after the
        // previous one.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_IS_NEED_TO_UPDATE_S3_CERT)
                .asChildAction(asChildAction)
                .build();
    }
}
