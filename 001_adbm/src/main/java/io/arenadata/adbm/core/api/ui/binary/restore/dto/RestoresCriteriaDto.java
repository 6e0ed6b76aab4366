/*
 * Read-only set of filter values for listing restores: cluster, name, period, status, restore
 * types and target type, plus pagination and sorting. Only getters are generated, and the
 * constructor is package-private, so code outside this package builds instances through the
 * builder.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.dto;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

import java.beans.ConstructorProperties;
import java.util.Set;

@Getter
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"clusterId",
        "clusterName", "name", "periodCriteria", "restoreStatus", "restoreTypes", "targetType", "paginationCriteria"})))
public class RestoresCriteriaDto {
    private Integer clusterId;
    private String clusterName;
    private String name;
    private PeriodCriteria periodCriteria;
    private RestoreStatus restoreStatus;
    // A Set, so a restore type repeated in the input collapses to one entry.
    private Set<RestoreType> restoreTypes;
    private RestoreTargetType targetType;

    private PaginationSortingCriteriaDto paginationCriteria;
}
