/*
 * Creates a restore point from a POST request. handle asks the context factory to build a request
 * context with the body bound as CreateRestorePointRequestDto and passes it to the service's
 * create. It replies with the created result as JSON, or fails the routing context on error.
 */
package io.arenadata.adbm.core.api.ui.binary.restorepoint.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.service.ClusterRestorePointService;
import io.arenadata.adbm.core.ui.model.CreateRestorePointRequestDto;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PostClusterRestorePointHandler extends BinaryBackupUiApiHandler {

    private static final Logger log = LoggerFactory.getLogger(PostClusterRestorePointHandler.class);

    private final ClusterRestorePointService service;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "postClusterRestorePoint";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        service.create(apiRequestContextFactory.create(routingContext, CreateRestorePointRequestDto.class))
                .onSuccess(result -> {
                    // The status must be set before json writes and ends the response; without
                    // this line the reply would go out with Vert.x's default 200 instead of 201
                    // Created.
                    routingContext.response().setStatusCode(201);
                    routingContext.json(result);
                })
                .onFailure(routingContext::fail);
    }

    @ConstructorProperties({"service", "apiRequestContextFactory"})
    public PostClusterRestorePointHandler(ClusterRestorePointService service,
            ApiRequestContextFactory apiRequestContextFactory) {
        this.service = service;
        this.apiRequestContextFactory = apiRequestContextFactory;
    }
}
