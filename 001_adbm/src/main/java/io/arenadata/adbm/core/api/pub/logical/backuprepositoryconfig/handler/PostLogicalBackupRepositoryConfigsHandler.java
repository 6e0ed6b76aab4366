/*
 * Creates a logical backup repository config. The request context is built together with the
 * CreateLogicalBackupRepositoryConfigRequestDto type, the service's create step runs on it, and
 * the created result is returned as JSON with status 201, the status for a newly created resource.
 */
package io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig.handler;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRepositoryConfigRequestDto;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPublicApiHandler;
import io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig.service.ApiLogicalBackupRepositoryConfigService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class PostLogicalBackupRepositoryConfigsHandler extends LogicalBackupPublicApiHandler {

    private final ApiRequestContextFactory requestFactory;
    private final ApiLogicalBackupRepositoryConfigService service;

    @Override
    public String getOperationId() {
        return "postLogicalBackupRepositoryConfigs";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // A failed create reaches routingContext.fail, so 201 is set only after the service future
        // succeeds.
        service.create(requestFactory.create(routingContext, CreateLogicalBackupRepositoryConfigRequestDto.class))
                .onSuccess(result -> {
                    routingContext.response().setStatusCode(201);
                    routingContext.json(result);
                })
                .onFailure(routingContext::fail);
    }
}
