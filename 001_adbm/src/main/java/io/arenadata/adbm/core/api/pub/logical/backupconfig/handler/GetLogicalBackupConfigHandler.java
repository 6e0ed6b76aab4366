/*
 * Serves reading one logical backup config. The request factory builds a cluster-and-id context
 * from the route, and the service's getById looks the config up. The result is returned as JSON
 * with status 200, while a failed lookup goes to routingContext.fail.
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
public class GetLogicalBackupConfigHandler extends LogicalBackupPublicApiHandler {
    private final ApiRequestContextFactory requestFactory;
    private final GetLogicalBackupConfigService service;

    @Override
    public String getOperationId() {
        return "getLogicalBackupConfig";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        service.getById(requestFactory.createClusterWithIdContext(routingContext))
            .onSuccess(result -> {
                // This stays before json(), which writes the headers and ends the response.
                routingContext.response().setStatusCode(200);
                routingContext.json(result);
            })
            .onFailure(routingContext::fail);
    }
}
