/*
 * Lists clusters through ApiClusterService.getAll. The filter is built from the optional guid
 * query parameter, and the result is returned as JSON. Errors go to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.handler;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
@Slf4j
public class GetClustersHandler extends BinaryBackupUiApiHandler {
    private final ApiClusterService apiClusterService;

    @Override
    public String getOperationId() {
        return "getClusters";
    }

    @Override
    public void handle(final RoutingContext routingContext) {
        // The criteria are built per request, so no filter state is carried between calls.
        apiClusterService.getAll(clusterCriteriaDto(routingContext))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }

    /**
     * Only guid is set on the builder, so any other ClusterCriteriaDto fields keep the builder's
     * defaults. If the guid parameter is absent, queryParams().get returns null, and that null is
     * what reaches urlDecodeUUID.
     */
    private ClusterCriteriaDto clusterCriteriaDto(RoutingContext routingContext) {
        return ClusterCriteriaDto
                .builder()
                .guid(RoutingContextUtil.urlDecodeUUID(routingContext.queryParams().get("guid")))
                .build();

    }
}
