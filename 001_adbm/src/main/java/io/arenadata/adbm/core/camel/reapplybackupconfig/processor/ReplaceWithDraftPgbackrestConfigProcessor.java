/*
 * Prepares an agent call that replaces the pgBackRest config file on all segment hosts with a
 * draft built from the storage entry being reapplied. process takes that entry from the shared
 * util and loads its backup config by id. It then attaches the entry to the config and stores the
 * result as JSON in the agent request header, together with the request strategy and gRPC method.
 * Only headers are filled here; no agent call is made in this class.
 */
package io.arenadata.adbm.core.camel.reapplybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.dto.ReplaceWithDraftBackupConfigFileRequest;
import io.arenadata.adbm.core.camel.reapplybackupconfig.util.UpdateOutdatedBackupConfigStorageUtil;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class ReplaceWithDraftPgbackrestConfigProcessor extends AbstractCommonActionProcessor {

    private final BackupConfigService backupConfigService;

    public ReplaceWithDraftPgbackrestConfigProcessor(ActionService actionService,
                                                     ActionFactory actionFactory,
                                                     AggregationRepository aggregationRepository,
                                                     CamelContext camelContext,
                                                     BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Uses the same util call as the verify, certificate and version-update processors to get
        // the entry being reapplied.
        BackupConfigStorageWrapper reapplyingConfigStorageWrapper = UpdateOutdatedBackupConfigStorageUtil.getReapplyingBackupConfigStorage(exchangeProcessor);
        // The backup config is looked up by the id held in the entry's storage link, so the entry
        // and the loaded config always match by id.
        BackupConfigEntity backupConfig = backupConfigService.get(reapplyingConfigStorageWrapper.getBackupConfigStorage().getBackupConfigId());
        // The value returned by withBackupConfigStorageWrapper is reassigned, so the request below
        // is built from the config carrying the reapplying entry.
        backupConfig = backupConfig.withBackupConfigStorageWrapper(reapplyingConfigStorageWrapper);
        ReplaceWithDraftBackupConfigFileRequest replaceBackupConfigFileRequest = new ReplaceWithDraftBackupConfigFileRequest(backupConfig);
        // The request travels as a JSON string in the header, not as an object.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(replaceBackupConfigFileRequest));
        // ALL_SEGMENTS_HOST is the same strategy the draft verify step uses, so the replacement
        // and the check address the same host set.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_HOST);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.REPLACE_WITH_DRAFT_PGBACKREST_CONFIG_FILE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Tags the recorded action as REPLACE_WITH_DRAFT_PGBACKREST_CONFIG.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.REPLACE_WITH_DRAFT_PGBACKREST_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
