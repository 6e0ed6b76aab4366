/*
 * Camel action step that prepares an agent call to create a stream configuration file on the
 * segment hosts. It takes the stream details and the source backup config from the exchange. It
 * rebuilds the config so its storage path is the stream's repository path and its relative path is
 * the root. It then sets three headers: the gRPC method, the JSON-encoded
 * CreateStreamConfigRequest and the ALL_SEGMENTS_HOST request strategy. It depends on the
 * IS_NEED_COPY_S3_CA_CERTS header set by an earlier step.
 */
package io.arenadata.adbm.core.camel.dr.verify.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.dr.verify.dto.CreateStreamConfigRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.db.model.tables.BackupConfigStorage;
import io.arenadata.adbm.db.model.tables.BackupStorage;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("createStreamConfigurationOnAgentsProcessor")
public class CreateStreamConfigurationOnAgentsProcessor extends AbstractCommonActionProcessor {

    public CreateStreamConfigurationOnAgentsProcessor(ActionService actionService,
                                                      ActionFactory actionFactory,
                                                      AggregationRepository aggregationRepository,
                                                      CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.SOURCE_BACKUP_CONFIG);

        BackupConfigStorageWrapper storageWrapper = backupConfig.getBackupConfigStorageWrapper();

        // Sets the storage PATH field to the stream's repository path through the jOOQ record's
        // fluent setter.
        BackupStorageRecord storage = storageWrapper.getBackupStorage()
                .with(BackupStorage.BACKUP_STORAGE.PATH, streamDetails.getRepositoryPath());
        BackupConfigStorageRecord backupConfigStorage = storageWrapper.getBackupConfigStorage()
                .with(BackupConfigStorage.BACKUP_CONFIG_STORAGE.RELATIVE_PATH, "/");  // because path in storage already points to stream repository

        // The variables are reassigned to the objects the withX calls return. Those objects are
        // what gets encoded into the agent request below.
        storageWrapper = storageWrapper
                .withBackupConfigStorage(backupConfigStorage)
                .withBackupStorage(storage);
        backupConfig = backupConfig.withBackupConfigStorageWrapper(storageWrapper);

        // Assigning the header to a primitive boolean unboxes it, so the S3 certificate check must
        // have set this header first.
        boolean isUsedS3CaCerts = exchangeProcessor.getHeader(HeaderAttribute.IS_NEED_COPY_S3_CA_CERTS);

        // These three headers together describe the agent call: which method to invoke, its
        // payload and which hosts receive it.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.CREATE_STREAM_PGBACKREST_CONFIG_FILE);
        // Vert.x Json.encode serialises with Jackson, so the annotations on
        // CreateStreamConfigRequest decide the JSON keys. For example, the flag is written as
        // isUsedS3CaCerts.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(new CreateStreamConfigRequest(
                        streamDetails.getId(),
                        isUsedS3CaCerts,
                        backupConfig
                )
        ));
        // ALL_SEGMENTS_HOST is the request strategy for this call, so the same config payload is
        // addressed to the segment hosts.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_HOST);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_CREATE_STREAM_CONFIGURATION_ON_AGENTS)
                .asChildAction(asChildAction)
                .build();
    }
}
