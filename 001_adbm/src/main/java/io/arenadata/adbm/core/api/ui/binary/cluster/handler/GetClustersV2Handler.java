/*
 * Serves the second version of the cluster list. It builds the same guid-only ClusterCriteriaDto
 * as GetClustersHandler and calls the same ApiClusterService.getAll. The result is written as JSON
 * and failures are delegated to routingContext.fail.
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

@Slf4j
@Component
@RequiredArgsConstructor
public class GetClustersV2Handler extends BinaryBackupUiApiHandler {

    private final ApiClusterService apiClusterService;

    @Override
    public String getOperationId() {
        return "getClustersV2";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The response shape follows whatever getAll returns, and that is the same call the first
        // version makes.
        apiClusterService.getAll(clusterCriteriaDto(routingContext))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }

    /**
     * If the guid query parameter is missing, get("guid") yields null, which is passed on to
     * urlDecodeUUID. No other criteria field is filled.
     */
    private ClusterCriteriaDto clusterCriteriaDto(RoutingContext routingContext) {
        return ClusterCriteriaDto
                .builder()
                .guid(RoutingContextUtil.urlDecodeUUID(routingContext.queryParams().get("guid")))
                .build();

    }
}
