/*
 * Handles the addToClusterGroup operation. It reads the clusterGroupId and clusterId request
 * values into a two-id context and asks the cluster group service to add the cluster to the group.
 * On success it answers 201 with the service result as JSON; any failure goes to
 * routingContext.fail.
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
public class AddToClusterGroupHandler extends BinaryBackupUiApiHandler {
    private final ApiClusterGroupService apiClusterGroupService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "addToClusterGroup";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        ApiDoubleIdRequestContext context = apiRequestContextFactory.createDoubleIdContext(routingContext,
            "clusterGroupId", "clusterId");
        apiClusterGroupService.addClusterToGroup(context)
            .onSuccess(result -> {
                // The status must be set before json(), because json() writes the body and ends
                // the response.
                routingContext.response().setStatusCode(201);
                routingContext.json(result);
            })
            .onFailure(routingContext::fail);
    }
}
