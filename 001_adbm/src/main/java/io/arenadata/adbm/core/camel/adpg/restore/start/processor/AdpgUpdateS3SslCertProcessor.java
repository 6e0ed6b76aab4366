/*
 * Builds the payload for uploading an S3 SSL certificate to backup agents. It reads the backup
 * config from the exchange and reaches the certificate through the config's storage wrapper. It
 * then stores a JSON-encoded UploadSslCertificateRequest in the AGENT_REQUEST_DATA header. It sets
 * no strategy or gRPC method header itself. The action it describes is SAVE_S3_SSL_CERTIFICATE and
 * is marked as having children.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.updates3sslcert.dto.UploadSslCertificateRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.utils.CertificateUtil;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Update S3 SSL certificate for all backup agents
 */
@Component
public class AdpgUpdateS3SslCertProcessor extends AbstractCommonActionProcessor {

    public AdpgUpdateS3SslCertProcessor(ActionService actionService,
                                        ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext) {
        // All dependencies are passed to the base class; this processor keeps no state of its own.
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Requires BACKUP_CONFIG on the exchange; the storage wrapper and storage record are
        // reached from it without null checks.
        final BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        final BackupConfigStorageWrapper storageWrapper = backupConfig.getBackupConfigStorageWrapper();
        final BackupStorageRecord backupStorage = storageWrapper.getBackupStorage();
        // A storage without a certificate stops the step here, before any header is written. The
        // error message names the storage by its name and id so the failing storage can be found.
        if (storageWrapper.getCertificate() == null) {
            throw new IllegalStateException("Failed to find certificate for " +
                    backupStorage.getName() + " with id " + backupStorage.getId());
        }
        // The file name is passed through unchanged. The stored content goes through
        // CertificateUtil.decodeCertificate before being placed in the request.
        UploadSslCertificateRequest uploadSslCertificateRequest = UploadSslCertificateRequest.builder()
                .fileName(storageWrapper.getCertificate().getFilename())
                .certificate(CertificateUtil.decodeCertificate(storageWrapper.getCertificate().getContent()))
                .build();
        // Only the data header is written by this step.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(uploadSslCertificateRequest));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // hasChildren(true) marks this action as a parent of further actions, which the
        // config-file action does not do.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SAVE_S3_SSL_CERTIFICATE)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
