/*
 * Sends the terminate command for one stream by moving it from STREAMING to TERMINATING through
 * the stream service. A stream that is already TERMINATING is left as it is, and any other status
 * records a WARNING result with a fixed message. It also describes the action it is recorded
 * under: type DR_TERMINATE_COMMAND, chained to the previous action.
 */
package io.arenadata.adbm.core.camel.dr.terminate.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.StreamService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class TerminateStreamCommandProcessor extends SimpleActionProcessor {
    /**
     * Result text used with ActionStatus.WARNING when the stream is neither STREAMING nor
     * TERMINATING.
     */
    private static final String WRONG_STATUS_MESSAGE = "Cannot terminate stream.";
    private final StreamService streamService;

    public TerminateStreamCommandProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext,
                                           StreamService streamService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.streamService = streamService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The stream id comes from an exchange property set earlier in the flow and is read as an
        // int.
        int streamId = exchangeProcessor.getProperty(RequestAttribute.STREAM_ID).intValue();
        StreamEntity stream = streamService.get(streamId);
        // There are three cases. STREAMING becomes TERMINATING. TERMINATING matches neither
        // branch, so repeating the command changes nothing and records no warning. Every other
        // status leaves the stream untouched and records the warning.
        if (stream.getStatus().equals(StreamStatus.STREAMING)) {
            streamService.updateStatus(streamId, StreamStatus.TERMINATING);
        }
        else if (!stream.getStatus().equals(StreamStatus.TERMINATING)) {
            setResult(exchangeProcessor, WRONG_STATUS_MESSAGE, ActionStatus.WARNING);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_TERMINATE_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
