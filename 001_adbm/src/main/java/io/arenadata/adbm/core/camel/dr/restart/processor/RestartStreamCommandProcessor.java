/*
 * Issues the restart command for a disaster-recovery stream. It supplies its route, error message,
 * action type and target stream status to AbstractContinueStreamCommandProcessor, which runs the
 * command. Every value returned here is a constant and does not depend on the exchange.
 */
package io.arenadata.adbm.core.camel.dr.restart.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.AbstractContinueStreamCommandProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.StreamService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class RestartStreamCommandProcessor extends AbstractContinueStreamCommandProcessor {
    /**
     * Returned by getErrorMessage. It is the message used when the stream's status does not allow
     * a restart.
     */
    private static final String WRONG_STATUS_MESSAGE = "Cannot restart stream.";

    public RestartStreamCommandProcessor(ActionService actionService,
                                         ActionFactory actionFactory,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext,
                                         StreamService streamService,
                                         ActionProducer actionProducer,
                                         ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext, streamService, actionProducer, clusterService);
    }

    @Override
    public String getTargetRoute(ExchangeProcessor exchangeProcessor, ExchangeProcessor targetRouteExchangeProcessor) {
        // Both exchange arguments are ignored, so the restart always goes to this fixed route.
        return "direct:drStreamingRestorePoints_restartStreaming";
    }

    @Override
    public String getErrorMessage() {
        return WRONG_STATUS_MESSAGE;
    }

    @Override
    public ActionType getActionType() {
        return ActionType.DR_RESTART_COMMAND;
    }

    @Override
    public StreamStatus getStreamStatus(String targetRoute) {
        // The stream is set to COPYING whatever target route is passed in.
        return StreamStatus.COPYING;
    }
}
