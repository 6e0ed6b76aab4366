/*
 * Sets the stream named in STREAM_DETAILS to STREAMING, the status that
 * StreamingRestorePointsFinishProcessor later replaces with RESTORING. It reads only the stream
 * details property, and getNewActionParam records the step as a DR_STREAMING_UPDATE_STREAM_STATUS
 * action.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.StreamService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class UpdateStreamingStatusProcessor extends SimpleActionProcessor {
    private final StreamService streamService;

    /**
     * Takes the same shared processor dependencies as the other SimpleActionProcessor subclasses
     * plus the stream service, which is the only service used by process.
     */
    protected UpdateStreamingStatusProcessor(ActionService actionService,
                                             ActionFactory actionFactory,
                                             AggregationRepository aggregationRepository,
                                             CamelContext camelContext,
                                             StreamService streamService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.streamService = streamService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        final StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        // A single status write keyed by the stream id; the stream details must already be on the
        // exchange, since they are read with getProperty.
        streamService.updateStatus(streamDetails.getId(), StreamStatus.STREAMING);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Only the action type distinguishes this step's action from the other processors'
        // actions; previous-action linking and child nesting are passed through as given.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_STREAMING_UPDATE_STREAM_STATUS)
                .asChildAction(asChildAction)
                .build();
    }
}
