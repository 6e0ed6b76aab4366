/*
 * Handles a create-or-replace request that is keyed by cluster name. It reads the clusterName path
 * parameter and passes it through RoutingContextUtil.urlDecode. It asks ApiRequestContextFactory
 * to wrap the request body as an UpdateClusterRequestDto. Both go to
 * ApiClusterService.createOrReplace, and the async result is written as JSON with status 200. Any
 * failure goes to routingContext.fail, which hands it to the router's failure handling.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.handler;

import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.ui.model.UpdateClusterRequestDto;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class CreateOrReplaceClusterByNameHandler extends BinaryBackupUiApiHandler {
    private final ApiClusterService apiClusterService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "createClusterByName";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The name comes from the URL path rather than the body, so the path decides which cluster
        // is created or replaced.
        String clusterName = RoutingContextUtil.urlDecode(routingContext.pathParam("clusterName"));
        ApiPojoRequestContext<UpdateClusterRequestDto> requestContext =
                apiRequestContextFactory.createPojoContext(routingContext, UpdateClusterRequestDto.class);
        // The name-based overload of createOrReplace is used here; UpdateClusterHandler calls the
        // id-based overload.
        apiClusterService.createOrReplace(requestContext, clusterName)
                .onSuccess(result -> {
                    // The status must be set before json(), because json() writes the body and
                    // ends the response, after which the status can no longer change.
                    routingContext.response().setStatusCode(HttpResponseStatus.OK.code());
                    routingContext.json(result);
                })
                .onFailure(routingContext::fail);
    }
}
