/*
 * Serves the delete operation for a logical backup repository config. A cluster-and-id request
 * context is built from the incoming routing context, and the delete service runs it
 * asynchronously. The result it yields is sent back as JSON with status 200, while a failed future
 * goes to the routing context's failure handling and no response is written here.
 */
package io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPublicApiHandler;
import io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig.service.ApiDeleteLogicalBackupRepoConfigService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class DeleteLogicalBackupRepoConfigHandler extends LogicalBackupPublicApiHandler {

    private final ApiRequestContextFactory requestFactory;
    private final ApiDeleteLogicalBackupRepoConfigService service;

    @Override
    public String getOperationId() {
        return "deleteLogicalBackupRepositoryConfig";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        service.execute(requestFactory.createClusterWithIdContext(routingContext))
                .onSuccess(result -> {
                    routingContext.response().setStatusCode(200);
                    routingContext.json(result);
                })
                .onFailure(routingContext::fail);
    }
}
