/*
 * Records job runs. createRunning returns a long, and updateStatus and setError take a long
 * history id. Reads go by criteria or by job name plus cluster, and removal goes by start date
 * within a cluster or by whole cluster.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.dto.JobHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.dto.JobHistoryCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.job.JobHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.job.JobStatus;

import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Optional;

public interface JobHistoryRepository {

    Collection<JobHistoryEntity> get(JobHistoryCriteriaDto criteria);

    Optional<JobHistoryEntity> findByJobNameAndClusterId(@NotNull String jobName,
                                                         int clusterId);

    long createRunning(JobHistoryCreateDto jobHistory);

    void updateStatus(long jobHistoryId, JobStatus status);

    void setError(long jobHistoryId, String errorMessage);

    void deleteByStartDate(Timestamp startDate, int clusterId);

    /**
     * Takes a raw int status rather than the JobStatus type used by updateStatus.
     */
    void correcting(int statusPrevious);

    void deleteByClusterId(int clusterId);
}
