/*
 * Immutable criteria of pagination, a job name and a nullable cluster id, set once through the
 * constructor.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.model.pagination.Pagination;
import lombok.Getter;

import java.beans.ConstructorProperties;

@Getter
public class JobMonitoringCriteriaDto {
    private final Pagination pagination;
    private final String jobName;
    private final Integer clusterId;

    /**
     * Names the parameters so property-based binders can call this constructor by reflection.
     */
    @ConstructorProperties({"pagination", "jobName", "clusterId"})
    public JobMonitoringCriteriaDto(Pagination pagination, String jobName, Integer clusterId) {
        this.pagination = pagination;
        this.jobName = jobName;
        this.clusterId = clusterId;
    }
}
