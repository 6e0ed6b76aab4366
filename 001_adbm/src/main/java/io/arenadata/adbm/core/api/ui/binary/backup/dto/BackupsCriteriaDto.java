/*
 * Holds the filters for one backup list query (type, cluster id or name, period, status, name)
 * plus paging and sorting. Lombok generates a constructor, builder and getters, and the final
 * fields are set once. BackupsCriteriaFactoryImpl leaves a field null when its query parameter is
 * absent.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.dto;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
public class BackupsCriteriaDto {
    private final BackupType backupType;
    private final Integer clusterId;
    private final String clusterName;
    private final PeriodCriteria periodCriteria;
    private final BackupStatus backupStatus;
    private final PaginationSortingCriteriaDto paginationCriteria;
    private final String name;
}
