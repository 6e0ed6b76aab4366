/*
 * Answers a per-cluster GET by asking StartRestoreService whether a restore for the cluster named
 * in the request is ready to be retried, and writes the service's result as JSON.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.handler;

import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.restore.service.StartRestoreService;
import io.vertx.ext.web.RoutingContext;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class GetClusterRestoreHandler extends BinaryBackupUiApiHandler {

    private final StartRestoreService service;
    private final ApiRequestContextFactory apiRequestContextFactory;

    public GetClusterRestoreHandler(StartRestoreService service,
                                    ApiRequestContextFactory apiRequestContextFactory) {
        this.service = service;
        this.apiRequestContextFactory = apiRequestContextFactory;
    }

    @Override
    public String getOperationId() {
        return "getClusterRestore";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The factory resolves the cluster context from the request, and only its cluster id is
        // used below.
        BaseClusterRequestContext requestContext = apiRequestContextFactory.create(routingContext);

        service.readyToRetry(requestContext.getClusterId())
                .onSuccess(result -> {
                    // The status is set before json sends the body, so the reply carries 200.
                    routingContext.response().setStatusCode(200);
                    routingContext.json(result);
                })
                .onFailure(routingContext::fail);
    }
}
