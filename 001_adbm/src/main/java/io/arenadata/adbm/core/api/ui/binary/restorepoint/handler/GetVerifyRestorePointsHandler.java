/*
 * Lists a cluster's verification restore points. handle builds a request context to get the
 * cluster id and asks the restore point service for that cluster's verification points. It writes
 * the result as JSON, or routes a failure to the routing context's failure handling.
 */
package io.arenadata.adbm.core.api.ui.binary.restorepoint.handler;

import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.service.ClusterRestorePointService;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import org.springframework.stereotype.Component;

/**
 * Обработчик GET-запроса на полученние точек верификации
 */
@Component
public class GetVerifyRestorePointsHandler extends BinaryBackupUiApiHandler {

    private final ClusterRestorePointService service;
    private final ApiRequestContextFactory apiRequestContextFactory;

    /**
     * Get cluster's verification restore points
     */
    @Override
    public String getOperationId() {
        return "getVerifyRestorePoints";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        BaseClusterRequestContext requestContext = apiRequestContextFactory.create(routingContext);
        // Same flow as the plain restore point listing, but it calls getVerifyRestorePoints and
        // passes the routing context along with the cluster id.
        service.getVerifyRestorePoints(requestContext.getClusterId(), routingContext)
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }

    @ConstructorProperties({"service", "apiRequestContextFactory"})
    public GetVerifyRestorePointsHandler(ClusterRestorePointService service,
            ApiRequestContextFactory apiRequestContextFactory) {
        this.service = service;
        this.apiRequestContextFactory = apiRequestContextFactory;
    }
}
