/*
 * Returns one logical backup repository config. The routing context is turned into a request
 * context that carries the cluster and the config id, the service looks that config up, and the
 * found result is written as a JSON body with status 200.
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
public class GetLogicalBackupRepositoryConfigHandler extends LogicalBackupPublicApiHandler {

    private final ApiRequestContextFactory requestFactory;
    private final ApiLogicalBackupRepositoryConfigService service;

    @Override
    public String getOperationId() {
        return "getLogicalBackupRepositoryConfig";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        service.getById(requestFactory.createClusterWithIdContext(routingContext))
                .onSuccess(result -> {
                    routingContext.response().setStatusCode(200);
                    // The status has to be set before json(), because json() writes the body and
                    // ends the response.
                    routingContext.json(result);
                })
                .onFailure(routingContext::fail);
    }
}
