/*
 * Immutable filter and paging criteria for querying actions by cluster, group, user, period,
 * status, name, start options and origin. Instances are made through the builder, and toBuilder
 * copies one with selected fields changed.
 */
package io.arenadata.adbm.core.api.ui.binary.action.dto;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;

import java.beans.ConstructorProperties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"clusterId",
        "clusterGroupId", "clusterName", "username", "periodCriteria", "paginationCriteria", "status", "actionName",
        "isOnlyRootActions", "startOptions", "origin"})))
@Data
@Builder(toBuilder = true)
public class ActionsCriteriaDto {
    private final Integer clusterId;
    private final Integer clusterGroupId;
    private final String clusterName;
    private final String username;
    private final PeriodCriteria periodCriteria;
    private final PaginationSortingCriteriaDto paginationCriteria;
    private final ActionStatus status;
    private final String actionName;
    private final boolean isOnlyRootActions;
    private final String startOptions;
    private final ActionOrigin origin;
}
