/*
 * Closing step of restore-point verification. It records through exchange headers that both the
 * current action and its parent finished with DONE, and it describes the action record this step
 * creates. The constructor hands the base class its services together with ACTION_ROUTE_STOP as
 * the event bus route to use.
 */
package io.arenadata.adbm.core.camel.verifyrestorepoint.processor;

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
import org.springframework.stereotype.Component;

@Component
public class VerifyRestorePointFinishProcessor extends AbstractFinishActionProcessor {
    protected VerifyRestorePointFinishProcessor(ActionService actionService,
                                                ActionFactory actionFactory,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    /**
     * Both statuses are set unconditionally and no agent result is read here. Reaching this step
     * is therefore what marks the current and parent actions DONE.
     */
    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    /**
     * The new action has type VERIFY_RESTORE_POINT_FINISH and is linked to the previous action.
     * asChildAction passes through unchanged, so the caller decides whether it is a child.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.VERIFY_RESTORE_POINT_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
