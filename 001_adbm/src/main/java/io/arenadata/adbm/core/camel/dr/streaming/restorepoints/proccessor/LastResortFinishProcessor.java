/*
 * Final step of restore-point streaming taken when the normal path cannot finish it. It marks the
 * step's own action DONE and the parent action FAILED through finish-status headers. The finish
 * base class receives ACTION_TERMINATE_ROUTE_STOP as its route, and getNewActionParam tags the
 * step as the streaming finish action.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor;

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
public class LastResortFinishProcessor extends AbstractFinishActionProcessor {
    protected LastResortFinishProcessor(ActionService actionService,
                                        ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext) {
        // The termination-stop route is fixed here rather than injected, so every use of this
        // processor targets the same route.
        super(actionService,
                actionFactory,
                RequestEventBusRoutes.ACTION_TERMINATE_ROUTE_STOP,
                aggregationRepository,
                camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The two statuses differ on purpose. This finishing step itself succeeds, while the
        // parent streaming action is recorded as failed, showing that the stream ended without
        // completing.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.FAILED);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // This uses the same finish action type as a regular streaming finish, so the two are told
        // apart only by the statuses set in process.
        return CreateActionParam.builder().previousAction(previousAction)
                .type(ActionType.DR_STREAMING_RESTORE_POINTS_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
