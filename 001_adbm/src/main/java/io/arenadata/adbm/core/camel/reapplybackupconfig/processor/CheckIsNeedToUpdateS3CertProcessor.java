/*
 * Decides whether S3 CA certificates must be copied for the storage currently being reapplied. It
 * reads the reapplying config-storage wrapper through the shared utility and takes the storage
 * type from its backup storage and the TLS setting from its S3 storage. It stores the answer as a
 * boolean in the IS_NEED_COPY_S3_CA_CERTS header, where a later step can read it. It sets no
 * action result.
 */
package io.arenadata.adbm.core.camel.reapplybackupconfig.processor;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.IS_NEED_COPY_S3_CA_CERTS;
import static io.arenadata.adbm.db.model.enums.StorageType.s3;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.util.UpdateOutdatedBackupConfigStorageUtil;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupStorageService;
import lombok.val;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class CheckIsNeedToUpdateS3CertProcessor extends SimpleActionProcessor {
    private final BackupStorageService backupStorageService;

    public CheckIsNeedToUpdateS3CertProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              BackupStorageService backupStorageService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupStorageService = backupStorageService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        val updatingConfig = UpdateOutdatedBackupConfigStorageUtil.getReapplyingBackupConfigStorage(exchangeProcessor);
        val backupStorage = updatingConfig.getBackupStorage();
        // The header is true only when the storage type is s3 and the S3 settings require TLS
        // verification. Because && short-circuits, getS3Storage is not called for other storage
        // types. Example: an s3 storage without TLS verification yields false.
        exchangeProcessor.setHeader(IS_NEED_COPY_S3_CA_CERTS, backupStorage.getType().equals(s3)
                && updatingConfig.getS3Storage().getIsTlsVerificationRequired());
    }

    /**
     * Creates the action of type CHECK_IS_NEED_TO_UPDATE_S3_CERT, chained to the previous action
     * and made a child action when asked.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_IS_NEED_TO_UPDATE_S3_CERT)
                .asChildAction(asChildAction)
                .build();
    }
}
