/*
 * Builds and stores the logical backup record for a create-backup route step, then hands it to
 * later steps. It reads the target cluster id and the request DTO from exchange properties and the
 * action id from a header. It maps the DTO to an entity, stamps it with the cluster's last active
 * topology as JSON, and fills the repository path from configuration when the request left it
 * empty. It then links the entity to the parent action and persists it. The saved entity, now
 * holding its generated id, is published under NEW_LOGICAL_BACKUP, where the agent start,
 * response, finish and error processors in this package read it.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.pub.logical.backup.mapper.LogicalBackupMapper;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;
import io.vertx.core.json.Json;

import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("createLogicalBackupProcessor")
public class CreateLogicalBackupEntityProcessor extends SimpleActionProcessor {
    /**
     * Persists the new entity; its create call returns the generated id used below.
     */
    private final LogicalBackupService logicalBackupService;
    /**
     * Consulted only when the request carries no repoPath, keyed by the request's configId.
     */
    private final LogicalBackupConfigService backupConfigService;
    /**
     * Resolves the repoConfigId found on the backup config; the result is cast to
     * LogicalBackupRepoConfigEntity.
     */
    private final LogicalBackupRepositoryConfigService repositoryConfigService;
    /**
     * Converts the request DTO into an unsaved entity that this step completes.
     */
    private final LogicalBackupMapper mapper;

    /**
     * The first four arguments go to SimpleActionProcessor; the rest are kept for process.
     */
    public CreateLogicalBackupEntityProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              LogicalBackupService logicalBackupService,
                                              LogicalBackupConfigService backupConfigService,
                                              LogicalBackupRepositoryConfigService repositoryConfigService,
                                              LogicalBackupMapper mapper) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.logicalBackupService = logicalBackupService;
        this.backupConfigService = backupConfigService;
        this.repositoryConfigService = repositoryConfigService;
        this.mapper = mapper;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The same cluster id selects the topology below and is stored as the entity's clusterId.
        int clusterId = exchangeProcessor.<Integer>getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        // The current action is loaded only to read its parentId, which becomes the backup's
        // actionId.
        ActionEntity actionEntity = actionService.get(actionId);
        // The topology is serialized into the record at creation time, so the stored value
        // reflects the cluster as it was when this step ran.
        ActiveClusterTopology lastActiveClusterTopology = actionService.getActiveClusterTopology(clusterId);
        CreateLogicalBackupRequestDto logicalBackupRequestDto =
                exchangeProcessor.getProperty(RequestAttribute.LOGICAL_BACKUP_REQUEST);
        LogicalBackupEntity logicalBackupEntity = mapper.toEntity(logicalBackupRequestDto);
        logicalBackupEntity.setTopology(Json.encode(lastActiveClusterTopology.getClusterTopology()));
        logicalBackupEntity.setClusterId(clusterId);
        //should override repoPath from configuration only if repoPath isn't specified in backup request body
        if (logicalBackupEntity.getRepoPath() == null) {
            // Two-level lookup: first the backup config by configId, then that config's repository
            // config by repoConfigId. If either is missing, an IllegalStateException stops the
            // step before anything is stored. Example: configId 5 pointing to repoConfigId 9
            // copies repo config 9's repoPath onto the entity.
            LogicalBackupRepoConfigEntity repoConfig = backupConfigService.get(logicalBackupRequestDto.getConfigId())
                    .map(backupConfig -> repositoryConfigService.get(backupConfig.getRepoConfigId())
                            .map(LogicalBackupRepoConfigEntity.class::cast)
                            .orElseThrow(() -> new IllegalStateException(String.format("Failed to get logical backup " +
                                    "repository config by id %d", backupConfig.getRepoConfigId()))))
                    .orElseThrow(() -> new IllegalStateException(String.format("Couldn't get logical backup config by " +
                            "logicalBackupRequest.configId=%s", logicalBackupRequestDto.getConfigId())));
            logicalBackupEntity.setRepoPath(repoConfig.getRepoPath());
        }
        // The backup is tied to the parent of this step's action, the same parent that the finish
        // and error processors reach through parentId.
        logicalBackupEntity.setActionId(actionEntity.getParentId());
        int logicalBackupId = logicalBackupService.create(logicalBackupEntity);
        // Copying the returned id onto the entity lets the later update calls in the finish and
        // error processors address the stored row.
        logicalBackupEntity.setId(logicalBackupId);
        // Later steps take the entity from this property instead of reloading it from the
        // database.
        exchangeProcessor.setProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP, logicalBackupEntity);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // previousAction and asChildAction pass through unchanged; only the action type is
        // specific to this step.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_LOGICAL_BACKUP_ENTITY)
                .asChildAction(asChildAction)
                .build();
    }
}
