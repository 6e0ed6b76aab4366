/*
 * Updates a cluster chosen by id. The path id and a body bound to UpdateClusterRequestV2Dto are
 * combined into one context by ApiRequestContextFactory.createPojoWithIdContext. The context goes
 * to the id-based createOrReplace overload, and the result is returned as JSON with status 200.
 * Failures are delegated to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.handler;

import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.ui.model.UpdateClusterRequestV2Dto;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class UpdateClusterHandler extends BinaryBackupUiApiHandler {
    private final ApiClusterService apiClusterService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "updateCluster";
    }

    @Override
    public void handle(final RoutingContext routingContext) {
        // The literal "clusterId" names the path parameter that createPojoWithIdContext reads the
        // id from, so it must match the route's parameter name.
        ApiPojoIdRequestContext<UpdateClusterRequestV2Dto> requestContext = apiRequestContextFactory.createPojoWithIdContext(routingContext,
                UpdateClusterRequestV2Dto.class, "clusterId");
        // This overload takes only the context, because the id travels inside it.
        // CreateOrReplaceClusterByNameHandler instead passes the name as a separate argument.
        apiClusterService.createOrReplace(requestContext)
                .onSuccess(result -> {
                    // The status is set explicitly and before json(), which ends the response.
                    routingContext.response().setStatusCode(HttpResponseStatus.OK.code());
                    routingContext.json(result);
                })
                .onFailure(routingContext::fail);
    }
}
