/*
 * Builds the agent call that removes logical backups from their storage repositories. It reads the
 * backups that GetLogicalBackupsForDeletionProcessor stored under LOGICAL_BACKUPS_FOR_DELETION.
 * Each one becomes a DeleteLogicalBackupInfo carrying the repository config id resolved through
 * LogicalBackupConfigService. The result is written as three headers: the gRPC method, the JSON
 * request body and the request strategy. Nothing is sent here; the headers only describe the call.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.delete.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.delete.dto.DeleteLogicalBackupInfo;
import io.arenadata.adbm.core.camel.logicalbackup.backup.delete.dto.DeleteLogicalBackupRequest;
import io.arenadata.adbm.core.camel.logicalbackup.backup.delete.dto.LogicalBackupForDeletion;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;
import io.vertx.core.json.Json;
import lombok.val;

import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("deleteLogicalBackupsPhysicallyProcessor")
public class DeleteLogicalBackupsPhysicallyProcessor extends AbstractCommonActionProcessor {
    /**
     * Used to turn each backup's own config id into the repository config id that the agent
     * request needs.
     */
    private final LogicalBackupConfigService backupConfigService;

    public DeleteLogicalBackupsPhysicallyProcessor(ActionService actionService,
                                                   ActionFactory actionFactory,
                                                   AggregationRepository aggregationRepository,
                                                   CamelContext camelContext,
                                                   LogicalBackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The value is cast without a check, so the property must hold a LogicalBackupForDeletion,
        // as set by GetLogicalBackupsForDeletionProcessor.
        val logicalBackupForDeletion = (LogicalBackupForDeletion) exchangeProcessor.getProperty(RouteDataAttribute.LOGICAL_BACKUPS_FOR_DELETION);

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.DELETE_LOGICAL_BACKUP);
        // Backups are mapped in list order, and each mapping performs its own config lookup, so
        // two backups sharing config 7 query config 7 twice. An empty backup list still yields a
        // request with an empty list. If any lookup fails, the exception escapes before this
        // header is set, leaving the method header in place but no request data.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(new DeleteLogicalBackupRequest(
            logicalBackupForDeletion.getBackups().stream()
                .map(backup -> new DeleteLogicalBackupInfo(
                    getRepoConfigId(backup.getConfigId()),
                    backup.getName(),
                    backup.getRepoPath(),
                    backup.getRepoType(),
                    backup.getPluginConfig()
                ))
                .collect(Collectors.toList())
        )));
        // Set only after the body was built without error; ALL_PRIMARY_SEGMENTS_HOST selects how
        // the agent request is dispatched.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_HOST);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.DELETE_LOGICAL_BACKUPS_PHYSICALLY)
            .asChildAction(asChildAction)
            .build();
    }

    /**
     * Looks up the logical backup config by id and returns its repoConfigId. A missing config
     * raises ResourceNotFoundException with API_LOGICAL_BACKUP_CONFIG_NOT_FOUND and a message
     * naming the id, e.g. "Logical backup config not found by id 42".
     */
    private int getRepoConfigId(int backupConfigId) {
        val backupConfig = backupConfigService.get(backupConfigId)
            .orElseThrow(() -> new ResourceNotFoundException(
                String.format("Logical backup config not found by id %d", backupConfigId),
                InternalCoreApiCode.API_LOGICAL_BACKUP_CONFIG_NOT_FOUND
            ));

        return backupConfig.getRepoConfigId();
    }
}
