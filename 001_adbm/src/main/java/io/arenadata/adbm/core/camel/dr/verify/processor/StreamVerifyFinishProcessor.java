/*
 * Runs as the final step of a successful stream verify route. It sets the stream to READY and
 * marks both the current and the parent action to finish as DONE through exchange headers. The
 * stream id comes from the STREAM_DETAILS request property. The status is overwritten without
 * first reading the stream's current status, unlike StreamVerifyErrorProcessor. Service, factory,
 * repository and context are passed to AbstractFinishActionProcessor together with
 * RequestEventBusRoutes.ACTION_ROUTE_STOP. getNewActionParam records the step as
 * DR_STREAM_VERIFY_FINISH.
 */
package io.arenadata.adbm.core.camel.dr.verify.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("streamVerifyFinishProcessor")
public class StreamVerifyFinishProcessor extends AbstractFinishActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(StreamVerifyFinishProcessor.class);

    private final StreamService streamService;

    public StreamVerifyFinishProcessor(ActionService actionService,
                                       ActionFactory actionFactory,
                                       StreamService streamService,
                                       final AggregationRepository aggregationRepository,
                                       final CamelContext camelContext) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.streamService = streamService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // A failed READY update is logged and thrown on, so the route's error handling runs and
        // the actions are not finished as DONE.
        try {
            final StreamDetailsEntity stream = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
            // READY is written unconditionally, whatever status the stream had before.
            this.streamService.updateStatus(stream.getId(), StreamStatus.READY);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }
        // Both finish statuses are set only after the READY update has returned. A stream whose
        // status could not be changed never gets its actions marked DONE here.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_STREAM_VERIFY_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
