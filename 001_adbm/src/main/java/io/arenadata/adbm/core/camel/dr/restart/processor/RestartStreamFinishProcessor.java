/*
 * Finishes the stream restart flow. It copies the current action status into both finish headers
 * and asks for the action lock to be released. Action creation of type DR_FINISH_RESTART is left
 * to the base class, and routing is to ACTION_TERMINATE_ROUTE_STOP.
 */
package io.arenadata.adbm.core.camel.dr.restart.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class RestartStreamFinishProcessor extends AbstractFinishActionProcessor {

    public RestartStreamFinishProcessor(ActionService actionService,
                                        ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext) {
        // ACTION_TERMINATE_ROUTE_STOP is used here instead of the ACTION_ROUTE_STOP used by the
        // copy finish processor.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_TERMINATE_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // If no CURRENT_ACTION_STATUS header exists, as on the path that skipped the restart
        // because streaming was not running, the status defaults to DONE. A header of another type
        // would fail this cast with a ClassCastException.
        ActionStatus actionStatus = (ActionStatus) exchangeProcessor.getNullableHeader(HeaderAttribute.CURRENT_ACTION_STATUS)
                .orElse(ActionStatus.DONE);

        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, actionStatus);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, actionStatus);
        // This header is always set to true, so the lock is released whether the status is DONE or
        // something else.
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_TO_RELEASE_ACTION_LOCK, true);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The finish action is linked to the previous action and inherits its child flag from the
        // caller.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_FINISH_RESTART)
                .asChildAction(asChildAction)
                .build();
    }
}
