/*
 * Serves the public logical-backup request for action details. It builds an action request context
 * from the routing context, tagged with the LOGICAL_BACKUP origin, asks ApiActionService for the
 * details and answers asynchronously.
 */
package io.arenadata.adbm.core.api.pub.logical.action.handler;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPublicApiHandler;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.action.service.ApiActionService;
import io.vertx.ext.web.RoutingContext;

import org.springframework.stereotype.Component;

@Component
public class GetLogicalBackupActionDetailsHandler extends LogicalBackupPublicApiHandler {

    private final ApiActionService apiActionService;
    private final ActionRequestContextFactory actionRequestContextFactory;

    public GetLogicalBackupActionDetailsHandler(ApiActionService apiActionService,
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
        // The reply is deferred until the service's future completes: on success the details are
        // written back as JSON, and any failure is passed to the routing context's failure
        // handling instead of being answered here.
        apiActionService.getActionDetails(actionRequestContextFactory.create(routingContext, ActionOrigin.LOGICAL_BACKUP))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }

}
