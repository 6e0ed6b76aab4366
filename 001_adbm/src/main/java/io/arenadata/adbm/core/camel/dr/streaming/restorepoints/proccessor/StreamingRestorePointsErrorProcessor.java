/*
 * Error handler for the restore-points route. It first marks the stream's most recent log entry
 * FAILED and then hands over to the default action error handling. The mark is best effort,
 * because the base handling in super.process must run even if the stream log cannot be updated.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor;

import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.service.job.JobService;
import io.vertx.core.Vertx;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class StreamingRestorePointsErrorProcessor extends DefaultActionErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(StreamingRestorePointsErrorProcessor.class);

    private final StreamService streamService;

    /**
     * The hostname comes from the eureka.instance.hostname property and is passed through to the
     * parent with the Vert.x instance and job service.
     */
    protected StreamingRestorePointsErrorProcessor(final ActionService actionService,
                                                   final Vertx vertx,
                                                   final JobService jobService,
                                                   @Value("${eureka.instance.hostname}") String hostname,
                                                   final StreamService streamService,
                                                   final AggregationRepository aggregationRepository,
                                                   final CamelContext camelContext) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.streamService = streamService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        // Any failure here is logged and swallowed so that the parent error handling below still
        // runs: missing stream details, a lookup error or a failed update.
        try {
            final StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
            // If the stream has no log entry yet, for example when the error came before
            // StartStreamingLatestRestorePointProcessor ran, ifPresent does nothing and no status
            // is changed.
            streamService.getLatestStreamLog(streamDetails.getId())
                    .ifPresent(streamLog -> streamService.updateStreamLogStatus(streamLog.getId(), StreamLogStatus.FAILED));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // Runs after the stream log attempt on every path, whether the mark succeeded, found
        // nothing or threw.
        super.process(exchangeProcessor, currentAction);
    }
}
