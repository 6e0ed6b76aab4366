/*
 * Contract for building pagination and sorting criteria from a request. The default sort is
 * derived from a response type or given by name.
 */
package io.arenadata.adbm.core.api.common.factory;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.vertx.ext.web.RoutingContext;

public interface PaginationSortingCriteriaFactory {
    /**
     * Shared defaults are a page limit of 10 and an offset of 0.
     */
    long DEFAULT_PAGE_LIMIT = 10L;
    long DEFAULT_OFFSET = 0L;

    PaginationSortingCriteriaDto create(RoutingContext ctx, Class<?> responseType);

    PaginationSortingCriteriaDto create(RoutingContext ctx, String defaultSortBy);
}
