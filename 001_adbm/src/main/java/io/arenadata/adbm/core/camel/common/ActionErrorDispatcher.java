/*
 * Chooses the Camel error route for a failed action. dispatch reads the failing action's id from
 * the ACTION_ID header and loads that action through ActionService, along with its parent when it
 * has one. dispatchAction then looks up an error endpoint by action type in the injected
 * actionErrorRouteMap and turns it into a versioned endpoint for the ADB version held in the
 * exchange. A child action whose type has no entry falls back to its parent's entry, while a
 * top-level action must have its own. The result is the endpoint name, or null when the exchange
 * carries no action id.
 */
package io.arenadata.adbm.core.camel.common;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.exception.ActionDoesNotExistException;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("actionErrorDispatcher")
public class ActionErrorDispatcher implements CommonRouterDispatcher {
    private static final Logger log = LoggerFactory.getLogger(ActionErrorDispatcher.class);
    /**
     * Keyed by action type. The values are endpoint names that go through
     * CamelUtil.getVersionedEndpoint before they are returned.
     */
    private final Map<ActionType, String> errorDispatcherMap;
    private final ActionService actionService;

    public ActionErrorDispatcher(ActionService actionService,
                                 @Qualifier("actionErrorRouteMap") Map<ActionType, String> errorDispatcherMap) {
        this.errorDispatcherMap = errorDispatcherMap;
        this.actionService = actionService;
    }

    @Override
    public String dispatch(Exchange exchange) {
        ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        Optional<UUID> errorActionId = exchangeProcessor.getNullableHeader(HeaderAttribute.ACTION_ID);
        // Without an action id there is no action to look up, so no error route is returned and
        // nothing is logged.
        if (errorActionId.isEmpty()) {
            return null;
        }
        // The cluster id is only used in the exception message if the parent action is missing.
        Integer clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        AdbVersion adbVersion = exchangeProcessor.getProperty(RouteDataAttribute.ADB_VERSION);
        ActionEntity currentAction = actionService.get(errorActionId.get());
        UUID parentActionId = currentAction.getParentId();
        ActionEntity parentAction = null;
        // A parent id that points to no stored action is an error here; it is not treated as a
        // top-level action.
        if (parentActionId != null) {
            parentAction = Optional.ofNullable(actionService.get(parentActionId))
                    .orElseThrow(() -> new ActionDoesNotExistException(clusterId, parentActionId));
        }

        return dispatchAction(currentAction, parentAction, adbVersion, exchange.getContext());
    }

    private String dispatchAction(ActionEntity currentAction,
                                  ActionEntity parentAction,
                                  AdbVersion adbVersion,
                                  CamelContext camelContext) {
        String errorRoute;
        // Example: a child whose type is in the map gets its own route. A child whose type is
        // absent gets its parent's route. If the parent's type is absent too,
        // IllegalStateException is thrown.
        if (parentAction != null) {
            errorRoute = CamelUtil.getVersionedEndpoint(
                    Optional.ofNullable(this.errorDispatcherMap.get(currentAction.getType()))
                            .orElseGet(() -> getParentActionErrorRoute(parentAction)),
                    adbVersion,
                    camelContext);
        } else {
            // A top-level action has nothing to fall back to, so its own type must be mapped.
            errorRoute = CamelUtil.getVersionedEndpoint(
                    getParentActionErrorRoute(currentAction),
                    adbVersion,
                    camelContext);
        }

        log.info("Dispatched error route {} for action {}", errorRoute, currentAction);
        return errorRoute;
    }

    /**
     * Called with the parent action, and with the current action when that action has no parent.
     * Returns the endpoint mapped to the given action's type, or throws IllegalStateException
     * naming that type.
     */
    private String getParentActionErrorRoute(ActionEntity currentAction) {
        return Optional.ofNullable(this.errorDispatcherMap.get(currentAction.getType()))
                .orElseThrow(() -> new IllegalStateException(String.format("Failed to find error route for action type: %s. " +
                        "You must specify error endpoint in action route configuration", currentAction.getType()))
                );
    }
}
