/*
 * Builds the request that uploads the S3 SSL certificate of the storage being reapplied. process
 * takes the current entry from the shared util and rejects it when it has no certificate. It then
 * stores the certificate's file name and decoded content as JSON in the agent request header.
 * Unlike the replace and verify processors, it sets no request strategy or gRPC method. Its action
 * is created with hasChildren set.
 */
package io.arenadata.adbm.core.camel.reapplybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.util.UpdateOutdatedBackupConfigStorageUtil;
import io.arenadata.adbm.core.camel.updates3sslcert.dto.UploadSslCertificateRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.utils.CertificateUtil;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class UpdateS3SslCertProcessor extends AbstractCommonActionProcessor {

    public UpdateS3SslCertProcessor(ActionService actionService,
                                    ActionFactory actionFactory,
                                    AggregationRepository aggregationRepository,
                                    CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupConfigStorageWrapper updatingConfig = UpdateOutdatedBackupConfigStorageUtil.getReapplyingBackupConfigStorage(exchangeProcessor);

        BackupStorageRecord backupStorage = updatingConfig.getBackupStorage();
        // A missing certificate stops the step with IllegalStateException naming the storage and
        // its id, before any header is written.
        if (updatingConfig.getCertificate() == null) {
            throw new IllegalStateException("Failed to find certificate for " + backupStorage.getName() + " with id " + backupStorage.getId());
        }
        UploadSslCertificateRequest uploadSslCertificateRequest = UploadSslCertificateRequest.builder()
                .fileName(updatingConfig.getCertificate().getFilename())
                .certificate(CertificateUtil.decodeCertificate(updatingConfig.getCertificate().getContent()))
                .build();
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(uploadSslCertificateRequest));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SAVE_S3_SSL_CERTIFICATE)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
