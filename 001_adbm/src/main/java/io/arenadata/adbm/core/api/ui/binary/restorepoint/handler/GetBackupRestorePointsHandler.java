/*
 * Lists a cluster's restore points. handle builds a request context from the routing context to
 * get the cluster id and asks the restore point service for that cluster's points. It answers with
 * the result as JSON, or fails the routing context when the future fails.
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
 * Обработчик GET-запроса на получения точек восстановления
 */
@Component
public class GetBackupRestorePointsHandler extends BinaryBackupUiApiHandler {

    private final ClusterRestorePointService service;
    private final ApiRequestContextFactory apiRequestContextFactory;

    /**
     * get restore points by cluster id
     */
    @Override
    public String getOperationId() {
        return "getBackupRestorePoints";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        BaseClusterRequestContext requestContext = apiRequestContextFactory.create(routingContext);
        // The routing context itself goes to the service together with the cluster id taken from
        // the built request context.
        service.getRestorePoints(requestContext.getClusterId(), routingContext)
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }

    @ConstructorProperties({"service", "apiRequestContextFactory"})
    public GetBackupRestorePointsHandler(ClusterRestorePointService service,
            ApiRequestContextFactory apiRequestContextFactory) {
        this.service = service;
        this.apiRequestContextFactory = apiRequestContextFactory;
    }
}
