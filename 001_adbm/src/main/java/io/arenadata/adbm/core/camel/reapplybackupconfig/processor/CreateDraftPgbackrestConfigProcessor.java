/*
 * Prepares an agent call that writes pgBackRest config files for the backup config being
 * reapplied, with that config pointed at the latest backup storage. It loads the config through
 * BackupConfigService and puts the storage from the shared utility's reapplying wrapper into it.
 * It then encodes a file request for that single config and sets headers for the ALL_SEGMENTS_HOST
 * strategy and the CREATE_PGBACKREST_CONFIG_FILES method. Finally it records the current action id
 * on the config-storage entry through BackupConfigStorageService.
 */
package io.arenadata.adbm.core.camel.reapplybackupconfig.processor;

import static io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod.CREATE_PGBACKREST_CONFIG_FILES;
import static io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy.ALL_SEGMENTS_HOST;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ACTION_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGENT_GRPC_METHOD;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGENT_REQUEST_DATA;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGENT_REQUEST_STRATEGY;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.reapplybackupconfig.util.UpdateOutdatedBackupConfigStorageUtil;
import io.arenadata.adbm.core.camel.verifybackups.dto.CreateBackupConfigFileRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupConfigStorageService;
import io.vertx.core.json.Json;
import lombok.val;

import java.util.List;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class CreateDraftPgbackrestConfigProcessor extends AbstractCommonActionProcessor {
    private final BackupConfigService backupConfigService;
    private final BackupConfigStorageService backupConfigStorageService;

    public CreateDraftPgbackrestConfigProcessor(ActionService actionService,
                                                ActionFactory actionFactory,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext,
                                                BackupConfigService backupConfigService,
                                                BackupConfigStorageService backupConfigStorageService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.backupConfigStorageService = backupConfigStorageService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        val outdatedConfigStorageWrapper = UpdateOutdatedBackupConfigStorageUtil.getReapplyingBackupConfigStorage(exchangeProcessor);
        int backupConfigId = outdatedConfigStorageWrapper.getBackupConfigStorage().getBackupConfigId();
        // Declared with var, not val, because the loaded config is reassigned below to one that
        // carries the newer storage.
        var backupConfig = backupConfigService.get(backupConfigId);
        // The wrapper from the utility holds the storage to apply, while the loaded config still
        // holds its own. The with calls put the former into the config's storage wrapper before
        // the request is encoded.
        val latestStorage = outdatedConfigStorageWrapper.getBackupStorage();
        val backupConfigStorageWrapper = backupConfig.getBackupConfigStorageWrapper();
        backupConfig =
                backupConfig.withBackupConfigStorageWrapper(backupConfigStorageWrapper.withBackupStorage(latestStorage));
        // The request carries the config id, a list holding only this config, and true as its last
        // argument. List.of builds an unmodifiable list and rejects null elements.
        val createBackupConfigFileRequest = new CreateBackupConfigFileRequest(backupConfig.getId(),
                List.of(backupConfig), true);

        exchangeProcessor.setHeader(AGENT_REQUEST_DATA, Json.encode(createBackupConfigFileRequest));
        // The stanza check uses ONLY_MASTER, but this request uses the ALL_SEGMENTS_HOST strategy,
        // so the config files are requested for every segment host.
        exchangeProcessor.setHeader(AGENT_REQUEST_STRATEGY, ALL_SEGMENTS_HOST);
        exchangeProcessor.setHeader(AGENT_GRPC_METHOD, CREATE_PGBACKREST_CONFIG_FILES);
        // Reads the action id from the ACTION_ID header and stores it under the config id, after
        // the request headers are set. This ties the config-storage entry to the action of this
        // step.
        val actionId = exchangeProcessor.<UUID>getHeader(ACTION_ID);
        backupConfigStorageService.updateActionId(backupConfigId, actionId);
    }

    /**
     * Creates the action of type CREATE_DRAFT_PGBACKREST_CONFIG, chained to the previous action
     * and made a child action when asChildAction is true.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_DRAFT_PGBACKREST_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
