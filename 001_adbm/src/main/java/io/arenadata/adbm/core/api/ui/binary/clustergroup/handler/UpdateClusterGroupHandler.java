/*
 * Handles the updateClusterGroup operation. It merges the request body, bound to
 * SaveClusterGroupRequestDto, with the clusterGroupId request value into one context and hands
 * that to the service's update method. It answers 201 with the result as JSON and forwards
 * failures to routingContext.fail. It uses the same body type as creation, so both operations
 * expect the same payload shape.
 */
package io.arenadata.adbm.core.api.ui.binary.clustergroup.handler;

import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.service.ApiClusterGroupService;
import io.arenadata.adbm.core.ui.model.SaveClusterGroupRequestDto;
import io.vertx.ext.web.RoutingContext;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class UpdateClusterGroupHandler extends BinaryBackupUiApiHandler {
    private final ApiClusterGroupService apiClusterGroupService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "updateClusterGroup";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // Unlike creation, this context also carries the target group's id, so the service knows
        // which existing group the body replaces.
        ApiPojoIdRequestContext<SaveClusterGroupRequestDto> requestContext =
            apiRequestContextFactory.createPojoWithIdContext(routingContext, SaveClusterGroupRequestDto.class,
                "clusterGroupId");
        apiClusterGroupService.update(requestContext)
            .onSuccess(result -> {
                // Set before json(), which writes and ends the response.
                routingContext.response().setStatusCode(201);
                routingContext.json(result);
            })
            .onFailure(routingContext::fail);
    }
}
