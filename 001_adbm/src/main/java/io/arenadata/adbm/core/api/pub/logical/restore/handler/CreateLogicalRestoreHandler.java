/*
 * Handles the postLogicalRestore operation. ApiRequestContextFactory turns the routing context
 * into an ApiClusterRequestContext that carries the request body as a
 * CreateLogicalRestoreRequestDto. CreateLogicalRestoreService then executes that context. On
 * success the service's response is returned as JSON with status 201; on failure the error goes to
 * routingContext.fail.
 */
package io.arenadata.adbm.core.api.pub.logical.restore.handler;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPublicApiHandler;
import io.arenadata.adbm.core.api.pub.logical.restore.service.CreateLogicalRestoreService;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"apiRequestContextFactory", "service"})))
public class CreateLogicalRestoreHandler extends LogicalBackupPublicApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final CreateLogicalRestoreService service;

    @Override
    public String getOperationId() {
        return "postLogicalRestore";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        ApiClusterRequestContext<CreateLogicalRestoreRequestDto> context = apiRequestContextFactory
                .create(routingContext, CreateLogicalRestoreRequestDto.class);

        service.execute(context)
                .onSuccess(response -> {
                    // The status must be set before json() is called, because json writes and ends
                    // the response. Setting it afterwards would leave the default 200 in place.
                    routingContext.response().setStatusCode(201);
                    routingContext.json(response);
                })
                .onFailure(routingContext::fail);
    }
}
