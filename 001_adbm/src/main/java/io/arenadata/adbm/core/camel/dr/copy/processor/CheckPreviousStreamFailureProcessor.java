/*
 * When a parallel mirror restore is requested, checks whether an earlier stream of the same copy
 * configuration failed. If it did, the request is switched to sequential mode. Both inputs come
 * from exchange properties, and the change is made on the request object itself.
 */
package io.arenadata.adbm.core.camel.dr.copy.processor;

import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;

import lombok.RequiredArgsConstructor;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class CheckPreviousStreamFailureProcessor implements Processor {
    private static final Logger log = LoggerFactory.getLogger(CheckPreviousStreamFailureProcessor.class);

    private final StreamService streamService;

    @Override
    public void process(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        RestoreRequestCamelDto restoreRequest = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);

        // Only PARALLEL requests are examined. Any other mode, including null, returns at once
        // without querying the stream service.
        if (restoreRequest.getMirrorRestoreMode() != MirrorRestoreModeDto.PARALLEL) {
            return;
        }

        // The lookup is keyed by the copy configuration id together with the current stream's id.
        boolean hasPreviousFailure = streamService.hasPreviousFailedStream(
                streamDetails.getCopyConfigId(),
                streamDetails.getId()
        );

        if (hasPreviousFailure) {
            log.warn("previous stream for copy config {} ended with down status; " +
                    "forcing sequential mirror recovery for rebuild mirrors and avoid inconsistent configuration state. Original mode: PARALLEL",
                    streamDetails.getCopyConfigId());
            // This changes the request object that was read from the exchange property, so no
            // property has to be set again afterwards.
            restoreRequest.setMirrorRestoreMode(MirrorRestoreModeDto.SEQUENTIAL);
        }
    }
}
