/*
 * Handles the getClusterGroupActions operation, which lists actions for one cluster group. It
 * first builds the action criteria from the request, then looks up the group by the id those
 * criteria carry. Only after that lookup succeeds does it query the action service, and it returns
 * that list as JSON. The group itself is fetched but never returned.
 */
package io.arenadata.adbm.core.api.ui.binary.clustergroup.handler;

import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionsCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionsCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.action.service.ApiActionService;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.service.ApiClusterGroupService;
import io.vertx.ext.web.RoutingContext;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class GetClusterGroupActionsHandler extends BinaryBackupUiApiHandler {
    private final ApiActionService apiActionService;
    private final ActionsCriteriaFactory actionsCriteriaFactory;
    private final ApiClusterGroupService clusterGroupService;

    @Override
    public String getOperationId() {
        return "getClusterGroupActions";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The whole request, including the group id, is parsed by the shared actions criteria
        // factory rather than by the request context factory.
        ActionsCriteriaDto actionsCriteriaDto = actionsCriteriaFactory.create(routingContext);
        var clusterGroupId = actionsCriteriaDto.getClusterGroupId();
        // The context is built by hand: only the last argument, the group id, is set, and the
        // other five are null. The lookup result is discarded, so the lookup serves only as a gate
        // before the actions query.
        clusterGroupService.getById(new ApiIdRequestContext(null, null, null,
                null, null, clusterGroupId))
            .compose(clusterGroupDto -> apiActionService.getActions(actionsCriteriaDto))
            .onSuccess(routingContext::json)
            .onFailure(routingContext::fail);
    }
}
