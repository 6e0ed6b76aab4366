/*
 * Reads the action id from the path, the user from a request header and two optional query
 * parameters, then builds the context for one action request.
 */
package io.arenadata.adbm.core.api.ui.binary.action.factory.impl;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionRequestContext;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionRequestContextFactory;
import io.arenadata.adbm.core.utils.HttpUtil;
import io.vertx.ext.web.RoutingContext;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class ActionRequestContextFactoryImpl implements ActionRequestContextFactory {

    @Override
    public ActionRequestContext create(RoutingContext routingContext, ActionOrigin actionOrigin) {
        // Each repeated skipResultNonFailedActions value must be an exact ActionType constant
        // name, or valueOf throws; with no such parameter the set is empty.
        Set<ActionType> skipResultNonFailedActions = Optional.ofNullable(routingContext.queryParams())
                .map(it -> it.getAll("skipResultNonFailedActions"))
                .map(it -> it.stream().map(ActionType::valueOf).collect(Collectors.toUnmodifiableSet()))
                .orElse(Set.of());
        // A missing or malformed actionId path parameter makes UUID.fromString throw.
        return new ActionRequestContext(
                UUID.fromString(routingContext.pathParam("actionId")),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                skipResultNonFailedActions, actionOrigin, getAllDetails(routingContext));
    }

    private boolean getAllDetails(RoutingContext ctx) {
        // Defaults to true when isAllActionDetails is absent; any value other than a
        // case-insensitive true, such as yes, gives false.
        return Optional.ofNullable(ctx.queryParams().get("isAllActionDetails"))
                .map(Boolean::parseBoolean)
                .orElse(true);
    }

}
