/*
 * Final step of the logical restore route. It marks the restore record created earlier as DONE,
 * stamps its update time and saves it, then sets the finish status headers for both the current
 * action and the parent action to DONE. The base class receives the ACTION_ROUTE_STOP event-bus
 * route along with the shared services.
 */
package io.arenadata.adbm.core.camel.logicalbackup.restore.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalRestoreService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import java.time.LocalDateTime;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("createLogicalRestoreFinishProcessor")
public class CreateLogicalRestoreFinishProcessor extends AbstractFinishActionProcessor {

    private final LogicalRestoreService logicalRestoreService;

    public CreateLogicalRestoreFinishProcessor(ActionService actionService,
                                               ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext,
                                               LogicalRestoreService logicalRestoreService) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.logicalRestoreService = logicalRestoreService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {

        // Requires the entity stored by the create step under NEW_LOGICAL_RESTORE. This step
        // reuses that same object, so it still carries the id assigned at creation.
        LogicalRestoreEntity logicalRestore = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_RESTORE);
        logicalRestore.setStatus(LogicalRestoreStatus.DONE);
        logicalRestore.setUpdateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
        logicalRestoreService.update(logicalRestore);

        // Both headers are set to DONE: one for this step's action and one for its parent, which
        // is the action the restore record was linked to at creation.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_LOGICAL_RESTORE_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
