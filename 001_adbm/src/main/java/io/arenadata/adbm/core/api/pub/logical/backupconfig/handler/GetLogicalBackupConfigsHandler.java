/*
 * Serves listing logical backup configs. Unlike the single-config read, it builds a plain request
 * context with no id and calls getAll on the same GetLogicalBackupConfigService. It returns the
 * result as JSON with status 200, or passes a failure to routingContext.fail.
 */
package io.arenadata.adbm.core.api.pub.logical.backupconfig.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPublicApiHandler;
import io.arenadata.adbm.core.api.pub.logical.backupconfig.service.GetLogicalBackupConfigService;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Component;

@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"requestFactory", "service"})))
@Component
public class GetLogicalBackupConfigsHandler extends LogicalBackupPublicApiHandler {
    private final ApiRequestContextFactory requestFactory;
    private final GetLogicalBackupConfigService service;

    @Override
    public String getOperationId() {
        return "getLogicalBackupConfigs";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        service.getAll(requestFactory.create(routingContext))
            .onSuccess(result -> {
                // This must come before json(), because json() ends the response.
                routingContext.response().setStatusCode(200);
                routingContext.json(result);
            })
            .onFailure(routingContext::fail);
    }
}
