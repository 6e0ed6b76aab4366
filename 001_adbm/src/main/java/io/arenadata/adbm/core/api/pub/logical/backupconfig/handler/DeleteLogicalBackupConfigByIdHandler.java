/*
 * Serves deleting one logical backup config by id. A cluster-and-id request context built from the
 * routing context goes to the delete service, whose result is sent back as JSON with status 200. A
 * failed future is handed to routingContext.fail instead, so no success body is written.
 */
package io.arenadata.adbm.core.api.pub.logical.backupconfig.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPublicApiHandler;
import io.arenadata.adbm.core.api.pub.logical.backupconfig.service.DeleteLogicalBackupConfigService;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Component;

@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"requestFactory", "service"})))
@Component
public class DeleteLogicalBackupConfigByIdHandler extends LogicalBackupPublicApiHandler {
    private final ApiRequestContextFactory requestFactory;
    private final DeleteLogicalBackupConfigService service;

    @Override
    public String getOperationId() {
        return "deleteLogicalBackupConfigById";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        service.execute(requestFactory.createClusterWithIdContext(routingContext))
            .onSuccess(result -> {
                // This is set before json() because json() ends the response, and the status line
                // is sent with it.
                routingContext.response().setStatusCode(200);
                routingContext.json(result);
            })
            .onFailure(routingContext::fail);
    }

}
