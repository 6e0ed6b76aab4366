/*
 * Serves getActionsDescription. It reads an optional dictionaryType query parameter and turns it
 * into an ActionDictionaryType. It then asks ApiActionService for the matching descriptions and
 * writes them as JSON, failing the route on error.
 */
package io.arenadata.adbm.core.api.ui.binary.action.handler;

import io.arenadata.adbm.common.model.action.ActionDictionaryType;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.action.service.ApiActionService;
import io.vertx.ext.web.RoutingContext;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class GetActionsDescriptionHandler extends BinaryBackupUiApiHandler {

    private final ApiActionService apiActionService;

    @Override
    public String getOperationId() {
        return "getActionsDescription";
    }

    @Override
    public void handle(RoutingContext routingContext) {

        apiActionService.getActionsDescription(getDictionaryType(routingContext))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }

    private ActionDictionaryType getDictionaryType(RoutingContext routingContext) {
        String dictionaryType = routingContext.queryParams().get("dictionaryType");
        // A missing parameter falls back to ALL. A given value is upper-cased before valueOf, so
        // "all" and "All" both match ALL. An unknown name throws IllegalArgumentException out of
        // handle before any service call is made.
        return Optional.ofNullable(dictionaryType)
                .map(dt -> ActionDictionaryType.valueOf(dt.toUpperCase()))
                .orElse(ActionDictionaryType.ALL);
    }
}
