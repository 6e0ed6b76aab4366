/*
 * Builds the request context for the paged cluster list. It takes the caller from the user header
 * and the client's remote host address. It adds a fixed sort of id ascending to the query
 * parameters, then hands the request to the shared pagination and sorting factory, typed to
 * ClusterActionDto. GetControlPanelClustersHandler is a caller of this path.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.factory.impl;

import io.arenadata.adbm.core.api.common.factory.PaginationSortingCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.cluster.dto.ClustersRequestContext;
import io.arenadata.adbm.core.api.ui.binary.cluster.factory.ClustersRequestContextFactory;
import io.arenadata.adbm.core.ui.model.ClusterActionDto;
import io.arenadata.adbm.core.utils.HttpUtil;
import io.vertx.core.MultiMap;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Factory of {@link ClustersRequestContext} implementation
 */
@Component
@RequiredArgsConstructor
public class ClustersRequestContextFactoryImpl implements ClustersRequestContextFactory {
    private final PaginationSortingCriteriaFactory paginationCriteriaFactory;

    @Override
    public ClustersRequestContext create(RoutingContext ctx) {
        // queryParams() returns the request's own map, so the additions below are visible to the
        // pagination factory when it reads the same RoutingContext.
        MultiMap params = ctx.queryParams();
        // MultiMap.add appends rather than replaces, so a client that already sent sortColumn or
        // sortDirection ends up with two values for that key.
        params.add("sortColumn", "id");
        params.add("sortDirection", "ASC");

        // The sort parameters must be added before paginationCriteriaFactory.create is called
        // here; if that order were swapped, the criteria would be built without them.
        return new ClustersRequestContext(
                ctx.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                ctx.request().remoteAddress().hostAddress(),
                paginationCriteriaFactory.create(ctx, ClusterActionDto.class)
        );
    }
}
