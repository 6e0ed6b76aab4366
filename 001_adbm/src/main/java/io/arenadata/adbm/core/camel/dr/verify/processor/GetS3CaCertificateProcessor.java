/*
 * Builds the request for uploading the S3 CA certificate of the source backup configuration and
 * leaves it on the exchange for a later step. process reads the stream details and the source
 * backup config that an earlier step put on the exchange. It takes the certificate's file name and
 * content from the config's storage wrapper and publishes an UploadSslCertificateRequest under
 * UPLOAD_S3_SSL_CERT_REQUEST. The source backup config is set by
 * GetSourceClusterTopologyProcessor, so that step has to run before this one. getNewActionParam
 * records this step as a DR_GET_S3_CA_CERT action.
 */
package io.arenadata.adbm.core.camel.dr.verify.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.updates3sslcert.dto.UploadSslCertificateRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.utils.CertificateUtil;

import java.io.File;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("getS3CaCertificateProcessor")
public class GetS3CaCertificateProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(GetS3CaCertificateProcessor.class);

    private final AgentProvider agentProvider;

    public GetS3CaCertificateProcessor(ActionService actionService,
                                       ActionFactory actionFactory,
                                       final AggregationRepository aggregationRepository,
                                       final CamelContext camelContext,
                                       final AgentProvider agentProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.agentProvider = agentProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The stream id copied into the request comes from these request-level stream details.
        final StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        // If no earlier step stored SOURCE_BACKUP_CONFIG, backupConfig is null and the next line
        // fails with a NullPointerException.
        final BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.SOURCE_BACKUP_CONFIG);
        final BackupConfigStorageWrapper storageWrapper = backupConfig.getBackupConfigStorageWrapper();
        // Only the last path element of the stored file name is kept. The stored content goes
        // through CertificateUtil.decodeCertificate before it is placed in the request.
        final UploadSslCertificateRequest uploadSslCertificateRequest = UploadSslCertificateRequest.builder()
                .fileName(getS3CertFileName(storageWrapper.getCertificate().getFilename()))
                .certificate(CertificateUtil.decodeCertificate(storageWrapper.getCertificate().getContent()))
                .streamId(streamDetails.getId())
                .build();
        // This property is the only output of the step; nothing is uploaded here.
        exchangeProcessor.setProperty(RouteDataAttribute.UPLOAD_S3_SSL_CERT_REQUEST, uploadSslCertificateRequest);
    }

    /**
     * File.getName returns the text after the last separator without touching the file system. For
     * example, "/etc/certs/ca.pem" gives "ca.pem", and a bare "ca.pem" is returned unchanged.
     */
    private String getS3CertFileName(String filename) {
        return new File(filename).getName();
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_GET_S3_CA_CERT)
                .asChildAction(asChildAction)
                .build();
    }
}
