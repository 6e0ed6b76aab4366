/*
 * Lists all logical backup repository configs. Unlike the single-config and delete handlers, it
 * builds a plain request context with no id, asks the service for every config, and writes the
 * collection as JSON with status 200.
 */
package io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPublicApiHandler;
import io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig.service.ApiLogicalBackupRepositoryConfigService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class GetLogicalBackupRepositoryConfigsHandler extends LogicalBackupPublicApiHandler {

    private final ApiRequestContextFactory requestFactory;
    private final ApiLogicalBackupRepositoryConfigService service;

    @Override
    public String getOperationId() {
        return "getLogicalBackupRepositoryConfigs";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // A failed future is not answered here: routingContext.fail passes it to the router's
        // failure handling, which decides the status and body.
        service.getAll(requestFactory.create(routingContext))
                .onSuccess(result -> {
                    routingContext.response().setStatusCode(200);
                    routingContext.json(result);
                })
                .onFailure(routingContext::fail);
    }
}
