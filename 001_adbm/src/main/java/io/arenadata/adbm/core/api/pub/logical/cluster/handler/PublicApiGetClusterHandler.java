/*
 * Serves the getCluster operation of the logical backup public API. It takes the clusterId path
 * parameter, decodes it through RoutingContextUtil, and asks ApiClusterService for that cluster.
 * The result is written back as JSON, and any failure is passed to routingContext.fail.
 */
package io.arenadata.adbm.core.api.pub.logical.cluster.handler;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPublicApiHandler;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.vertx.ext.web.RoutingContext;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class PublicApiGetClusterHandler extends LogicalBackupPublicApiHandler {

    private final ApiClusterService apiClusterService;

    public PublicApiGetClusterHandler(ApiClusterService apiClusterService) {
        this.apiClusterService = apiClusterService;
    }

    @Override
    public String getOperationId() {
        return "getCluster";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // Nothing is written here directly: the response is produced only when the returned future
        // completes, in either its success or its failure callback.
        apiClusterService.get(RoutingContextUtil.urlDecodeId(routingContext.pathParam("clusterId")))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
