/*
 * Holds the filter, period and paging criteria for a stream search, built through the Lombok
 * builder. All fields are final except restoreType, which has a setter so it can be assigned after
 * the object is built.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.dto;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.ui.model.RestoreTypeDto;
import io.arenadata.adbm.core.ui.model.StreamStatusDto;

import java.beans.ConstructorProperties;
import java.util.Collection;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Setter;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"currentUsername", "periodCriteria", "id", "copyConfigId", "sourceClusterName",
        "targetClusterName", "streamStatuses", "paginationCriteria", "restoreType", "username", "restoreId", "sourceClusterId", "targetClusterId"})))
@Data
public class StreamCriteriaDto {
    private final String currentUsername;
    private final PeriodCriteria periodCriteria;
    private final Integer id;
    private final Integer copyConfigId;
    private final String sourceClusterName;
    private final String targetClusterName;
    private final Collection<StreamStatusDto> streamStatuses;
    private final PaginationSortingCriteriaDto paginationCriteria;
    // Only restoreType is mutable; the Lombok @Data annotation generates no setters for the final
    // fields.
    @Setter
    private RestoreTypeDto restoreType;
    private final String username;
    private final Integer restoreId;
    private final Integer sourceClusterId;
    private final Integer targetClusterId;
}
