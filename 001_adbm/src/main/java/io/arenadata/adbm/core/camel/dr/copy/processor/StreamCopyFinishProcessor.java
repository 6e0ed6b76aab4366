/*
 * Finishes a disaster-recovery stream copy. It marks the current and parent actions DONE through
 * headers, sets the restore record to DONE and moves the stream to RESTORED. It reads the stream
 * details and the restore id from exchange properties, then updates them through RestoreService
 * and StreamService. Creating the finishing action of type DR_STREAM_COPY_FINISH and routing to
 * ACTION_ROUTE_STOP are left to the AbstractFinishActionProcessor base class.
 */
package io.arenadata.adbm.core.camel.dr.copy.processor;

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
public class StreamCopyFinishProcessor extends AbstractFinishActionProcessor {
    private final RestoreService restoreService;
    private final StreamService streamService;

    protected StreamCopyFinishProcessor(ActionService actionService,
                                        ActionFactory actionFactory,
                                        RestoreService restoreService,
                                        StreamService streamService,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext) {
        // ACTION_ROUTE_STOP is passed to the base class here, unlike the restart finish processor,
        // which passes ACTION_TERMINATE_ROUTE_STOP.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.restoreService = restoreService;
        this.streamService = streamService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);

        // Both finish statuses are always DONE. This processor has no path that reports a failure
        // status.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);

        // The property is unboxed into an int, so a missing RESTORE_ID property would throw a
        // NullPointerException before any status is updated.
        int restoreId = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID);

        // The restore record is updated first and the stream second, so if the stream update fails
        // the restore is already marked DONE.
        restoreService.updateStatus(restoreId, RestoreStatus.DONE);
        streamService.updateStatus(streamDetails.getId(), StreamStatus.RESTORED);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Builds the parameters the base class uses to create the finishing action, linked to the
        // previous action. asChildAction is passed through unchanged.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_STREAM_COPY_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
