/*
 * Finishes the creation of a logical backup config. It takes the config entity stored on the
 * exchange by an earlier step and maps it to a details DTO. It then writes that DTO as JSON into
 * the result of the current action's parent action and saves the parent. Last, it sets both the
 * current and the parent finish-status headers to DONE. The constructor passes
 * RequestEventBusRoutes.ACTION_ROUTE_STOP to the base finish processor along with the shared
 * services.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backupconfig.create.processor;

import io.arenadata.adbm.api.backup.logical.model.LogicalBackupConfigDetailsDto;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.pub.logical.backupconfig.mapper.LogicalBackupConfigDetailsMapper;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;
import io.vertx.core.json.Json;

import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component("createLogicalBackupConfigFinishProcessor")
public class CreateLogicalBackupConfigFinishProcessor extends AbstractFinishActionProcessor {
    /**
     * Converts the persisted entity into the DTO that becomes the parent action's result.
     */
    private final LogicalBackupConfigDetailsMapper backupConfigMapper;

    @Autowired
    public CreateLogicalBackupConfigFinishProcessor(ActionService actionService,
                                                    ActionFactory actionFactory,
                                                    AggregationRepository aggregationRepository,
                                                    CamelContext camelContext,
                                                    LogicalBackupConfigDetailsMapper backupConfigMapper) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.backupConfigMapper = backupConfigMapper;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Reads the same NEW_LOGICAL_BACKUP_CONFIG property that the persist step updates with the
        // id returned by the config service, so the mapped DTO can carry that id.
        LogicalBackupConfigEntity backupConfigEntity = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_CONFIG);
        LogicalBackupConfigDetailsDto backupConfigDto = backupConfigMapper.toDto(backupConfigEntity);
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        // The current action, found by the ACTION_ID header, is loaded only to get its parent id;
        // the parent is the action that receives the result.
        ActionEntity action = actionService.get(actionId);
        ActionEntity parentAction = actionService.get(action.getParentId());
        // Json.encode serializes the DTO to a JSON string, and the parent is saved explicitly so
        // that the stored result holds that string.
        parentAction.setResult(Json.encode(backupConfigDto));
        actionService.save(parentAction);

        // The DONE statuses are set only after the lookups and the save have returned, so an
        // exception thrown above leaves these headers unset.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_LOGICAL_BACKUP_CONFIG_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
