/*
 * Looks up one cluster by the clusterName path parameter and writes the service result as JSON. On
 * failure it delegates to routingContext.fail.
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
public class GetClusterByNameHandler extends BinaryBackupUiApiHandler {
    private final ApiClusterService apiClusterService;

    @Override
    public String getOperationId() {
        return "getClusterByName";
    }

    @Override
    public void handle(final RoutingContext routingContext) {
        // The name passes through RoutingContextUtil.urlDecode before lookup. onSuccess serializes
        // the result with routingContext.json, which ends the response with the default status.
        apiClusterService.getByName(RoutingContextUtil.urlDecode(routingContext.pathParam("clusterName")))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
