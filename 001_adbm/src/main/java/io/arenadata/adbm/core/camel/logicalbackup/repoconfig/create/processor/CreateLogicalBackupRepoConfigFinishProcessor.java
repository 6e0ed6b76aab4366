/*
 * Ends the create-repository-config route by reporting the stored config as the parent action's
 * result and marking both the current and parent actions as done. process reloads the record using
 * the id that the entity step wrote onto the NEW_LOGICAL_BACKUP_REPO_CONFIG entity and converts it
 * with LogicalBackupRepositoryConfigMapper. It JSON-encodes the DTO onto the parent of the action
 * named by the ACTION_ID header and saves that parent. Only after that does it set the two
 * finish-status headers.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.processor;

import io.arenadata.adbm.api.backup.logical.model.LogicalBackupRepositoryConfigDto;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig.mapper.LogicalBackupRepositoryConfigMapper;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;
import io.vertx.core.json.Json;

import java.util.UUID;

import lombok.val;
import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("createLogicalBackupRepoConfigFinishProcessor")
public class CreateLogicalBackupRepoConfigFinishProcessor extends AbstractFinishActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CreateLogicalBackupRepoConfigFinishProcessor.class);

    private final LogicalBackupRepositoryConfigService repositoryConfigService;
    private final LogicalBackupRepositoryConfigMapper repositoryConfigMapper;

    public CreateLogicalBackupRepoConfigFinishProcessor(ActionService actionService, ActionFactory actionFactory,
                                                        AggregationRepository aggregationRepository, CamelContext camelContext,
                                                        LogicalBackupRepositoryConfigService repositoryConfigService,
                                                        LogicalBackupRepositoryConfigMapper repositoryConfigMapper) {
        // Unlike the SimpleActionProcessor steps, this class also passes
        // RequestEventBusRoutes.ACTION_ROUTE_STOP to its base class.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.repositoryConfigService = repositoryConfigService;
        this.repositoryConfigMapper = repositoryConfigMapper;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        LogicalBackupRepoConfigEntity newLogicalBackupRepoConfig = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_REPO_CONFIG);
        // The record is reloaded from the service rather than taken from the in-route entity, so
        // the DTO reflects what was stored. An empty result throws IllegalArgumentException before
        // either action is touched. The result is cast, so a stored config of another class fails
        // with ClassCastException.
        LogicalBackupRepoConfigEntity logicalBackupRepoConfig = (LogicalBackupRepoConfigEntity) repositoryConfigService.get(newLogicalBackupRepoConfig.getId())
                        .orElseThrow(() -> new IllegalArgumentException(String.format("Failed to get logical backup repo config by id %d", newLogicalBackupRepoConfig.getId())));
        LogicalBackupRepositoryConfigDto repositoryConfigDto = repositoryConfigMapper.toDto(logicalBackupRepoConfig);

        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        // The result goes on the parent action, not on this finish action. The current action is
        // loaded only to find its parent id.
        val action = actionService.get(actionId);
        val parentAction = actionService.get(action.getParentId());
        // Stores the whole DTO as JSON text, replacing any earlier result on the parent. The
        // change takes effect only through the save on the next line.
        parentAction.setResult(Json.encode(repositoryConfigDto));
        actionService.save(parentAction);

        // Both headers are set only after the parent has been saved. A failure in the lookup, the
        // mapping or the save therefore leaves neither status at DONE.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_LOGICAL_BACKUP_REPO_CONFIG_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
