/*
 * Cancels a DR stream when it is paused. The stream id and target cluster id come from exchange
 * properties, and the stream details are loaded by that id. A PAUSED stream is marked CANCELLED.
 * Its stored exchange is then fetched from the aggregation repository by cluster id and the route
 * id of the action that started the stream. If that exchange is found, the route's last action is
 * closed as DONE and the exchange is sent to the streaming restore points last-resort error
 * endpoint. If it is missing, the result is FAILED. An already CANCELLED stream is left untouched
 * with no result set, and any other status gets a WARNING.
 */
package io.arenadata.adbm.core.camel.dr.cancel.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.restorepoints.StreamingRestorePointsRouteConfiguration;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.StreamService;

import java.util.List;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.springframework.stereotype.Component;

@Component
public class CancelStreamCommandProcessor extends SimpleActionProcessor {
    private static final String WRONG_STATUS_MESSAGE = "Cannot cancel stream.";

    private final StreamService streamService;
    private final ActionProducer actionProducer;
    private final StreamingRestorePointsRouteConfiguration streamingRestorePointsRouteConfiguration;

    public CancelStreamCommandProcessor(
            ActionService actionService,
            ActionFactory actionFactory,
            AggregationRepository aggregationRepository,
            CamelContext camelContext,
            StreamService streamService,
            ActionProducer actionProducer,
            StreamingRestorePointsRouteConfiguration streamingRestorePointsRouteConfiguration
    ) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.streamService = streamService;
        this.actionProducer = actionProducer;
        this.streamingRestorePointsRouteConfiguration = streamingRestorePointsRouteConfiguration;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The ids are read as boxed numbers and narrowed to int for the service and repository
        // lookups.
        int streamId = exchangeProcessor.getProperty(RequestAttribute.STREAM_ID).intValue();
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();

        StreamDetailsEntity streamEntity = streamService.getDetails(streamId);

        if (streamEntity.getStatus().equals(StreamStatus.PAUSED)) {
            // The status changes before the exchange lookup, so the stream stays CANCELLED even
            // when the lookup below fails and the result is FAILED.
            streamService.updateStatus(streamId, StreamStatus.CANCELLED);

            // The action id is stored as a string. A malformed value makes UUID.fromString throw,
            // and the route's exception handler then sends the exchange to the cancel error route.
            ActionEntity actionEntity = actionService.get(UUID.fromString(streamEntity.getActionId()));
            Exchange exchange = aggregationRepository
                    .get(exchangeProcessor.getExchange().getContext(), clusterId, actionEntity.getRouteId());

            if (exchange != null) {
                ActionEntity lastRouteAction = actionService.getLastRouteAction(actionEntity.getRouteId());
                // Only the most recent action of the stream's route is marked DONE; earlier
                // actions keep their status.
                actionService.updateStatusPg(List.of(lastRouteAction.getId()), ActionStatus.DONE);
                actionProducer.produceVersioned("direct:drStreamingRestorePoints_errorLastResort", exchange);
            } else {
                setResult(exchangeProcessor,
                        "Couldn't find previous exchange"
                                + "cluster id: " + clusterId
                                + " stream id: " + streamId,
                        ActionStatus.FAILED);
            }
        } else if (!streamEntity.getStatus().equals(StreamStatus.CANCELLED)) {
            setResult(exchangeProcessor,
                    WRONG_STATUS_MESSAGE,
                    ActionStatus.WARNING);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_CANCEL_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
