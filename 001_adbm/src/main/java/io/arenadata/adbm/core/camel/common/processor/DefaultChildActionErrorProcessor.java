/*
 * Error handler for child actions. process marks the failing child FAILED unless it is STOPPED or
 * DONE, and writes the configured event bus route into REQUEST_EVENT_BUS_ROUTE.
 * processParentAction then fails the parent and saves it. When that parent has no parent id of its
 * own, processParentAction also renders the collected execution path into a diagram stored on the
 * parent and flags the exchange with IS_LAST_ACTION.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.ExecutionPathInfo;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.core.utils.DrawioDiagramCreator;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;
import io.vertx.core.Vertx;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Primary
@Component
public class DefaultChildActionErrorProcessor extends AbstractErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(DefaultChildActionErrorProcessor.class);
    /**
     * The route written into REQUEST_EVENT_BUS_ROUTE on every error. It is fixed for the life of
     * the instance.
     */
    private final RequestEventBusRoutes requestEventBusRoute;

    @Autowired
    public DefaultChildActionErrorProcessor(ActionService actionService, Vertx vertx, JobService jobService, @Value("${eureka.instance.hostname}") String hostname, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.requestEventBusRoute = RequestEventBusRoutes.ACTION_ROUTE_STOP;
    }

    public DefaultChildActionErrorProcessor(ActionService actionService,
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
        // Same rule as the other error handlers: STOPPED and DONE are kept, and any other status
        // becomes FAILED.
        if (currentAction.getStatus() != ActionStatus.STOPPED &&
                currentAction.getStatus() != ActionStatus.DONE) {
            currentAction.setStatus(ActionStatus.FAILED);
        }
        // Set on every call, whatever status the child ends with.
        exchangeProcessor.setHeader(HeaderAttribute.REQUEST_EVENT_BUS_ROUTE, requestEventBusRoute);

        currentAction.setUpdateTime(finishDateTime);
    }

    /**
     * The parent is set to FAILED unconditionally, whatever its current status. This differs from
     * the child, whose STOPPED or DONE status is preserved.
     */
    @Override
    protected void processParentAction(ExchangeProcessor exchangeProcessor,
                                       ActionEntity childAction,
                                       ActionEntity parentAction) {
        log.info("Setting parent action {} status to {}", parentAction,
                ActionStatus.FAILED);
        parentAction.setStatus(ActionStatus.FAILED);
        // Records which step broke the parent, using the child's type constant name, for example
        // DOWNLOAD_AGENT_FILES.
        parentAction.setLastStep(childAction.getType().name());
        // This timestamp comes from AppConfiguration.SYSTEM_CLOCK, while process uses
        // LocalDateTime.now(ZoneOffset.UTC).
        parentAction.setUpdateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
        // Runs before the EXECUTION_PATH header is read below.
        fillExecutionPath(exchangeProcessor);
        // Only a root parent, one with no parentId, gets the diagram and the IS_LAST_ACTION flag.
        // A nested parent only has its status, last step and time updated.
        if (parentAction.getParentId() == null) {
            // Catching Throwable means any failure while building the diagram is only logged. That
            // includes getHeader throwing IllegalStateException when EXECUTION_PATH is absent. The
            // IS_LAST_ACTION header and the save below still run.
            try {
                Map<ExecutionPathInfo.ExecutionKey, List<ExecutionPathInfo>> executionPath = exchangeProcessor.getHeader(HeaderAttribute.EXECUTION_PATH);
                String diagram = DrawioDiagramCreator.create(executionPath);
                parentAction.setExecutionTree(diagram);
            } catch (Throwable e) {
                log.warn("Couldn't generate route diagram: " + e.getMessage(), e);
            }
            exchangeProcessor.setHeader(HeaderAttribute.IS_LAST_ACTION, true);
        }
        // Saved in both branches, after all changes to the parent are made.
        actionService.save(parentAction);
    }

}
