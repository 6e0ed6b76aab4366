/*
 * Immutable value that, unlike the Api contexts, does not extend BaseRequestContext. Its
 * constructor takes currentUsername, host and the paging criteria in that order, and all three are
 * used in equality.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.dto;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * Caller and paging criteria of a cluster list request.
 */
@Getter
@ToString
@EqualsAndHashCode
@RequiredArgsConstructor
public class ClustersRequestContext {
    private final String currentUsername;
    private final String host;
    private final PaginationSortingCriteriaDto paginationSortingCriteriaDto;
}
