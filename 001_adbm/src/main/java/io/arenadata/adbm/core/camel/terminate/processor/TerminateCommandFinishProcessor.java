/*
 * Closes a terminate command by setting headers that mark both the parent and the current action
 * DONE and ask for the action lock to be released. The base finish processor receives the
 * ACTION_TERMINATE_ROUTE_STOP event bus route name, and this class only supplies the statuses and
 * the step action type.
 */
package io.arenadata.adbm.core.camel.terminate.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.TerminateActionFinishProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;
import io.vertx.core.Vertx;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("terminateCommandFinishProcessor")
public class TerminateCommandFinishProcessor extends TerminateActionFinishProcessor {
    public TerminateCommandFinishProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           Vertx vertx,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext) {
        super(actionService, actionFactory, vertx, RequestEventBusRoutes.ACTION_TERMINATE_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both statuses are always DONE, because the post-process step only logs the agents'
        // result and never inspects it.
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        // This flag asks later finish handling to release the action lock; the termination cluster
        // lock is released separately.
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_TO_RELEASE_ACTION_LOCK, true);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The step is recorded as a TERMINATE_COMMAND_FINISH action.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.TERMINATE_COMMAND_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
