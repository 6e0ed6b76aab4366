/*
 * Handles the createClusterGroup operation. It binds the request body to a
 * SaveClusterGroupRequestDto context, passes it to the service's create method, and answers 201
 * with the result as JSON. Errors from building or saving the group are handed to
 * routingContext.fail instead of being written here.
 */
package io.arenadata.adbm.core.api.ui.binary.clustergroup.handler;

import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.service.ApiClusterGroupService;
import io.arenadata.adbm.core.ui.model.SaveClusterGroupRequestDto;
import io.vertx.ext.web.RoutingContext;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class CreateClusterGroupsHandler extends BinaryBackupUiApiHandler {
    private final ApiClusterGroupService apiClusterGroupService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "createClusterGroup";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The factory binds the request body to SaveClusterGroupRequestDto; no id is read, because
        // the group does not exist yet.
        ApiPojoRequestContext<SaveClusterGroupRequestDto> requestContext =
            apiRequestContextFactory.createPojoContext(routingContext, SaveClusterGroupRequestDto.class);
        apiClusterGroupService.create(requestContext)
            .onSuccess(result -> {
                // Set before json(), which ends the response; otherwise the default 200 would be
                // sent.
                routingContext.response().setStatusCode(201);
                routingContext.json(result);
            })
            .onFailure(routingContext::fail);
    }
}
