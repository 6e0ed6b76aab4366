/*
 * Immutable values for a new job history record: job name, cluster id, cluster name and scheduler
 * name.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import lombok.Getter;

import java.beans.ConstructorProperties;

@Getter
public class JobHistoryCreateDto {
    private final String jobName;
    /**
     * Boxed Integer, so the cluster id can be null.
     */
    private final Integer clusterId;
    private final String clusterName;
    private final String schedulerName;

    /**
     * Names the parameters so reflective binders can call this constructor by property name.
     */
    @ConstructorProperties({"jobName", "clusterId", "clusterName", "schedulerName"})
    public JobHistoryCreateDto(String jobName, Integer clusterId, String clusterName, String schedulerName) {
        this.jobName = jobName;
        this.clusterId = clusterId;
        this.clusterName = clusterName;
        this.schedulerName = schedulerName;
    }
}
