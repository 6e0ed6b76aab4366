/*
 * Closes a successful create-backup route. It marks the backup entity from NEW_LOGICAL_BACKUP as
 * DONE with the current time and saves it. It then writes the backup's details as JSON into the
 * result of the current action's parent, and reports DONE for both actions through finish-status
 * headers. Unlike the other steps, it extends AbstractFinishActionProcessor and gives it
 * RequestEventBusRoutes.ACTION_ROUTE_STOP.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor;

import io.arenadata.adbm.api.backup.logical.model.LogicalBackupDetailsDto;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.pub.logical.backup.mapper.LogicalBackupMapper;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;
import io.vertx.core.json.Json;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("createLogicalBackupFinishProcessor")
public class CreateLogicalBackupFinishProcessor extends AbstractFinishActionProcessor {
    /**
     * Saves the DONE status and update time.
     */
    private final LogicalBackupService logicalBackupService;
    /**
     * Builds the result DTO from the updated entity.
     */
    private final LogicalBackupMapper logicalBackupMapper;

    public CreateLogicalBackupFinishProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              LogicalBackupService logicalBackupService,
                                              LogicalBackupMapper logicalBackupMapper) {
        // ACTION_ROUTE_STOP is an extra argument that the finish base class takes and the other
        // processors' base classes do not.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.logicalBackupService = logicalBackupService;
        this.logicalBackupMapper = logicalBackupMapper;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Read without a null guard, unlike in the error processor, so this step needs the entity
        // step to have run.
        LogicalBackupEntity backupEntity = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP);
        backupEntity.setStatus(LogicalBackupStatus.DONE);
        // Uses AppConfiguration.SYSTEM_CLOCK, the same clock as the error processor.
        backupEntity.setUpdateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
        logicalBackupService.update(backupEntity);

        // The DTO is built after the update, so it carries DONE and the new update time.
        LogicalBackupDetailsDto backupDetailsDto = logicalBackupMapper.toDto(backupEntity);
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        ActionEntity action = actionService.get(actionId);
        // The result is stored on the parent action, not on this step's action, so the current
        // action must have a parentId.
        ActionEntity parentAction = actionService.get(action.getParentId());
        parentAction.setResult(Json.encode(backupDetailsDto));
        actionService.save(parentAction);

        // Both the current and the parent action are reported DONE through these two headers.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // previousAction and asChildAction pass through; the type marks this as the finish step.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_LOGICAL_BACKUP_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
