/*
 * Camel action step that decides whether S3 CA certificates must be copied for the source backup
 * config. It reads the SOURCE_BACKUP_CONFIG property and checks the storage type and certificate
 * in its storage wrapper. It then publishes the answer as the IS_NEED_COPY_S3_CA_CERTS header for
 * later steps. Its action type is DR_CHECK_USING_S3_CA_CERTS.
 */
package io.arenadata.adbm.core.camel.dr.verify.processor;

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

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("checkUsingS3CaCertificatesProcessor")
public class CheckUsingS3CaCertificatesProcessor extends SimpleActionProcessor {

    public CheckUsingS3CaCertificatesProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.SOURCE_BACKUP_CONFIG);
        BackupStorageRecord backupStorage = backupConfig.getBackupConfigStorageWrapper().getBackupStorage();
        // Starts as false, so the header is set on every path, including non-S3 storage.
        boolean isNeedToCopyS3CaCerts = false;
        // All three conditions must hold: the storage type is s3, a certificate is attached, and
        // the certificate has non-null content. For example, s3 storage whose certificate has null
        // content yields false. Putting the enum constant first means a null storage type also
        // gives false.
        if (StorageType.s3 == backupStorage.getType() && backupConfig.getBackupConfigStorageWrapper().getCertificate() != null
                && backupConfig.getBackupConfigStorageWrapper().getCertificate().getContent() != null) {

            isNeedToCopyS3CaCerts = true;
        }
        // CreateStreamConfigurationOnAgentsProcessor reads this header into a primitive boolean,
        // so this step has to run before that one.
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_COPY_S3_CA_CERTS, isNeedToCopyS3CaCerts);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_CHECK_USING_S3_CA_CERTS)
                .asChildAction(asChildAction)
                .build();
    }
}
