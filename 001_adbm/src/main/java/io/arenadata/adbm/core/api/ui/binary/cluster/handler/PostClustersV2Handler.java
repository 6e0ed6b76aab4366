/*
 * Creates a cluster from a CreateClusterRequestV2Dto body. ApiRequestContextFactory wraps the body
 * into a typed request context, which is passed to ApiClusterService.create. On success the
 * handler answers 201 Created with the result as JSON. On failure routingContext.fail hands the
 * error to the router.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.handler;

import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.ui.model.CreateClusterRequestV2Dto;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class PostClustersV2Handler extends BinaryBackupUiApiHandler {
    private final ApiClusterService apiClusterService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "postClustersV2";
    }

    @Override
    public void handle(final RoutingContext routingContext) {
        // The context is typed to the V2 request DTO. Sending a body in the first-version shape to
        // this route binds it to a different class.
        ApiPojoRequestContext<CreateClusterRequestV2Dto> requestContext =
                apiRequestContextFactory.createPojoContext(routingContext, CreateClusterRequestV2Dto.class);
        // Only the success path writes the response here; the failure path writes nothing itself
        // and leaves the response to whatever handles routingContext.fail.
        apiClusterService.create(requestContext)
                .onSuccess(result -> {
                    // The status has to precede json(), because json() writes and ends the
                    // response.
                    routingContext.response().setStatusCode(HttpResponseStatus.CREATED.code());
                    routingContext.json(result);
                })
                .onFailure(routingContext::fail);
    }
}
