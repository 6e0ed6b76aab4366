/*
 * Handles the deleteFromClusterGroup operation. It builds a two-id context from clusterGroupId and
 * clusterId, asks the service to remove that cluster from the group, and returns the service
 * result as JSON. It answers with status 201, like the other changing handlers in this package.
 * Failures go to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.clustergroup.handler;

import io.arenadata.adbm.core.api.common.context.ApiDoubleIdRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.service.ApiClusterGroupService;
import io.vertx.ext.web.RoutingContext;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class DeleteClusterFromGroupHandler extends BinaryBackupUiApiHandler {
    private final ApiClusterGroupService apiClusterGroupService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "deleteFromClusterGroup";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The names are given group first and cluster second, in the same order as the add and
        // promote handlers.
        ApiDoubleIdRequestContext context = apiRequestContextFactory.createDoubleIdContext(routingContext,
            "clusterGroupId", "clusterId");
        apiClusterGroupService.deleteClusterFromGroup(context)
            .onSuccess(result -> {
                // Must come before json(), since json() ends the response.
                routingContext.response().setStatusCode(201);
                routingContext.json(result);
            })
            .onFailure(routingContext::fail);
    }
}
