/*
 * Deletes a cluster chosen by the id in the request. It answers with an empty 204 response on
 * success, or passes the error to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.handler;

import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class DeleteClusterHandler extends BinaryBackupUiApiHandler {
    private final ApiClusterService apiClusterService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "deleteCluster";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // createClusterIdContext reads the cluster id from the routing context, so this handler
        // does no path parsing of its own.
        ApiIdRequestContext context = apiRequestContextFactory.createClusterIdContext(routingContext);
        // The value from the delete future is ignored. end() is called with no body, which matches
        // the No Content status.
        apiClusterService.delete(context)
                .onSuccess(result -> routingContext.response()
                        .setStatusCode(HttpResponseStatus.NO_CONTENT.code())
                        .end())
                .onFailure(routingContext::fail);
    }
}
