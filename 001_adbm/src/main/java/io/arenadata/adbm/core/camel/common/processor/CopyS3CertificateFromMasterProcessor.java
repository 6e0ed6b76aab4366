/*
 * Prepares an agent call that copies the S3 certificate file on the master host. process takes the
 * backup config from the new-backup-config property, falling back to the current one, and requires
 * its storage type to be S3. It then sets three headers: the COPY_S3_CERTIFICATE gRPC method, the
 * certificate filename as request data, and the ONLY_MASTER request strategy. It makes no call
 * itself. getNewActionParam gives the action type recorded for this step.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.db.model.enums.StorageType;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("copyS3CertificateFromMasterProcessor")
public class CopyS3CertificateFromMasterProcessor extends AbstractCommonActionProcessor {
    private final BackupConfigService backupConfigService;

    protected CopyS3CertificateFromMasterProcessor(ActionService actionService,
                                                   ActionFactory actionFactory,
                                                   AggregationRepository aggregationRepository,
                                                   CamelContext camelContext,
                                                   BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The new config wins when both properties are set; with neither present the step fails
        // with IllegalStateException before any header is set.
        BackupConfigStorageWrapper storageWrapper = Optional.ofNullable((BackupConfigEntity) exchangeProcessor.getNullableProperty(RouteDataAttribute.NEW_BACKUP_CONFIG))
                .orElseGet(() -> Optional.ofNullable((BackupConfigEntity) exchangeProcessor.getNullableProperty(RouteDataAttribute.BACKUP_CONFIG))
                        .orElseThrow(() -> new IllegalStateException("Backup config should be present in exchange properties.")))
                .getBackupConfigStorageWrapper();
        // Non-S3 storage is rejected with IllegalArgumentException naming the actual type, so no
        // copy request is prepared for it.
        if (storageWrapper.getBackupStorage().getType() != StorageType.s3) {
            throw new IllegalArgumentException("Expecting s3 storage config, got " + storageWrapper.getBackupStorage().getType());
        }

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.COPY_S3_CERTIFICATE);
        // Only the filename is sent; the certificate content is not put on the exchange here.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, storageWrapper.getCertificate().getFilename());
        // Limits the agent request to the master host.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_COPY_S3_CERTIFICATE)
                .asChildAction(asChildAction)
                .build();
    }
}
