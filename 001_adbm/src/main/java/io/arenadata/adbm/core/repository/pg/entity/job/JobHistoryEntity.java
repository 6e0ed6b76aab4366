/*
 * Immutable record of one job run: job, cluster, scheduler and host, its JobStatus, start and end
 * times, and error text; Lombok supplies the constructor and getters.
 */
package io.arenadata.adbm.core.repository.pg.entity.job;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.sql.Timestamp;

@AllArgsConstructor
@Getter
public class JobHistoryEntity {
    private final long id;
    private final String jobName;
    /**
     * Boxed Integer, so unlike id it can be null.
     */
    private final Integer clusterId;
    private final String clusterGuid;
    private final String clusterName;
    private final String schedulerName;
    private final String hostId;
    private final JobStatus status;
    private final Timestamp startDate;
    private final Timestamp endDate;
    private final String errorMsg;
}
