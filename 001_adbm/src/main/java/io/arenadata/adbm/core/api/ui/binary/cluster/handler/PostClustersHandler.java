/*
 * Creates a cluster from a CreateClusterRequestDto body through the service's createV1 path. It
 * answers 201 Created with the created result as JSON, and routes any failure to
 * routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.ui.model.CreateClusterRequestDto;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class PostClustersHandler extends BinaryBackupUiApiHandler {
    private final ApiClusterService apiClusterService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "postClusters";
    }

    @Override
    public void handle(final RoutingContext routingContext) {
        // createPojoContext binds the body to CreateClusterRequestDto. PostClustersV2Handler uses
        // CreateClusterRequestV2Dto and create() instead.
        apiClusterService.createV1(apiRequestContextFactory.createPojoContext(routingContext, CreateClusterRequestDto.class))
                .onSuccess(result -> {
                    // The 201 status is set first because json() ends the response.
                    routingContext.response().setStatusCode(HttpResponseStatus.CREATED.code());
                    routingContext.json(result);
                })
                .onFailure(routingContext::fail);
    }
}
