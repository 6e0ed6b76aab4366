/*
 * Immutable job history criteria: job names, cluster id, cluster name, scheduler name, host id,
 * statuses, a period and pagination with sorting.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.repository.pg.entity.job.JobStatus;
import lombok.Builder;
import lombok.Getter;

import java.util.Collection;

@Getter
@Builder(toBuilder = true)
public class JobHistoryCriteriaDto {
    private final Collection<String> jobNames;

    private final Integer clusterId;

    private final String clusterName;

    private final String schedulerName;

    private final String hostId;

    private final Collection<JobStatus> statuses;

    private final PeriodCriteria periodCriteria;
    private final PaginationSortingCriteriaDto paginationCriteria;
}
