/*
 * Serves the getActionDetails operation of the binary-backup UI API. It builds an action request
 * context from the incoming route, tagged with the BINARY_BACKUP origin, and passes it to
 * ApiActionService. It then answers with the result as JSON or fails the route with the error.
 */
package io.arenadata.adbm.core.api.ui.binary.action.handler;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.action.service.ApiActionService;
import io.vertx.ext.web.RoutingContext;

import org.springframework.stereotype.Component;

@Component
public class GetActionDetailsHandler extends BinaryBackupUiApiHandler {
    private final ApiActionService apiActionService;
    private final ActionRequestContextFactory actionRequestContextFactory;

    public GetActionDetailsHandler(ApiActionService apiActionService,
                                   ActionRequestContextFactory actionRequestContextFactory) {
        this.apiActionService = apiActionService;
        this.actionRequestContextFactory = actionRequestContextFactory;
    }

    @Override
    public String getOperationId() {
        return "getActionDetails";
    }

    @Override
    public void handle(RoutingContext routingContext) {

        // The context is built for each request. A failed future goes to routingContext.fail, so
        // Vert.x failure handling produces the error response instead of a JSON body.
        apiActionService.getActionDetails(actionRequestContextFactory.create(routingContext, ActionOrigin.BINARY_BACKUP))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
