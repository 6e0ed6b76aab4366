/*
 * Closes a successful restore. It sets the current and parent action finish status headers to
 * DONE, and marks the restore record whose id is in RESTORE_ID as DONE through RestoreService. The
 * base finish processor is built with the ACTION_ROUTE_STOP event bus route, and this step records
 * its own action of type START_RESTORE_FINISH.
 */
package io.arenadata.adbm.core.camel.restore.self.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class StartRestoreFinishProcessor extends AbstractFinishActionProcessor {
    private final RestoreService restoreService;

    protected StartRestoreFinishProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          RestoreService restoreService,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        // ACTION_ROUTE_STOP is handed to the base class as its route; how that route is used is
        // decided by AbstractFinishActionProcessor.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.restoreService = restoreService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The finish status headers for the current action and for its parent are both set to
        // DONE.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        // RESTORE_ID must already be in the exchange, set when the restore record was created; the
        // record moves to DONE here.
        restoreService.updateStatus(
                exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID),
                RestoreStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.START_RESTORE_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
