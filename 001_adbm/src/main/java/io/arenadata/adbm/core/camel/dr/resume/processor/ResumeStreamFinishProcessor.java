/*
 * Closes the resume action. It copies the current action status, DONE when the header is absent,
 * into both the current and the parent finish-status headers, and flags the action lock for
 * release. When a follow-up action is created, it has type DR_FINISH_RESUME and keeps the previous
 * action and the child flag passed in.
 */
package io.arenadata.adbm.core.camel.dr.resume.processor;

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
public class ResumeStreamFinishProcessor extends AbstractFinishActionProcessor {

    public ResumeStreamFinishProcessor(ActionService actionService,
                                       ActionFactory actionFactory,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext) {
        // The terminate-stop event bus route is handed to the superclass together with the shared
        // services.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_TERMINATE_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Example: a FAILED current status becomes both finish statuses; with no header, both
        // become DONE.
        ActionStatus actionStatus = (ActionStatus) exchangeProcessor.getNullableHeader(HeaderAttribute.CURRENT_ACTION_STATUS)
                .orElse(ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, actionStatus);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, actionStatus);
        // Set on every run, whatever the status.
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_TO_RELEASE_ACTION_LOCK, true);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The caller decides whether the new action is a child; this processor only passes the
        // flag through.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_FINISH_RESUME)
                .asChildAction(asChildAction)
                .build();
    }
}
