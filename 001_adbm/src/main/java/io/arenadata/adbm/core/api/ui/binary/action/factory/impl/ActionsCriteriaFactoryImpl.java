/*
 * Turns the query and path parameters of an action listing request into search criteria. Text
 * filters are URL-decoded and numeric ids are parsed. The status is lowercased before lookup.
 * Paging and sorting come from the shared factory with start_time passed as the sort field, and
 * the origin is always binary backup.
 */
package io.arenadata.adbm.core.api.ui.binary.action.factory.impl;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.common.factory.PaginationSortingCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionsCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionsCriteriaFactory;
import io.vertx.core.MultiMap;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class ActionsCriteriaFactoryImpl implements ActionsCriteriaFactory {

    private final PaginationSortingCriteriaFactory paginationCriteriaFactory;

    @Override
    public ActionsCriteriaDto create(RoutingContext ctx) {
        MultiMap queryParams = ctx.queryParams();

        return ActionsCriteriaDto.builder()
                .username(RoutingContextUtil.urlDecode(queryParams.get("username")))
                .clusterId(getId(RoutingContextUtil.urlDecode(queryParams.get("clusterId"))))
                .clusterGroupId(getId(RoutingContextUtil.urlDecode(ctx.pathParam("clusterGroupId"))))
                .clusterName(RoutingContextUtil.urlDecode(queryParams.get("clusterName")))
                .paginationCriteria(paginationCriteriaFactory.create(ctx, "start_time"))
                .status(getActionStatus(queryParams.get("actionStatus")))
                .actionName(RoutingContextUtil.urlDecode(queryParams.get("actionName")))
                .isOnlyRootActions(isOnlyRootActions(queryParams))
                .startOptions(RoutingContextUtil.urlDecode(queryParams.get("startOptions")))
                .origin(ActionOrigin.BINARY_BACKUP)
                .build();
    }

    private boolean isOnlyRootActions(MultiMap queryParams) {
        String onlyRootActions = queryParams.get("isOnlyRootActions");
        // An absent parameter means only root actions are listed; a present value counts as true
        // only for a case-insensitive true.
        return onlyRootActions == null || Boolean.parseBoolean(onlyRootActions);
    }

    private ActionStatus getActionStatus(String actionStatus) {
        // Lowercasing first means FAILED and Failed both reach fromValue as failed.
        return actionStatus != null ? ActionStatus.fromValue(actionStatus.toLowerCase()) : null;
    }

    private Integer getId(String clusterId) {
        // Null passes through as no filter; a non-numeric value such as clusterId=abc makes
        // Integer.valueOf throw NumberFormatException.
        return clusterId != null ? Integer.valueOf(clusterId) : null;
    }

}
