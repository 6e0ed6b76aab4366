/*
 * Serves the getClusters operation by building a ClusterCriteriaDto from the request's query
 * string. The matching clusters from ApiClusterService are written as JSON, and a failed future is
 * handed to routingContext.fail. The path parameter is not used; all filtering comes from the
 * query parameters.
 */
package io.arenadata.adbm.core.api.pub.logical.cluster.handler;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPublicApiHandler;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.vertx.ext.web.RoutingContext;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class PublicApiGetClustersHandler extends LogicalBackupPublicApiHandler {

    private final ApiClusterService apiClusterService;

    public PublicApiGetClustersHandler(ApiClusterService apiClusterService) {
        this.apiClusterService = apiClusterService;
    }

    @Override
    public String getOperationId() {
        return "getClusters";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        apiClusterService.getAll(clusterCriteriaDto(routingContext))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }

    /**
     * Only the guid query parameter feeds the criteria; it is URL-decoded into a UUID. When guid
     * is absent, queryParams().get returns null, and that null goes straight to urlDecodeUUID.
     */
    private ClusterCriteriaDto clusterCriteriaDto(RoutingContext routingContext) {
        return ClusterCriteriaDto.builder()
                .guid(RoutingContextUtil.urlDecodeUUID(routingContext.queryParams().get("guid")))
                .build();
    }
}
