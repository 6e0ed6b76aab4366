/*
 * Error handler for common actions. Like the child handler, it marks the current action FAILED
 * unless the action is STOPPED or DONE, sets the update time in UTC, and writes the configured
 * route into REQUEST_EVENT_BUS_ROUTE. Unlike the child handler, its processParentAction does
 * nothing, so a parent action is never changed or saved here.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;
import io.vertx.core.Vertx;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Primary
@Component
public class DefaultCommonActionErrorProcessor extends AbstractErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(DefaultCommonActionErrorProcessor.class);
    /**
     * The event bus route placed on the message for every handled error.
     */
    private final RequestEventBusRoutes requestEventBusRoute;

    @Autowired
    public DefaultCommonActionErrorProcessor(ActionService actionService, Vertx vertx, JobService jobService, @Value("${eureka.instance.hostname}") String hostname, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.requestEventBusRoute = RequestEventBusRoutes.ACTION_ROUTE_STOP;
    }

    public DefaultCommonActionErrorProcessor(ActionService actionService,
                                             Vertx vertx,
                                             JobService jobService,
                                             @Value("${eureka.instance.hostname}") String hostname,
                                             AggregationRepository aggregationRepository,
                                             CamelContext camelContext,
                                             RequestEventBusRoutes requestEventBusRoute) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.requestEventBusRoute = requestEventBusRoute;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        LocalDateTime finishDateTime = LocalDateTime.now(ZoneOffset.UTC);
        // STOPPED and DONE survive an error. Every other status is replaced by FAILED.
        if (currentAction.getStatus() != ActionStatus.STOPPED &&
                currentAction.getStatus() != ActionStatus.DONE) {
            currentAction.setStatus(ActionStatus.FAILED);
        }
        // The header is set regardless of the resulting status. This method only changes the
        // entity and the header; it does not save the action.
        exchangeProcessor.setHeader(HeaderAttribute.REQUEST_EVENT_BUS_ROUTE, requestEventBusRoute);
        currentAction.setUpdateTime(finishDateTime);
    }

    /**
     * Deliberately empty: the parent, if one exists, keeps its status and is not saved by this
     * handler.
     */
    @Override
    protected void processParentAction(ExchangeProcessor exchangeProcessor,
                                       ActionEntity childAction,
                                       ActionEntity parentAction) {

    }

}
