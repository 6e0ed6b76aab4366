/*
 * Handles the getClusterGroups listing operation. It reads the id and name filters from the query
 * string and takes paging and sorting from the shared factory. It combines these into one
 * ClusterGroupsCriteriaDto, passes that to the service's get method, and writes the result as JSON
 * with the default 200 status. Failures go to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.clustergroup.handler;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.common.factory.PaginationSortingCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.dto.ClusterGroupsCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.service.ApiClusterGroupService;
import io.arenadata.adbm.core.ui.model.ClusterGroupDto;
import io.vertx.core.MultiMap;
import io.vertx.ext.web.RoutingContext;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class GetClusterGroupsHandler extends BinaryBackupUiApiHandler {
    private final ApiClusterGroupService apiClusterGroupService;
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final PaginationSortingCriteriaFactory paginationCriteriaFactory;

    @Override
    public String getOperationId() {
        return "getClusterGroups";
    }

    @Override
    public void handle(final RoutingContext routingContext) {
        // Criteria are built before the service call. Whatever createCriteria or the factories
        // throw propagates out of handle instead of reaching fail.
        apiClusterGroupService.get(createCriteria(routingContext))
            .onSuccess(routingContext::json)
            .onFailure(routingContext::fail);
    }

    private ClusterGroupsCriteriaDto createCriteria(final RoutingContext routingContext) {
        // MultiMap.get returns null for a missing parameter and only the first value of a repeated
        // one; for ?name=a&name=b, the name read is a.
        final MultiMap queryParams = routingContext.queryParams();
        // The id is taken from the query string, not the path, so one route serves both filtered
        // and unfiltered listings.
        final Integer id = RoutingContextUtil.urlDecodeInt(queryParams.get("id"));
        final String name = RoutingContextUtil.urlDecode(queryParams.get("name"));

        // Paging and sorting come from the shared factory, given ClusterGroupDto.class. Only id
        // and name are read in this method.
        return new ClusterGroupsCriteriaDto(
            id,
            name,
            paginationCriteriaFactory.create(routingContext, ClusterGroupDto.class));
    }
}
