/*
 * Immutable filter set for listing copy configurations: username and cluster-name filters plus
 * pagination and sorting. The @ConstructorProperties names let bean-aware deserializers bind the
 * fields through the all-args constructor.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.dto;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"username", "sourceClusterName", "targetClusterName", "paginationCriteria"})))
public class CopyConfigsCriteriaDto {
    private final String username;
    private final String sourceClusterName;
    private final String targetClusterName;

    private final PaginationSortingCriteriaDto paginationCriteria;
}
