/*
 * Closes a forced restore. The process method sets the current and parent action finish status
 * headers to DONE and moves the restore record to RestoreStatus.DONE. getNewActionParam gives this
 * step its own action of type FORCE_RESTORE_FINISH, linked to the previous action. The constructor
 * hands the ACTION_ROUTE_STOP event-bus route to the finish-action base class along with the
 * shared services.
 */
package io.arenadata.adbm.core.camel.restore.force.processor;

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
public class ForceRestoreFinishProcessor extends AbstractFinishActionProcessor {
    private final RestoreService restoreService;

    protected ForceRestoreFinishProcessor(final ActionService actionService,
                                          final ActionFactory actionFactory,
                                          final RestoreService restoreService,
                                          final AggregationRepository aggregationRepository,
                                          final CamelContext camelContext) {
        // RequestEventBusRoutes.ACTION_ROUTE_STOP is passed to the base class as a fixed route,
        // unlike the services, which are injected.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.restoreService = restoreService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // Both the current and parent finish status headers are set to DONE, so this step reports
        // success for its own action and for the parent action.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        // The restore record is found through the RESTORE_ID route property, narrowed to int,
        // which must already be on the exchange when this step runs. The record is then set to
        // DONE.
        restoreService.updateStatus(
                exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID).intValue(),
                RestoreStatus.DONE);
    }

    /**
     * The previous action and child flag pass through unchanged, and only the action type is
     * specific to this step.
     */
    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.FORCE_RESTORE_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
