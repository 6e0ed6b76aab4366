/*
 * Serves as the shared base for the last step of an action route: it closes the current action and
 * its parent and may notify the requester. postProcessAction marks the exchange as the last
 * action, fills the execution path, and finishes the current action with
 * CURRENT_ACTION_FINISH_STATUS. It then finishes the parent with PARENT_ACTION_FINISH_STATUS. When
 * the release-lock flag is set and the parent itself has a parent, it sends a JSON
 * ActionResponseDto over the Vert.x event bus to the configured request route. A missing parent
 * action is an error.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.dto.action.ActionResponseDto;
import io.arenadata.adbm.core.exception.ActionDoesNotExistException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.verticle.ActionVerticle;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;
import io.vertx.core.Vertx;
import io.vertx.core.json.Json;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.camel.CamelContext;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.CURRENT_ACTION_FINISH_STATUS;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.IS_LAST_ACTION;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.IS_NEED_TO_RELEASE_ACTION_LOCK;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.PARENT_ACTION_FINISH_STATUS;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.REQUEST_EVENT_BUS_ROUTE;

/**
 * Common action processor for finishing parent action and send message to requester
 */
@Slf4j
public abstract class TerminateActionFinishProcessor extends AbstractCommonActionProcessor {
    /**
     * Kept as this class's own field for the parent-action lookup.
     */
    protected final ActionService actionService;
    protected final Vertx vertx;
    /**
     * Names the event bus route that receives the response; its path is the send address.
     */
    protected final RequestEventBusRoutes requestEventBusRoute;

    protected TerminateActionFinishProcessor(ActionService actionService,
                                             ActionFactory actionFactory,
                                             Vertx vertx,
                                             RequestEventBusRoutes requestEventBusRoute,
                                             AggregationRepository aggregationRepository,
                                             CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.actionService = actionService;
        this.vertx = vertx;
        this.requestEventBusRoute = requestEventBusRoute;
    }

    @Override
    protected void postProcessAction(final ActionEntity currentAction, final ExchangeProcessor processor) {
        // Set before the actions are finished, so later processing sees this as the final action.
        processor.setHeader(IS_LAST_ACTION, true);
        fillExecutionPath(processor);
        finishAction(currentAction, processor.getHeader(CURRENT_ACTION_FINISH_STATUS));
        // Looks up the parent by the current action's parent id; a null result takes the else
        // branch and throws.
        Optional.ofNullable(actionService.get(currentAction.getParentId()))
                .ifPresentOrElse(parentAction -> {
                    finishAction(parentAction, processor.getHeader(PARENT_ACTION_FINISH_STATUS));
                    // The flag is removed as it is read, so it does not carry over to later
                    // processing; if it is absent, no lock release is done.
                    val isNeedToReleaseLock = processor.<Boolean>removeNullableHeader(IS_NEED_TO_RELEASE_ACTION_LOCK)
                            .orElse(false);
                    // The route header is set whether or not a message is sent below.
                    processor.setHeader(REQUEST_EVENT_BUS_ROUTE, requestEventBusRoute);
                    // Both must hold, for example a true flag on a top-level parent (null parent
                    // id) sends nothing.
                    if (isNeedToReleaseLock && parentAction.getParentId() != null) {
                        // Runs before the send so the exchange state reflects the route before the
                        // response leaves.
                        ActionVerticle.setExchangeIsDeletedIfNeeded(requestEventBusRoute, processor);
                        vertx.eventBus().send(requestEventBusRoute.getPath(),
                                Json.encode(new ActionResponseDto(currentAction.getClusterId(),
                                        parentAction,
                                        getRouteResponse(processor))));
                        log.info("Terminate action with id {} is sent to [{}] route",
                                parentAction.getId(), requestEventBusRoute.getPath());
                    }
                }, () -> {
                    // Throwing from the else branch lets the error leave postProcessAction after
                    // the current action has already been finished.
                    throw new ActionDoesNotExistException(currentAction.getClusterId(), currentAction.getParentId());
                });
    }
}
