/*
 * Finishes the terminate action by copying the current action status into the finish-status
 * headers of both the current and the parent action, falling back to DONE. It also sets the flag
 * asking for the action lock to be released. The base class is given the
 * ACTION_TERMINATE_ROUTE_STOP event-bus route. The recorded action type is DR_FINISH_TERMINATE.
 */
package io.arenadata.adbm.core.camel.dr.terminate.processor;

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

@Slf4j
@Component
public class TerminateStreamFinishProcessor extends AbstractFinishActionProcessor {
    public TerminateStreamFinishProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        // The event-bus route constant is the only argument that differs from the services passed
        // straight through.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_TERMINATE_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // If CURRENT_ACTION_STATUS is absent the action finishes as DONE, and any status already
        // in the header is kept. A header holding a value that is not an ActionStatus fails the
        // cast, and that exception goes to the route's error handler.
        ActionStatus actionStatus = (ActionStatus) exchangeProcessor.getNullableHeader(HeaderAttribute.CURRENT_ACTION_STATUS).orElse(ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, actionStatus);
        // The parent gets the same status as the child, so a child result such as a warning
        // becomes the parent's outcome too.
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, actionStatus);
        // Set on every finish, whether or not a terminate command was sent.
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_TO_RELEASE_ACTION_LOCK, true);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_FINISH_TERMINATE)
                .asChildAction(asChildAction)
                .build();
    }
}
