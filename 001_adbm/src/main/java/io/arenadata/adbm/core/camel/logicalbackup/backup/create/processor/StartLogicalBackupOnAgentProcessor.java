/*
 * Prepares the agent call that starts a logical backup. It reads the entity stored under
 * NEW_LOGICAL_BACKUP by CreateLogicalBackupEntityProcessor and resolves its repository config
 * through the backup config. It then builds a StartLogicalBackupRequest from the entity, the repo
 * config's id and type, and the entity's repoPath. The gRPC method, the JSON payload and the
 * ONLY_MASTER request strategy go into headers for the step that calls the agents. It extends
 * AbstractCommonActionProcessor rather than SimpleActionProcessor and writes nothing to the
 * database.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.dto.StartLogicalBackupRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("startLogicalBackupOnAgentProcessor")
public class StartLogicalBackupOnAgentProcessor extends AbstractCommonActionProcessor {
    /**
     * Looked up by the entity's configId to find the repository config id.
     */
    private final LogicalBackupConfigService backupConfigService;
    /**
     * Supplies the repository config; its result is cast to LogicalBackupRepoConfigEntity.
     */
    private final LogicalBackupRepositoryConfigService repositoryConfigService;

    public StartLogicalBackupOnAgentProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              LogicalBackupConfigService backupConfigService,
                                              LogicalBackupRepositoryConfigService repositoryConfigService) {
        // Only the first four arguments go to the base class; the two config services are kept for
        // process.
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.repositoryConfigService = repositoryConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        LogicalBackupEntity logicalBackupEntity = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP);
        // Same two-level lookup as the entity step, but keyed by the entity's configId and always
        // run, because the repository id and type are needed even when the request gave its own
        // repoPath. A missing backup config or repository config throws IllegalStateException
        // before any header is set.
        LogicalBackupRepoConfigEntity repoConfig = backupConfigService.get(logicalBackupEntity.getConfigId())
                .map(backupConfig -> repositoryConfigService.get(backupConfig.getRepoConfigId())
                        .map(LogicalBackupRepoConfigEntity.class::cast)
                        .orElseThrow(() -> new IllegalStateException(String.format("Failed to get logical backup " +
                                "repository config by id %d", backupConfig.getRepoConfigId()))))
                .orElseThrow(() -> new IllegalStateException(String.format("Couldn't get logical backup config by " +
                        "logicalBackupRequest.configId=%s", logicalBackupEntity.getConfigId())));

        // repoPath comes from the entity, not repoConfig, so a path given in the request takes
        // precedence; the entity step already copied the configured path in when the request had
        // none.
        StartLogicalBackupRequest startLogicalBackupRequest = new StartLogicalBackupRequest(logicalBackupEntity,
                repoConfig.getId(), repoConfig.getRepoType(), logicalBackupEntity.getRepoPath());

        // The method, payload and strategy headers are set together and together describe a single
        // agent request.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_LOGICAL_BACKUP);
        // The payload is sent as a JSON string, not as an object.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(startLogicalBackupRequest));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // previousAction and asChildAction pass through; the type marks the agent start step.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.START_LOGICAL_BACKUP_ON_AGENT)
                .asChildAction(asChildAction)
                .build();
    }
}
