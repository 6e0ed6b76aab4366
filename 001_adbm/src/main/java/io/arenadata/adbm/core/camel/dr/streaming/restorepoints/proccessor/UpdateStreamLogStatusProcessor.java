/*
 * Closes a completed recovery pass. It marks the stream's newest log entry DONE and copies
 * LATEST_RESTORE_POINT into LAST_SUCCESSFUL_RESTORE_POINT, which is the value
 * Resume2StreamingRestorePointsProcessor reads in immediate recovery mode. It needs the log entry
 * created by StartStreamingLatestRestorePointProcessor. The action is recorded as
 * DR_STREAMING_UPDATE_STREAM_LOG_STATUS.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.StreamService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class UpdateStreamLogStatusProcessor extends SimpleActionProcessor {
    private final StreamService streamService;

    public UpdateStreamLogStatusProcessor(ActionService actionService,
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
        // Finds the stream's newest log entry; with no entry at all, this throws
        // IllegalStateException naming the stream id instead of silently skipping the update.
        final StreamLogEntity lastStreamLog = streamService.getLatestStreamLog(streamDetails.getId())
                .orElseThrow(() -> new IllegalStateException(
                        String.format("Failed to find streamLog by streamId: %s", streamDetails.getId())));
        streamService.updateStreamLogStatus(lastStreamLog.getId(), StreamLogStatus.DONE);
        // The log is marked DONE before this copy, so a restore point is only stored as last
        // successful after its log status update has returned.
        exchangeProcessor.setProperty(RouteDataAttribute.LAST_SUCCESSFUL_RESTORE_POINT, exchangeProcessor.getProperty(RouteDataAttribute.LATEST_RESTORE_POINT));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_STREAMING_UPDATE_STREAM_LOG_STATUS)
                .asChildAction(asChildAction)
                .build();
    }
}
