/*
 * Serves the create-logical-backup-config operation. It builds a typed request context from the
 * Vert.x routing context and passes it to the create service. When the service's future succeeds,
 * it answers 201 with the result as JSON. A failed future goes to the route's failure handling
 * through routingContext.fail.
 */
package io.arenadata.adbm.core.api.pub.logical.backupconfig.handler;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupConfigRequestDto;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPublicApiHandler;
import io.arenadata.adbm.core.api.pub.logical.backupconfig.service.CreateLogicalBackupConfigService;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Component;

@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"apiRequestContextFactory", "backupConfigService"})))
@Component
public class CreateLogicalBackupConfigHandler extends LogicalBackupPublicApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final CreateLogicalBackupConfigService backupConfigService;

    @Override
    public String getOperationId() {
        return "postLogicalBackupConfig";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        val requestContext = apiRequestContextFactory.<CreateLogicalBackupConfigRequestDto>create(routingContext, CreateLogicalBackupConfigRequestDto.class);

        backupConfigService.execute(requestContext)
            .onSuccess(result -> {
                // The status has to be set before json(), because json() writes the headers and
                // ends the response, so a status set afterwards would come too late.
                routingContext.response().setStatusCode(201);
                routingContext.json(result);
            })
            .onFailure(routingContext::fail);
    }

}
