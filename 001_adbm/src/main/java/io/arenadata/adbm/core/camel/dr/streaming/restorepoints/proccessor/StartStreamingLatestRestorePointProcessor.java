/*
 * Opens a stream log entry with status INIT for recovery from the restore point that
 * Resume2StreamingRestorePointsProcessor placed in LATEST_RESTORE_POINT, so it must run after that
 * step. That entry is the "latest stream log" that UpdateStreamLogStatusProcessor later marks
 * DONE, or that StreamingRestorePointsErrorProcessor marks FAILED. The action is recorded as
 * DR_STREAMING_START_STREAMING_LATEST_RESTORE_POINT.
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
import io.arenadata.adbm.core.repository.pg.dto.StreamLogCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.StreamService;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class StartStreamingLatestRestorePointProcessor extends SimpleActionProcessor {
    private final StreamService streamService;

    public StartStreamingLatestRestorePointProcessor(ActionService actionService,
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
        // Both properties are read with getProperty, not getNullableProperty, so this step depends
        // on the stream details and the chosen restore point already being on the exchange.
        final RestorePointEntity restorePoint = exchangeProcessor.getProperty(RouteDataAttribute.LATEST_RESTORE_POINT);
        // The log copies the restore point's id, name and creation time; rpTime keeps the creation
        // LocalDateTime's fields unchanged. recoveryStart is the current wall-clock time in UTC.
        final StreamLogCreateDto streamLog = StreamLogCreateDto.builder()
                .streamId(streamDetails.getId())
                .rpId(restorePoint.getId())
                .status(StreamLogStatus.INIT)
                .rpName(restorePoint.getRpName())
                .rpTime(Timestamp.valueOf(restorePoint.getCreationTime()))
                .recoveryStart(Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC)))
                .build();

        // Persisting here makes this entry the newest log for the stream, which is what the later
        // status updates look up by stream id.
        streamService.createStreamLog(streamLog);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_STREAMING_START_STREAMING_LATEST_RESTORE_POINT)
                .asChildAction(asChildAction)
                .build();
    }
}
