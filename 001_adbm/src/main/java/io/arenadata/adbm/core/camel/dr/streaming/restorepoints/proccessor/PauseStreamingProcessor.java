/*
 * Pauses a restore-points stream and records the reason as one step of a processing route. process
 * marks the stream from the STREAM_DETAILS property as PAUSED through StreamService.
 * postProcessAction then fills the action result with operator guidance and flags the exchange as
 * one whose streaming can be continued. getNewActionParam gives the created action the type
 * DR_STREAMING_RESTORE_POINTS_PAUSED.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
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
public class PauseStreamingProcessor extends AbstractCommonActionProcessor {

    /**
     * Result text used when the exchange carries a STORAGE_ERROR header; it asks the operator to
     * make storage available and then choose Resume or Cancel.
     */
    private static final String STORAGE_ERROR = "Storage is unavailable. We can not bring cluster online in accordance to RP streaming error handling mode.\n" +
            "Please, make storage available. When error cause will be fixed you can continue streaming by Resume action.\n" +
            "If error is not fixable you can stop streaming by Cancel action.\n";
    /**
     * Result text for every other cause; it points to the previous action and the pg_log directory
     * for details.
     */
    private static final String DEFAULT_ERROR = "Some error happened in RP streaming process.\n" +
            "Stream was paused in accordance to RP streaming error handling mode.\n" +
            "Check previous action for details and gpdb logs in pg_log dir.\n" +
            "When error cause will be fixed you can continue streaming by Resume action.\n" +
            "If error is not fixable you can stop streaming by Cancel action.\n";

    private final StreamService streamService;

    public PauseStreamingProcessor(final ActionService actionService,
                                   final ActionFactory actionFactory,
                                   final AggregationRepository aggregationRepository,
                                   final CamelContext camelContext,
                                   StreamService streamService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.streamService = streamService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // Only the id of the stream details is used here, and StreamService performs the status
        // write.
        StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        streamService.updateStatus(streamDetails.getId(), StreamStatus.PAUSED);
    }

    @Override
    protected void postProcessAction(ActionEntity currentAction, ExchangeProcessor processor) {
        // Only the presence of the header picks the storage message; its value is never read. The
        // header is removed after use, so later steps on the same exchange no longer see a storage
        // error.
        if (processor.getNullableHeader(HeaderAttribute.STORAGE_ERROR).isPresent()) {
            currentAction.setResult(STORAGE_ERROR);
            processor.removeHeader(HeaderAttribute.STORAGE_ERROR);
        } else {
            currentAction.setResult(DEFAULT_ERROR);
        }
        // This is set in both branches, so every pause through this processor marks streaming as
        // continuable.
        processor.setHeader(HeaderAttribute.CAN_STREAMING_BE_CONTINUED, true);
        // The result text and the header are set before delegating, so the inherited
        // post-processing runs with them already in place.
        super.postProcessAction(currentAction, processor);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.DR_STREAMING_RESTORE_POINTS_PAUSED)
            .asChildAction(asChildAction)
            .build();
    }
}
