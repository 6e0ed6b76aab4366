/*
 * Handles a failed action inside a Camel route. It loads the failed action named by the ACTION_ID
 * header and derives an error result from the caught exception when none is recorded. A subclass
 * then does type-specific handling, after which this processor is added to the execution-path
 * header and the action is saved. If the action has a parent, the exchange is re-pointed at the
 * parent so error handling continues upward. Otherwise the job history is marked failed and one
 * error response per recorded cluster lock is sent on the Vert.x event bus. Any exception along
 * the way is logged and swallowed.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.core.camel.common.ExecutionPathInfo;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.dto.action.ActionErrorResponseDto;
import io.arenadata.adbm.core.model.cluster.RouteClusterLockInfo;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.core.tools.annotation.AroundErrorAction;
import io.arenadata.adbm.core.ui.model.AdbmApiErrorDto;
import io.arenadata.adbm.core.utils.DrawioDiagramCreator;
import io.arenadata.adbm.core.utils.ErrorUtil;
import io.arenadata.adbm.core.verticle.ActionVerticle;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;
import io.vertx.core.Vertx;
import io.vertx.core.json.Json;
import lombok.RequiredArgsConstructor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiredArgsConstructor
public abstract class AbstractErrorProcessor implements Processor {
    private static final Logger log = LoggerFactory.getLogger(AbstractErrorProcessor.class);

    protected final ActionService actionService;
    private final Vertx vertx;
    private final JobService jobService;
    private final String backupManagerHost;
    private final AggregationRepository aggregationRepository;
    private final CamelContext camelContext;

    @Override
    public void process(Exchange exchange) throws Exception {
        // Any exception thrown below is logged and swallowed, so this method never propagates it
        // back into the route.
        try {
            ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
            UUID errorActionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
            ActionEntity errorAction = actionService.get(errorActionId);
            Exception exception = exchange
                    .getProperty(Exchange.EXCEPTION_CAUGHT, Exception.class);

            // With no stored action under the id, the exchange is left as it is: the
            // caught-exception property stays set and nothing is saved or added to the repository.
            if (errorAction == null) {
                log.warn("Couldn't find error action by id {}, got exception", errorActionId, exception);
                return;
            }

            String errorResult = errorAction.getResult();
            // A result already on the action wins; the exception is turned into a result only when
            // none was recorded, so an earlier message is not overwritten.
            if (exception != null && errorResult == null) {
                errorResult = ErrorUtil.getErrorResult(exception, backupManagerHost);
                errorAction.setResult(errorResult);
            }

            // Header precedence is the action's result, then an error message already on the
            // header, then the literal "UNKNOWN".
            exchangeProcessor.setHeader(HeaderAttribute.ACTION_ERROR_MESSAGE, errorResult != null
                    ? errorResult :
                exchangeProcessor.getNullableHeader(HeaderAttribute.ACTION_ERROR_MESSAGE).orElse("UNKNOWN"));

            exchangeProcessor.setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS, ActionEntity.class.getName());
            // The subclass hook runs before postProcessAction saves the action, so changes it
            // makes to the action are persisted.
            process(exchangeProcessor, errorAction);
            postProcessAction(exchange, errorAction);
            // The exception property is cleared before the exchange may be stored, so the stored
            // exchange does not carry it.
            exchange.removeProperty(Exchange.EXCEPTION_CAUGHT);
            // A missing EXCHANGE_IS_DELETED header counts as false, so the exchange is stored
            // under its cluster and route unless a step explicitly flagged it.
            if (!exchangeProcessor.getNullableHeader(HeaderAttribute.EXCHANGE_IS_DELETED).orElse(false)) {
                aggregationRepository.add(errorAction.getClusterId(), errorAction.getRouteId(), exchange);
            }
            exchangeProcessor.removeNullableHeader(HeaderAttribute.ERROR_ACTION_ID);
            log.debug("Processed error action: {}", errorAction);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Type-specific error handling; it gets the already loaded action after the error message
     * header has been set.
     */
    @AroundErrorAction
    protected abstract void process(ExchangeProcessor exchangeProcessor, ActionEntity errorAction);

    /**
     * Records this step in the execution path. For a top-level action it also marks the final step
     * as the error point and renders the path into the action's execution tree. Diagram failures
     * are only logged, so the action is still saved. After saving, control passes either to the
     * parent or to final error reporting.
     */
    protected void postProcessAction(Exchange exchange, ActionEntity errorAction) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        fillExecutionPath(exchangeProcessor);

        if(errorAction.getParentId() == null) {
            try {
                Map<ExecutionPathInfo.ExecutionKey, List<ExecutionPathInfo>> executionPath
                        = exchangeProcessor.getHeader(HeaderAttribute.EXECUTION_PATH);

                // Reducing with (f, s) -> s keeps the last key in iteration order, which is the
                // latest route when the map keeps insertion order, as the LinkedHashMap created in
                // fillExecutionPath does.
                Optional<ExecutionPathInfo.ExecutionKey> lastExecutionStep = executionPath.keySet().stream()
                        .reduce((f, s) -> s);
                if (lastExecutionStep.isPresent()) {
                    List<ExecutionPathInfo> lastStepPath = executionPath.get(lastExecutionStep.get());
                    // Flags the last processor entry of that latest route as the place where the
                    // error surfaced.
                    lastStepPath.get(lastStepPath.size() - 1).setError(true);
                }

                String diagram = DrawioDiagramCreator.create(executionPath);
                errorAction.setExecutionTree(diagram);
            } catch (Throwable throwable) {
                log.warn("Couldn't generate route diagram: " + throwable.getMessage(), throwable);
            }
        }

        actionService.save(errorAction);
        getParentAction(errorAction).ifPresentOrElse(
                parentAction -> processParentAction(exchangeProcessor, errorAction, parentAction),
                () -> finishErrorProcessing(exchangeProcessor, errorAction)
        );
    }

    /**
     * When the parent belongs to another cluster, the current exchange takes over the properties
     * and headers of the parent's stored exchange. Because setHeaders replaces every header, the
     * filtered ACTION_ERROR_MESSAGE ends up absent afterwards. In every case the parent is saved
     * and becomes the exchange's action and body, so the route continues with it.
     */
    protected void processParentAction(ExchangeProcessor exchangeProcessor, ActionEntity errorAction, ActionEntity parentAction) {
        if(!errorAction.getClusterId().equals(parentAction.getClusterId())) {
            final Exchange parentExchange = aggregationRepository.get(camelContext
                    , parentAction.getClusterId().intValue()
                    , parentAction.getRouteId());

            final Exchange exchange = exchangeProcessor.getExchange();
            // All current properties are removed first, so after the copy below only the parent's
            // properties remain.
            exchange.getProperties().keySet().forEach(exchange::removeProperty);
            exchange.getIn().setHeaders(parentExchange.getIn().getHeaders().entrySet().stream()
                    .filter(entry -> !entry.getKey().equals(HeaderAttribute.ACTION_ERROR_MESSAGE.getName()))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));

            parentExchange.getProperties().forEach(exchange::setProperty);
        }

        // The parent remembers the type of the child that failed as its last step.
        parentAction.setLastStep(errorAction.getType().name());
        actionService.save(parentAction);
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_ID, parentAction.getId());
        exchangeProcessor.setBody(parentAction);
    }

    /**
     * Ends the chain for an action without a parent. It drops ACTION_ID and clears the body, then
     * builds a CORE_ERROR response carrying the cluster id and the action. If a JOB_HISTORY_ID
     * property is present, that job is marked with the error message before the responses go out.
     */
    private void finishErrorProcessing(ExchangeProcessor exchangeProcessor, ActionEntity errorAction) {
        UUID actionId = exchangeProcessor.removeHeader(HeaderAttribute.ACTION_ID);
        log.info("Error processing finished for action {}.", actionId);
        exchangeProcessor.getExchange().getIn().setBody(null);
        // The "Unknown error" fallback applies only when the header is absent.
        String errorMessage = exchangeProcessor.getNullableHeader(HeaderAttribute.ACTION_ERROR_MESSAGE)
                .orElse("Unknown error");
        ActionErrorResponseDto errorResponse =
                new ActionErrorResponseDto(errorAction.getClusterId().intValue(),
                        errorAction,
                        new AdbmApiErrorDto(errorMessage, null, InternalCoreApiCode.CORE_ERROR.getValue()));
        exchangeProcessor.getNullableProperty(RequestAttribute.JOB_HISTORY_ID)
                .ifPresent(id -> jobService.setError(id, errorMessage));
        processRouteActionError(exchangeProcessor, errorAction, errorResponse);
    }

    /**
     * Walks the route's cluster locks from last to first and sends one error response per lock.
     * BINARY_BACKUP_ACTION_TERMINATION uses the terminate error route, and any other lock uses the
     * general action error route. For locks [A, BINARY_BACKUP_ACTION_TERMINATION], the terminate
     * route is sent first, then the general one. An empty lock list sends nothing.
     */
    private void processRouteActionError(ExchangeProcessor exchangeProcessor,
                                         ActionEntity errorAction, ActionErrorResponseDto errorResponse) {
        RouteClusterLockInfo routeClusterLockInfo = exchangeProcessor.getHeader(HeaderAttribute.ROUTE_CLUSTER_LOCK_INFO);
        for (int i = routeClusterLockInfo.getLocks().size() - 1; i >= 0; i--) {
            ClusterLockType lockType = routeClusterLockInfo.getLocks().get(i);
            RequestEventBusRoutes errorRoute = RequestEventBusRoutes.ACTION_ROUTE_ERROR;
            if (lockType == ClusterLockType.BINARY_BACKUP_ACTION_TERMINATION) {
                errorRoute = RequestEventBusRoutes.ACTION_TERMINATE_ROUTE_ERROR;
            }

            ActionVerticle.setExchangeIsDeletedIfNeeded(errorRoute, exchangeProcessor);
            sendResponseErrorAction(errorAction, errorResponse, errorRoute.getPath());
        }
    }

    /**
     * Empty when parentId is null, and also when the lookup returns null, since Optional.map turns
     * a null result into empty.
     */
    private Optional<ActionEntity> getParentAction(ActionEntity errorAction) {
        return Optional.ofNullable(errorAction.getParentId())
                .map(actionService::get);
    }

    private void sendResponseErrorAction(ActionEntity errorAction, ActionErrorResponseDto errorResponse,
                                         String requestErrorEventBusRoute) {
        // The response is JSON-encoded and delivered with send, i.e. point-to-point rather than
        // published to all consumers.
        vertx.eventBus().send(requestErrorEventBusRoute, Json.encode(errorResponse));
        log.info("Action type {}, id {} is sent to response route {}", errorAction.getType(), errorAction.getId(),
                requestErrorEventBusRoute);
    }

    /**
     * Appends this processor to the execution-path header under a key made of the CamelToEndpoint
     * property and a parent id. The parent id is the body action's parentId when the body is an
     * ActionEntity, otherwise the ACTION_ID header. Back-to-back runs of the same processor class
     * under one key collapse into one entry with a growing count, e.g. three consecutive calls
     * give a single entry with count 3. New entries start marked as error.
     */
    protected void fillExecutionPath(ExchangeProcessor exchangeProcessor) {
        final String endpoint = (String) exchangeProcessor.getExchange().getProperty("CamelToEndpoint");
        Map<ExecutionPathInfo.ExecutionKey, List<ExecutionPathInfo>> executionPath = (Map) exchangeProcessor
                .getNullableHeader(HeaderAttribute.EXECUTION_PATH)
                .orElseGet(LinkedHashMap::new);

        final UUID parentId;
        if (exchangeProcessor.getBody() instanceof ActionEntity) {
            parentId = ((ActionEntity) exchangeProcessor.getBody()).getParentId();
        } else {
            parentId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        }

        final ExecutionPathInfo.ExecutionKey execKey = new ExecutionPathInfo.ExecutionKey(endpoint, parentId);
        final List<ExecutionPathInfo> routeProcessors = executionPath.computeIfAbsent(execKey, s -> new ArrayList<>());
        final ExecutionPathInfo last = !routeProcessors.isEmpty() ? routeProcessors.get(routeProcessors.size() - 1) : null;

        final String processorClass = this.getClass().getCanonicalName();
        // The count update mutates the list already held in the header's map, which is why the
        // header is only set again when a new entry is added.
        if (last != null && last.getProcessorClass().equals(processorClass)) {
            last.setExecutionCount(last.getExecutionCount() + 1);
        } else {
            final ExecutionPathInfo.ExecutionPathInfoBuilder info = ExecutionPathInfo.builder()
                    .actionId(exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID))
                    .executionCount(1)
                    .isError(true)
                    .processorClass(processorClass);

            routeProcessors.add(info.build());
            exchangeProcessor.setHeader(HeaderAttribute.EXECUTION_PATH, executionPath);
        }
    }
}
