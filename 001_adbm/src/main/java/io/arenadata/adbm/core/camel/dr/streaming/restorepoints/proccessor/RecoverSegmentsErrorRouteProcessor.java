/*
 * Error handler for the segment-recovery step of restore-points streaming. Before the inherited
 * error processing runs, it copies the stream's error handling mode into a header. It also marks
 * the stream's latest log entry FAILED unless that entry is already DONE. After processing, it
 * only saves the error action.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingErrorHandlingMode;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.service.job.JobService;
import io.vertx.core.Vertx;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RecoverSegmentsErrorRouteProcessor extends DefaultActionErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(RecoverSegmentsErrorRouteProcessor.class);

    private final StreamService streamService;

    protected RecoverSegmentsErrorRouteProcessor(final ActionService actionService,
                                                 final Vertx vertx,
                                                 final JobService jobService,
                                                 @Value("${eureka.instance.hostname}") String hostname,
                                                 final AggregationRepository aggregationRepository,
                                                 final CamelContext camelContext,
                                                 StreamService streamService) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.streamService = streamService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);

        StreamingErrorHandlingMode streamingErrorHandlingMode = streamDetails.getErrorHandlingMode();
        // The mode is taken from the stream details on the exchange and exposed as a header to the
        // steps that follow.
        exchangeProcessor.setHeader(HeaderAttribute.STREAMING_ERROR_HANDLING_MODE, streamingErrorHandlingMode);

        // Only the newest log entry is examined. An entry already DONE keeps its status and any
        // other status becomes FAILED; when the stream has no log entry, nothing is written.
        streamService.getLatestStreamLog(streamDetails.getId())
            .filter(streamLog -> streamLog.getStatus() != StreamLogStatus.DONE)
            .ifPresent(streamLog -> streamService.updateStreamLogStatus(streamLog.getId(), StreamLogStatus.FAILED));

        // The stream state is updated before delegating, so it is already recorded even if the
        // inherited processing throws.
        super.process(exchangeProcessor, currentAction);
    }

    @Override
    protected void postProcessAction(Exchange exchange, ActionEntity errorAction) {
        actionService.save(errorAction);
    }
}
