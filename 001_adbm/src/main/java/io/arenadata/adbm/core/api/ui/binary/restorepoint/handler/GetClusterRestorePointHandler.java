/*
 * Reads a cluster's restore point. handle turns the routing context into a request context through
 * the factory and passes it whole to the restore point service. It then replies with the result as
 * JSON on success, or fails the routing context on error. No path parameters are parsed here; the
 * service receives only the built context.
 */
package io.arenadata.adbm.core.api.ui.binary.restorepoint.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.service.ClusterRestorePointService;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class GetClusterRestorePointHandler extends BinaryBackupUiApiHandler {

    private static final Logger log = LoggerFactory.getLogger(GetClusterRestorePointHandler.class);

    private final ClusterRestorePointService service;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "getClusterRestorePoint";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        service.getRestorePoint(apiRequestContextFactory.create(routingContext))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }

    @ConstructorProperties({"service", "apiRequestContextFactory"})
    public GetClusterRestorePointHandler(ClusterRestorePointService service,
            ApiRequestContextFactory apiRequestContextFactory) {
        this.service = service;
        this.apiRequestContextFactory = apiRequestContextFactory;
    }
}
