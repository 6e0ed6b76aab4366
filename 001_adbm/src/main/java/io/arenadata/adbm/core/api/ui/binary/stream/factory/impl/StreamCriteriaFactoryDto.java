/*
 * Builds stream search criteria from a Vert.x request. The caller's name comes from the
 * X_ADBM_USER header and the id and filters come from query parameters. The period and
 * pagination/sorting parts are delegated to the two injected factories. The status filter is
 * narrowed by getStatuses, so a caller can only get statuses from the set the handler passes in.
 * Absent numeric query parameters stay null, while a present non-numeric one makes
 * Integer.parseInt throw NumberFormatException out of create.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.factory.impl;

import io.arenadata.adbm.core.api.common.factory.PaginationSortingCriteriaFactory;
import io.arenadata.adbm.core.api.common.factory.PeriodCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.stream.factory.StreamCriteriaFactory;
import io.arenadata.adbm.core.ui.model.RestoreTypeDto;
import io.arenadata.adbm.core.ui.model.StreamDto;
import io.arenadata.adbm.core.ui.model.StreamStatusDto;
import io.vertx.ext.web.RoutingContext;

import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.api.common.context.Parameters.parseQueryParameter;
import static io.arenadata.adbm.core.api.common.context.Parameters.parseQueryParameters;
import static io.arenadata.adbm.core.api.common.context.RoutingContextUtil.urlDecode;
import static io.arenadata.adbm.core.utils.HttpUtil.X_ADBM_USER;

@Component
@AllArgsConstructor
public class StreamCriteriaFactoryDto implements StreamCriteriaFactory {
    private final PeriodCriteriaFactory periodCriteriaFactory;
    private final PaginationSortingCriteriaFactory paginationCriteriaFactory;

    @Override
    public StreamCriteriaDto create(RoutingContext ctx, Set<StreamStatusDto> permittedStatuses) {
        // Each builder field is read independently of the others, so their order does not matter.
        // Any parse exception aborts the whole build.
        return StreamCriteriaDto.builder()
                .currentUsername(ctx.request().getHeader(X_ADBM_USER.toString()))
                .id(parseQueryParameter(ctx, "id", Integer::parseInt))
                .streamStatuses(getStatuses(parseQueryParameters(ctx, "streamStatus", StreamStatusDto::fromValue),
                        permittedStatuses))
                .periodCriteria(periodCriteriaFactory.create(ctx.queryParams()))
                //Filter fields:
                .sourceClusterName(urlDecode(ctx.queryParams().get("sourceClusterName")))
                .targetClusterName(urlDecode(ctx.queryParams().get("targetClusterName")))
                .targetClusterId(parseInt(urlDecode(ctx.queryParams().get("targetClusterId"))))
                .sourceClusterId(parseInt(urlDecode(ctx.queryParams().get("sourceClusterId"))))
                .restoreType(parseQueryParameter(ctx, "restoreType", RestoreTypeDto::fromValue))
                .username(urlDecode(ctx.queryParams().get("username")))
                .paginationCriteria(paginationCriteriaFactory.create(ctx, StreamDto.class))
                .build();
    }

    /**
     * Intersects the requested statuses with the permitted ones. A null or empty request means no
     * filter and yields the full permitted set. Example: requesting {PAUSED, DOWN} with the active
     * set permitted gives {PAUSED}, while requesting {DOWN} alone gives an empty set rather than
     * the permitted set.
     */
    Set<StreamStatusDto> getStatuses(Set<StreamStatusDto> requestedStatuses, Set<StreamStatusDto> permittedStatuses) {
        if (CollectionUtils.isEmpty(requestedStatuses)) {
            return permittedStatuses;
        }

        return requestedStatuses.stream()
                .filter(permittedStatuses::contains)
                .collect(Collectors.toSet());
    }

    private Integer parseInt(String val) {
        if (val == null) {
            return null;
        }
        return Integer.parseInt(val);
    }

}
