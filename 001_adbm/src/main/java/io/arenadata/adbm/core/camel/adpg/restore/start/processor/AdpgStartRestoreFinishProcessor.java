/*
 * Closes the ADPG restore start flow. It marks both the current action and its parent as DONE
 * through exchange headers. It also sets the restore record, found by the RESTORE_ID that
 * AdpgCreateRestoreEntityProcessor stored, to RestoreStatus.DONE. The constructor hands
 * RequestEventBusRoutes.ACTION_ROUTE_STOP to the finish base class.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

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
public class AdpgStartRestoreFinishProcessor extends AbstractFinishActionProcessor {

    private final RestoreService restoreService;

    protected AdpgStartRestoreFinishProcessor(final ActionService actionService,
                                              final ActionFactory actionFactory,
                                              final RestoreService restoreService,
                                              final AggregationRepository aggregationRepository,
                                              final CamelContext camelContext) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP,
            aggregationRepository, camelContext);
        this.restoreService = restoreService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // Both headers are set to DONE, so the current action and the action above it close with
        // the same status.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        // RESTORE_ID must already be on the exchange. The property is narrowed with intValue, so a
        // missing id fails here with a NullPointerException before any status is written.
        this.restoreService.updateStatus(exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID).intValue(), RestoreStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.ADPG_START_RESTORE_FINISH)
            .asChildAction(asChildAction)
            .build();
    }

}
