/*
 * Handles the deleteClusterGroup operation. It reads only clusterGroupId into a single-id context,
 * asks the service to delete that group, and answers 201 with the service result as JSON. A failed
 * delete is passed to routingContext.fail, so no status or body is set here in that case.
 */
package io.arenadata.adbm.core.api.ui.binary.clustergroup.handler;

import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.service.ApiClusterGroupService;
import io.vertx.ext.web.RoutingContext;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class DeleteClusterGroupHandler extends BinaryBackupUiApiHandler {
    private final ApiClusterGroupService apiClusterGroupService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "deleteClusterGroup";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // A single-id context is enough here, because only the group itself is addressed and no
        // cluster id is needed.
        ApiIdRequestContext context = apiRequestContextFactory.createIdContext(routingContext,
            "clusterGroupId");
        apiClusterGroupService.deleteClusterGroup(context)
            .onSuccess(result -> {
                // Set before json() ends the response.
                routingContext.response().setStatusCode(201);
                routingContext.json(result);
            })
            .onFailure(routingContext::fail);
    }
}
