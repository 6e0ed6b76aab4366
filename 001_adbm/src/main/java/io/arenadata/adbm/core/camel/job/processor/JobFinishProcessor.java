/*
 * Finishes a job step in the action pipeline. getNewActionParam builds a JOB_FINISH action from
 * the previous action and keeps that action in a per-thread slot. process later reads it back to
 * report the parent action's status, marks the current action DONE and marks the job history
 * record done. The two methods share state only through that thread-local, so they must run in
 * that order on the same thread.
 */
package io.arenadata.adbm.core.camel.job.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class JobFinishProcessor extends AbstractFinishActionProcessor {
    private final JobService jobService;
    /**
     * Holds the action passed to the latest getNewActionParam call on this thread; process uses it
     * to find the parent action.
     */
    private final ThreadLocal<ActionEntity> previousAction = new ThreadLocal<>();

    protected JobFinishProcessor(ActionService actionService,
                                 ActionFactory actionFactory,
                                 JobService jobService,
                                 AggregationRepository aggregationRepository,
                                 CamelContext camelContext) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.jobService = jobService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Looks up the parent of the stored previous action; if nothing was stored on this thread,
        // no lookup happens and action stays null.
        ActionEntity action = previousAction.get() != null? actionService.get(previousAction.get().getParentId()) : null;
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        // With no parent found, the parent status falls back to DONE, so both headers then report
        // DONE.
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, action != null ? action.getStatus() : ActionStatus.DONE);
        // Needs the JOB_HISTORY_ID exchange property to be present; its longValue() is the id of
        // the job history record marked done.
        jobService.setDone(exchangeProcessor.getProperty(RequestAttribute.JOB_HISTORY_ID).longValue());
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Stored before the parameter is built so that a later process call on this thread can
        // reach this action's parent.
        this.previousAction.set(previousAction);
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.JOB_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
