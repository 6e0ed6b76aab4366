/*
 * Marks the new backup config as verifying and prepares an agent request that checks whether its
 * storage can be written to. process wraps the storage of the NEW_BACKUP_CONFIG property in a
 * one-element BackupStorageList. It sets the status of the config named by BACKUP_CONFIG_ID to
 * VERIFYING through BackupConfigService. It then fills the method, JSON body and ALL_SEGMENTS_HOST
 * strategy headers that the agent call reads. getNewActionParam supplies the action parameters for
 * this step.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.BackupStorageList;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.vertx.core.json.Json;

import java.util.List;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("verifyStorageProcessor")
public class VerifyStorageProcessor extends AbstractCommonActionProcessor {
    private final BackupConfigService backupConfigService;

    /**
     * The constructor is protected, yet Spring can still create the component through it, since it
     * calls constructors by reflection.
     */
    protected VerifyStorageProcessor(ActionService actionService,
                                     ActionFactory actionFactory,
                                     AggregationRepository aggregationRepository,
                                     CamelContext camelContext,
                                     final BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // Only the new config's storage is put in the list, so each request checks exactly one
        // storage; List.of rejects null, so a null wrapper throws NullPointerException here.
        BackupStorageList backupStorages = new BackupStorageList(
                List.of(exchangeProcessor.getProperty(RouteDataAttribute.NEW_BACKUP_CONFIG).getBackupConfigStorageWrapper())
        );
        int backupConfigId = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG_ID).intValue();
        // The status changes before the request headers are set, so it already reads VERIFYING
        // when the request is handed on.
        backupConfigService.updateStatus(backupConfigId, BackupConfigStatus.VERIFYING);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.VERIFY_STORAGE_WRITABILITY);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(backupStorages));
        // Unlike the archive-command step, this request goes out with the ALL_SEGMENTS_HOST
        // strategy.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_HOST);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_VERIFY_STORAGE)
                .asChildAction(asChildAction)
                .build();
    }
}
