/*
 * Finishes a disaster-recovery streaming run. The finished action arrives in the exchange body and
 * the stream details in an exchange property. The step reports its finish statuses in headers,
 * then marks the restore record DONE and the stream RESTORED. getNewActionParam describes a
 * DR_STREAMING_FINISH action linked to the previous action, either as a child of it or not.
 */
package io.arenadata.adbm.core.camel.dr.streaming.cluster.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class StreamingFinishProcessor extends AbstractFinishActionProcessor {
    /**
     * Used only to move the restore record, found by its id, to DONE.
     */
    private final RestoreService restoreService;
    /**
     * Used only to move the stream, found by its details id, to RESTORED.
     */
    private final StreamService streamService;

    protected StreamingFinishProcessor(final ActionService actionService,
                                       final ActionFactory actionFactory,
                                       final RestoreService restoreService,
                                       final StreamService streamService,
                                       final AggregationRepository aggregationRepository,
                                       final CamelContext camelContext) {
        // Hands the shared services and the ACTION_ROUTE_STOP route name to the base class, which
        // this class does not use again.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.restoreService = restoreService;
        this.streamService = streamService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        ActionEntity thisAction = (ActionEntity) exchangeProcessor.getBody();

        // The parent's status comes from checking this action for failed actions, so it can differ
        // from the current action's status.
        ActionStatus actionStatus = checkForFailedActions(thisAction);

        // The current step is always reported DONE, whatever the failure check above returned.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, actionStatus);

        // The restore id property is read as a number and narrowed to int for the restore service.
        int restoreId = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID).intValue();
        // The restore is updated before the stream, so if this call throws, the stream status is
        // left unchanged.
        restoreService.updateStatus(restoreId, RestoreStatus.DONE);
        streamService.updateStatus(streamDetails.getId(), StreamStatus.RESTORED);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction,
                                                  final boolean asChildAction) {
        // Only the previous action, the fixed type and the child flag are set; other builder
        // fields keep their defaults.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_STREAMING_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
