/*
 * Prepares the request that asks an agent to start a logical restore. Starting from the backup on
 * the exchange, it looks up the backup config, then that config's repository config. It packs the
 * user's restore request, the repository id, the repository type and the backup's repository path
 * into a StartLogicalRestoreRequest. The payload is JSON-encoded into a header together with the
 * gRPC method and the ONLY_MASTER strategy. This processor only sets headers; it sends nothing
 * itself.
 */
package io.arenadata.adbm.core.camel.logicalbackup.restore.processor;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.restore.dto.StartLogicalRestoreRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;
import io.vertx.core.json.Json;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("startLogicalRestoreOnAgentProcessor")
public class StartLogicalRestoreOnAgentProcessor extends AbstractCommonActionProcessor {

    private final LogicalBackupConfigService backupConfigService;
    private final LogicalBackupRepositoryConfigService repositoryConfigService;

    public StartLogicalRestoreOnAgentProcessor(ActionService actionService,
                                               ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext,
                                               LogicalBackupConfigService backupConfigService,
                                               LogicalBackupRepositoryConfigService repositoryConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.repositoryConfigService = repositoryConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The restore request DTO is forwarded to the agent unchanged as part of the payload.
        CreateLogicalRestoreRequestDto logicalBackupRequestDto =
                exchangeProcessor.getProperty(RequestAttribute.LOGICAL_RESTORE_REQUEST);
        LogicalBackupEntity logicalBackup = exchangeProcessor.getProperty(RouteDataAttribute.LOGICAL_BACKUP);
        // The backup records only its config id, so the repository is reached in two lookups:
        // first the backup config, then its repository config.
        Optional<LogicalBackupConfigEntity> backupConfigOpt = backupConfigService.get(logicalBackup.getConfigId());

        // If either lookup finds nothing, the step fails with an IllegalStateException naming the
        // missing id. For example, a backup with config id 7 whose config is gone yields "Failed
        // to get logical backup config by id 7".
        LogicalBackupRepoConfigEntity repoConfig = backupConfigOpt.map(backupConfig -> repositoryConfigService
                .get(backupConfig.getRepoConfigId())
                .orElseThrow(() -> new IllegalStateException(String.format("Failed to get logical backup repository " +
                        "config by id %d", backupConfig.getRepoConfigId())))
        ).orElseThrow(() -> new IllegalStateException(String.format("Failed to get logical backup config by id %d",
                logicalBackup.getConfigId())));

        // The repository path comes from the backup entity, not from the repository config, so the
        // agent receives the path recorded for this particular backup.
        StartLogicalRestoreRequest request = new StartLogicalRestoreRequest(logicalBackupRequestDto,
                repoConfig.getId(),
                repoConfig.getRepoType(),
                logicalBackup.getRepoPath());

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_LOGICAL_RESTORE);
        // Json.encode serializes the request with its four properties: requestDto, repoConfigId,
        // repoType and repoPath.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.START_LOGICAL_RESTORE_ON_AGENT)
                .asChildAction(asChildAction)
                .build();
    }
}
