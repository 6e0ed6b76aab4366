/*
 * Builds the filter, period and paging criteria for a restore list request from the HTTP query
 * parameters. Each optional filter that is missing from the query stays null in the built
 * RestoresCriteriaDto. Period parsing goes to one injected shared factory and pagination parsing
 * to another.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.factory.impl;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.common.factory.PaginationSortingCriteriaFactory;
import io.arenadata.adbm.core.api.common.factory.PeriodCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoresCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.restore.factory.RestoresCriteriaFactory;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.ui.model.RestoreDto;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;
import io.vertx.core.MultiMap;
import io.vertx.ext.web.RoutingContext;

import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class RestoresCriteriaFactoryImpl implements RestoresCriteriaFactory {
    private final PeriodCriteriaFactory periodCriteriaFactory;
    private final PaginationSortingCriteriaFactory paginationCriteriaFactory;

    @Override
    public RestoresCriteriaDto create(RoutingContext routingContext) {
        // MultiMap.get returns only the first value of a repeated parameter, so each filter below
        // takes a single value.
        final MultiMap params = routingContext.request().params();

        return RestoresCriteriaDto.builder()
            .name(RoutingContextUtil.urlDecode(params.get("name")))
            .clusterId(RoutingContextUtil.urlDecodeInt(params.get("clusterId")))
            .clusterName(RoutingContextUtil.urlDecode(params.get("clusterName")))
            .periodCriteria(periodCriteriaFactory.create(params))
            .restoreStatus(Optional.ofNullable(params.get("restoreStatus"))
                .map(RestoreStatus::fromValue)
                .orElse(null))
            .restoreTypes(Optional.ofNullable(params.get("restoreType"))
                .map(RestoreType::fromValue)
                .map(Set::of)
                .orElse(null))
            .targetType(Optional.ofNullable(params.get("targetType"))
                .map(RestoreTargetType::lookupLiteral)
                .orElse(null))
            .paginationCriteria(paginationCriteriaFactory.create(routingContext, RestoreDto.class))
            .build();
    }

}
