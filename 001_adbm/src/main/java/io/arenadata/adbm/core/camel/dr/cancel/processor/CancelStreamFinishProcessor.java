/*
 * Last step of the DR cancel route. It takes the status recorded in CURRENT_ACTION_STATUS and
 * copies it into both the current and parent finish-status headers, then asks for the action lock
 * to be released. The base class is given ACTION_TERMINATE_ROUTE_STOP as its route.
 * getNewActionParam describes the DR_FINISH_CANCEL action record.
 */
package io.arenadata.adbm.core.camel.dr.cancel.processor;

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

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CancelStreamFinishProcessor extends AbstractFinishActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CancelStreamFinishProcessor.class);

    public CancelStreamFinishProcessor(ActionService actionService,
                                       ActionFactory actionFactory,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext) {
        // ACTION_TERMINATE_ROUTE_STOP is passed between actionFactory and aggregationRepository,
        // matching the base constructor's parameter order.
        super(actionService,
                actionFactory,
                RequestEventBusRoutes.ACTION_TERMINATE_ROUTE_STOP,
                aggregationRepository,
                camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // When no earlier step recorded a status, the header is absent and the cancel finishes as
        // DONE. A WARNING or FAILED status set earlier is carried through unchanged.
        ActionStatus actionStatus = (ActionStatus) exchangeProcessor.getNullableHeader(HeaderAttribute.CURRENT_ACTION_STATUS)
                .orElse(ActionStatus.DONE);

        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, actionStatus);
        // The parent action gets the same status, so a failed or warned cancel is reflected on the
        // parent as well.
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, actionStatus);
        // The lock is released on every pass through finish, whichever branch of the route led
        // here.
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_TO_RELEASE_ACTION_LOCK, true);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_FINISH_CANCEL)
                .asChildAction(asChildAction)
                .build();
    }
}
