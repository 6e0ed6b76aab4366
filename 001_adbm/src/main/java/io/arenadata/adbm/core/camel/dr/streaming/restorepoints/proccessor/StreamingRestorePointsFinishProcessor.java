/*
 * Final step of the restore-points route. It moves the stream to RESTORING and fills the finish
 * headers: this action always finishes DONE, while the parent's status comes from
 * checkForFailedActions on the action in the exchange body. The parent class is given
 * ACTION_ROUTE_STOP, and the step is recorded as DR_STREAMING_RESTORE_POINTS_FINISH.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor;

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
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class StreamingRestorePointsFinishProcessor extends AbstractFinishActionProcessor {
    private final StreamService streamService;

    public StreamingRestorePointsFinishProcessor(final ActionService actionService,
                                                 final ActionFactory actionFactory,
                                                 final AggregationRepository aggregationRepository,
                                                 final CamelContext camelContext,
                                                 final StreamService streamService) {
        // ACTION_ROUTE_STOP is the only route-specific value handed to the parent constructor; the
        // other arguments are the shared processor dependencies.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.streamService = streamService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        final StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        // The stream status is set to RESTORING before failed child actions are checked, so it
        // changes even when the parent ends up with a failed status.
        this.streamService.updateStatus(streamDetails.getId(), StreamStatus.RESTORING);

        // The body must be the current ActionEntity; any other body type makes this cast throw
        // ClassCastException.
        ActionEntity thisAction = (ActionEntity) exchangeProcessor.getBody();
        ActionStatus actionStatus = checkForFailedActions(thisAction);

        // This step always reports itself DONE, and only the parent header carries the aggregated
        // result from checkForFailedActions.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, actionStatus);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_STREAMING_RESTORE_POINTS_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
