/*
 * Handles errors for the stream verify route. It marks the stream IMPOSSIBLE and then hands the
 * failed action to the inherited DefaultActionErrorProcessor handling. The status update is best
 * effort: any exception from it is logged and swallowed, so the inherited handling always runs.
 * The stream status is read first, and the write happens only when it is not already IMPOSSIBLE.
 * The hostname from the eureka.instance.hostname property is passed unchanged to the superclass.
 */
package io.arenadata.adbm.core.camel.dr.verify.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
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
public class StreamVerifyErrorProcessor extends DefaultActionErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(StreamVerifyErrorProcessor.class);
    private final StreamService streamService;

    protected StreamVerifyErrorProcessor(final ActionService actionService, final Vertx vertx, final JobService jobService,
                                         @Value("${eureka.instance.hostname}") final String hostname,
                                         final StreamService streamService,
                                         final AggregationRepository aggregationRepository,
                                         final CamelContext camelContext) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.streamService = streamService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor, final ActionEntity currentAction) {
        // The try block covers reading STREAM_DETAILS, the lookup and the update. A missing
        // property or a failed database call is only logged.
        try {
            final StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
            final StreamEntity stream = streamService.get(streamDetails.getId());
            // The status is written only when it is not already IMPOSSIBLE, so a second error on
            // the same stream causes no extra update.
            if(stream.getStatus() != StreamStatus.IMPOSSIBLE) {
                this.streamService.updateStatus(streamDetails.getId(), StreamStatus.IMPOSSIBLE);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // This call sits outside the try block, so it runs whether or not the status update
        // succeeded.
        super.process(exchangeProcessor, currentAction);
    }
}
