/*
 * Stores a new logical backup repository config as one step of a route. process takes the entity
 * held in the NEW_LOGICAL_BACKUP_REPO_CONFIG route property and passes it to
 * LogicalBackupRepositoryConfigService.create. It then writes the returned id back onto that same
 * entity, and the finish and error steps in this package use that id to find the record.
 * getNewActionParam tags the step as CREATE_LOGICAL_BACKUP_REPO_CONFIG_ENTITY.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;

import lombok.val;
import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("createLogicalBackupRepoConfigEntityProcessor")
public class CreateLogicalBackupRepoConfigEntityProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CreateLogicalBackupRepoConfigEntityProcessor.class);

    private final LogicalBackupRepositoryConfigService backupRepositoryConfigService;

    public CreateLogicalBackupRepoConfigEntityProcessor(ActionService actionService,
                                                        ActionFactory actionFactory,
                                                        AggregationRepository aggregationRepository,
                                                        CamelContext camelContext,
                                                        LogicalBackupRepositoryConfigService backupRepositoryConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupRepositoryConfigService = backupRepositoryConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        LogicalBackupRepoConfigEntity repoConfigEntity = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_REPO_CONFIG);
        // The new record's id comes back only as the return value. Without the setId below, the
        // entity keeps the id it held before. CreateLogicalBackupRepoConfigErrorProcessor skips
        // deletion when that id is null, and CreateLogicalBackupRepoConfigFinishProcessor looks
        // the record up by that same stale id.
        val logicalBackupRepoConfigId = backupRepositoryConfigService.create(repoConfigEntity);
        repoConfigEntity.setId(logicalBackupRepoConfigId);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_LOGICAL_BACKUP_REPO_CONFIG_ENTITY)
                .asChildAction(asChildAction)
                .build();
    }
}
