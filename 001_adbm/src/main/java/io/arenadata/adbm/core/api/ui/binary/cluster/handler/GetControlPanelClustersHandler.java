/*
 * Returns the paged list of cluster actions as JSON. The request context comes from
 * ClustersRequestContextFactory, which adds the user header, the remote address and pagination
 * sorted by id ascending.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.cluster.factory.ClustersRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
@Slf4j
public class GetControlPanelClustersHandler extends BinaryBackupUiApiHandler {
    private final ClustersRequestContextFactory requestContextFactory;
    private final ApiClusterService apiClusterService;

    @Override
    public String getOperationId() {
        return "getCPClusters";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The context is built before getClusterActions runs. The factory has the side effect of
        // adding the sort parameters to this request's query map.
        apiClusterService.getClusterActions(requestContextFactory.create(routingContext))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }

}
