/*
 * Handles the promoteClusterInGroup operation. It builds a two-id context from clusterGroupId and
 * clusterId and asks the service to make that cluster the group's new leader. On success it
 * answers 201 with the service result as JSON. Any failure from the service, such as a rejected
 * promotion, is passed to routingContext.fail unchanged.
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
public class PromoteClusterInGroupHandler extends BinaryBackupUiApiHandler {
    private final ApiClusterGroupService apiClusterGroupService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "promoteClusterInGroup";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The same two parameter names as in the add and delete handlers identify the group and
        // the cluster to promote.
        ApiDoubleIdRequestContext context = apiRequestContextFactory.createDoubleIdContext(routingContext,
            "clusterGroupId", "clusterId");
        apiClusterGroupService.promoteNewGroupLeader(context)
            .onSuccess(result -> {
                // Must precede json(), which ends the response.
                routingContext.response().setStatusCode(201);
                routingContext.json(result);
            })
            .onFailure(routingContext::fail);
    }
}
