/*
 * Holds the id and name filters plus the paging and sorting settings for one cluster group listing
 * query.
 */
package io.arenadata.adbm.core.api.ui.binary.clustergroup.dto;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;

public record ClusterGroupsCriteriaDto(
    Integer id,
    String name,
    PaginationSortingCriteriaDto paginationCriteria
) {
}
