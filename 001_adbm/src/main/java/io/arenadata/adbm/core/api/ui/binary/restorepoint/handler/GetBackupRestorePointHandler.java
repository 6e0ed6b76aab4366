/*
 * Serves the request for a single restore point. handle reads the cluster and restore-point
 * identifiers from the URL path and asks the restore point service for that point. It then writes
 * the asynchronous result as JSON, or hands a failure to the routing context's failure handling.
 */
package io.arenadata.adbm.core.api.ui.binary.restorepoint.handler;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.service.ClusterRestorePointService;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import org.springframework.stereotype.Component;

/**
 * Обработчик GET-запроса на получение точки восстановления по идентификатору
 */
@Component
public class GetBackupRestorePointHandler extends BinaryBackupUiApiHandler {

    private final ClusterRestorePointService service;
    private final ApiRequestContextFactory apiRequestContextFactory;

    /**
     * get restore point by id
     */
    @Override
    public String getOperationId() {
        return "getBackupRestorePointById";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        service.getRestorePoint(getPathParam(routingContext, "clusterId"),
                        getPathParam(routingContext, "restorePointId"))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }

    /**
     * URL-decodes the named path segment and parses it as a decimal int. A non-numeric value makes
     * Integer.parseInt throw NumberFormatException inside handle, before the service is called.
     */
    private static int getPathParam(RoutingContext routingContext, String paramName) {
        return Integer.parseInt(RoutingContextUtil.urlDecode(routingContext.pathParam(paramName)));
    }

    @ConstructorProperties({"service", "apiRequestContextFactory"})
    public GetBackupRestorePointHandler(ClusterRestorePointService service,
            ApiRequestContextFactory apiRequestContextFactory) {
        this.service = service;
        this.apiRequestContextFactory = apiRequestContextFactory;
    }
}
