/*
 * Returns, as JSON, the backup configurations that ApiClusterService reports for a cluster. The
 * cluster is chosen by the clusterId path parameter.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.handler;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class GetBackupConfigsByClusterNameHandler extends BinaryBackupUiApiHandler {
    private final ApiClusterService apiClusterService;

    @Override
    public String getOperationId() {
        return "getBackupConfigsByClusterName";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The clusterId path parameter goes through RoutingContextUtil.urlDecodeId before the
        // service call. A failed future is handed to routingContext.fail.
        apiClusterService.getBackupConfigs(RoutingContextUtil.urlDecodeId(routingContext.pathParam("clusterId")))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
