/*
 * Fetches one cluster by the clusterId path parameter through ApiClusterService.get. It writes the
 * result as JSON, or fails the routing context on error.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.handler;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
@Slf4j
public class GetClusterHandler extends BinaryBackupUiApiHandler {
    private final ApiClusterService apiClusterService;

    @Override
    public String getOperationId() {
        return "getCluster";
    }

    @Override
    public void handle(final RoutingContext routingContext) {
        // The path parameter is converted by RoutingContextUtil.urlDecodeId and not by urlDecode,
        // which the name-based handlers use.
        apiClusterService.get(RoutingContextUtil.urlDecodeId(routingContext.pathParam("clusterId")))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
