/*
 * Handles the getClusterGroup operation. It reads clusterGroupId into a single-id context, fetches
 * that group through the service, and writes it as JSON with the default 200 status. Failures are
 * forwarded to routingContext.fail.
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
public class GetClusterGroupHandler extends BinaryBackupUiApiHandler {
    private final ApiClusterGroupService apiClusterGroupService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "getClusterGroup";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // This is the same context shape that GetClusterGroupActionsHandler builds by hand, but
        // here the factory fills it from the request.
        ApiIdRequestContext requestContext = apiRequestContextFactory.createIdContext(routingContext,
            "clusterGroupId");
        apiClusterGroupService.getById(requestContext)
            .onSuccess(routingContext::json)
            .onFailure(routingContext::fail);
    }
}
