/*
 * Serves the logical backup creation operation. The request is turned into a cluster-scoped
 * context holding a CreateLogicalBackupRequestDto and handed to CreateLogicalBackupService. Its
 * asynchronous result is written back as JSON with status 201 Created. A failed future is passed
 * to routingContext.fail, so the router's failure handling builds the error reply.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.handler;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPublicApiHandler;
import io.arenadata.adbm.core.api.pub.logical.backup.service.CreateLogicalBackupService;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import java.beans.ConstructorProperties;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"apiRequestContextFactory", "service"})))
public class CreateLogicalBackupHandler extends LogicalBackupPublicApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final CreateLogicalBackupService service;

    @Override
    public String getOperationId() {
        return "postLogicalBackup";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The DTO class tells the factory which type to bind the request into.
        ApiClusterRequestContext<CreateLogicalBackupRequestDto> context = apiRequestContextFactory.create(
                routingContext,
                CreateLogicalBackupRequestDto.class
        );
        service.execute(context)
                .onSuccess(r -> {
                    // The status must be set before json(), because json() ends the response and a
                    // later change would not be sent.
                    routingContext.response().setStatusCode(HttpResponseStatus.CREATED.code());
                    routingContext.json(r);
                })
                .onFailure(routingContext::fail);
    }

}
