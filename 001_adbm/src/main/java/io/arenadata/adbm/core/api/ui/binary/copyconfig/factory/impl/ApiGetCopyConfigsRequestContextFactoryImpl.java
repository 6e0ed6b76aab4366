/*
 * Builds the request context for listing copy configurations from one Vert.x request. Caller
 * identity and audit data come from headers and the socket's remote address. The filters come from
 * query parameters plus a pagination criteria built against CopyConfigurationDto.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.factory.impl;

import io.arenadata.adbm.core.api.common.factory.PaginationSortingCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.dto.ApiGetCopyConfigsRequestContext;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.dto.CopyConfigsCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.factory.ApiGetCopyConfigsRequestContextFactory;
import io.arenadata.adbm.core.ui.model.CopyConfigurationDto;
import io.arenadata.adbm.core.utils.HttpUtil;
import io.vertx.core.MultiMap;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"paginationCriteriaFactory"})))
public class ApiGetCopyConfigsRequestContextFactoryImpl implements ApiGetCopyConfigsRequestContextFactory {
    private final PaginationSortingCriteriaFactory paginationCriteriaFactory;

    @Override
    public ApiGetCopyConfigsRequestContext create(RoutingContext ctx) {
        // The acting user comes from this header and is kept apart from the username query
        // parameter, which is passed on as a list filter.
        String currentUsername = ctx.request().getHeader(HttpUtil.X_ADBM_USER.toString());

        final MultiMap queryParams = ctx.queryParams();

        // Arguments are positional, so their order must match the context constructor. Headers or
        // query parameters missing from the request arrive as null rather than causing a failure
        // here.
        return new ApiGetCopyConfigsRequestContext(
            currentUsername,
            ctx.request().remoteAddress().hostAddress(),
            ctx.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
            ctx.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
            ctx.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
            new CopyConfigsCriteriaDto(
                queryParams.get("username"),
                queryParams.get("sourceClusterName"),
                queryParams.get("targetClusterName"),
                paginationCriteriaFactory.create(ctx, CopyConfigurationDto.class)
            )
        );
    }
}
