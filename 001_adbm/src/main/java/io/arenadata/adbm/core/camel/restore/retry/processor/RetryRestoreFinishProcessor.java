/*
 * Completes a successful retry restore. process writes DONE into the current-action and
 * parent-action finish-status headers and sets the restore record named by the RESTORE_ID property
 * to DONE. The superclass receives ACTION_ROUTE_STOP at construction, and getNewActionParam
 * describes the RETRY_RESTORE_FINISH action that follows the previous one.
 */
package io.arenadata.adbm.core.camel.restore.retry.processor;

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
public class RetryRestoreFinishProcessor extends AbstractFinishActionProcessor {
    private final RestoreService restoreService;

    /**
     * The constructor fixes ACTION_ROUTE_STOP as the event-bus route passed to the superclass,
     * alongside the shared services.
     */
    protected RetryRestoreFinishProcessor(ActionService actionService, ActionFactory actionFactory, RestoreService restoreService
            , AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.restoreService = restoreService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both headers are set to DONE, so the current action and its parent are reported as
        // finished successfully.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        // The RESTORE_ID property must be set, because intValue() is called on it directly. Its
        // value is narrowed to an int before the status update.
        restoreService.updateStatus(exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID).intValue(),
                RestoreStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RETRY_RESTORE_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
