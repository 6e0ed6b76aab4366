/*
 * Serves getActions. It converts the request into search criteria through ActionsCriteriaFactory
 * and fetches the matching actions from ApiActionService. It replies with them as JSON, or fails
 * the route when the future fails.
 */
package io.arenadata.adbm.core.api.ui.binary.action.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionsCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.action.service.ApiActionService;
import io.vertx.ext.web.RoutingContext;

import org.springframework.stereotype.Component;

@Component
public class GetActionsHandler extends BinaryBackupUiApiHandler {
    private final ApiActionService apiActionService;
    private final ActionsCriteriaFactory actionsCriteriaFactory;

    public GetActionsHandler(ApiActionService apiActionService,
                             ActionsCriteriaFactory actionsCriteriaFactory) {
        this.apiActionService = apiActionService;
        this.actionsCriteriaFactory = actionsCriteriaFactory;
    }

    @Override
    public String getOperationId() {
        return "getActions";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The criteria are built synchronously, before the future exists, so an exception from the
        // factory escapes handle instead of reaching onFailure.
        apiActionService.getActions(actionsCriteriaFactory.create(routingContext))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
