/*
 * Prepares an agent call that checks whether the storage in the entry being reapplied is writable
 * from all segment hosts. process wraps that single entry in a BackupStorageList. It then sets the
 * gRPC method, the JSON payload and the ALL_SEGMENTS_HOST strategy headers.
 * VerifyDraftStorageConfigResponseProcessor folds the agents' answers into one flag.
 */
package io.arenadata.adbm.core.camel.reapplybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.util.UpdateOutdatedBackupConfigStorageUtil;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.BackupStorageList;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.List;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class VerifyDraftStorageConfigProcessor extends AbstractCommonActionProcessor {

    protected VerifyDraftStorageConfigProcessor(ActionService actionService,
                                                ActionFactory actionFactory,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupConfigStorageWrapper updatingConfig = UpdateOutdatedBackupConfigStorageUtil.getReapplyingBackupConfigStorage(exchangeProcessor);

        // The request type holds a list, so the one entry is wrapped and the list always has
        // exactly one element.
        BackupStorageList backupStorageList = new BackupStorageList(List.of(updatingConfig));

        // All three agent headers are set here, unlike UpdateS3SslCertProcessor, which sets only
        // the request data.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.VERIFY_STORAGE_WRITABILITY);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(backupStorageList));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_HOST);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Tags the recorded action as VERIFY_DRAFT_STORAGE_CONFIG.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.VERIFY_DRAFT_STORAGE_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
