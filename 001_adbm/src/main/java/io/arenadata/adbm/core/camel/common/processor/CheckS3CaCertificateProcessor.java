/*
 * Decides whether a CA certificate upload must follow for the storage of the backup config in
 * play, and writes the outcome, as a BackupConfigPersistResult name, to the route operation result
 * header. process picks the config from the new-backup-config property, falling back to the
 * current one, and reads any upload request already in the exchange. getS3Result returns
 * CA_CERTIFICATE_NOT_EMPTY when a request is present, or when S3 storage requires TLS
 * verification; in that second case it also builds the request from the stored certificate and
 * puts it in the exchange. Every other case returns CA_CERTIFICATE_EMPTY.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.BackupConfigPersistResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.updates3sslcert.dto.UploadSslCertificateRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.utils.CertificateUtil;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("checkS3CaCertificateProcessor")
public class CheckS3CaCertificateProcessor extends SimpleActionProcessor {

    public CheckS3CaCertificateProcessor(ActionFactory actionFactory,
                                         ActionService actionService,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The new config takes precedence when both properties are set; if neither is set the step
        // fails with IllegalStateException.
        BackupConfigEntity backupConfigEntity = Optional.ofNullable((BackupConfigEntity) exchangeProcessor.getNullableProperty(RouteDataAttribute.NEW_BACKUP_CONFIG))
                .orElseGet(() -> Optional.ofNullable((BackupConfigEntity) exchangeProcessor.getNullableProperty(RouteDataAttribute.BACKUP_CONFIG))
                        .orElseThrow(() -> new IllegalStateException("Backup config should be present in exchange properties.")));
        // May be null; null means no upload request has been placed in the exchange yet.
        UploadSslCertificateRequest uploadS3CertRequest = exchangeProcessor.getNullableProperty(RouteDataAttribute.UPLOAD_S3_SSL_CERT_REQUEST);

        BackupConfigPersistResult backupConfigPersistResult = getS3Result(uploadS3CertRequest, backupConfigEntity, exchangeProcessor);
        exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, backupConfigPersistResult.name());
    }

    /**
     * Checks run in a fixed order: existing request, then storage type, then the S3 TLS flag, so a
     * present request wins even for non-S3 storage.
     */
    protected static BackupConfigPersistResult getS3Result(UploadSslCertificateRequest uploadS3CertRequest, BackupConfigEntity backupConfigEntity, ExchangeProcessor exchangeProcessor) {
        if (uploadS3CertRequest != null) {
            return BackupConfigPersistResult.CA_CERTIFICATE_NOT_EMPTY;
        }

        StorageType repoType = backupConfigEntity.getBackupConfigStorageWrapper().getBackupStorage().getType();
        if (repoType != StorageType.s3) {
            return BackupConfigPersistResult.CA_CERTIFICATE_EMPTY;
        }

        S3StorageRecord s3StorageRecord = backupConfigEntity.getBackupConfigStorageWrapper().getS3Storage();
        // A missing S3 record or a TLS flag of false falls through to CA_CERTIFICATE_EMPTY.
        if (s3StorageRecord != null && s3StorageRecord.getIsTlsVerificationRequired()) {
            // Built from the stored certificate's filename and its content passed through
            // CertificateUtil.decodeCertificate; the third argument is left null.
            UploadSslCertificateRequest newUploadS3CertRequest = new UploadSslCertificateRequest(
                    backupConfigEntity.getBackupConfigStorageWrapper().getCertificate().getFilename(),
                    CertificateUtil.decodeCertificate(backupConfigEntity.getBackupConfigStorageWrapper().getCertificate().getContent()), null);
            // Written to the same property that process reads the request from, so later steps
            // find it there as if it had been supplied.
            exchangeProcessor.setProperty(RouteDataAttribute.UPLOAD_S3_SSL_CERT_REQUEST, newUploadS3CertRequest);
            return BackupConfigPersistResult.CA_CERTIFICATE_NOT_EMPTY;
        }

        return BackupConfigPersistResult.CA_CERTIFICATE_EMPTY;
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_S3_CA_CERT_EXISTS_IN_REQUEST)
                .asChildAction(asChildAction)
                .build();
    }
}
