/*
 * Declares the job operations: reading and writing job history records, listing scheduler triggers
 * and job names, and purging history by start date or by cluster.
 */
package io.arenadata.adbm.core.service.job;

import io.arenadata.adbm.core.repository.pg.dto.JobHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.dto.JobHistoryCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.JobMonitoringCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.job.JobHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.job.QuartzTriggerEntity;

import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Optional;

public interface JobService {
    Collection<JobHistoryEntity> get(JobHistoryCriteriaDto criteriaDto);

    Optional<JobHistoryEntity> findByJobNameAndClusterId(@NotNull String jobName,
                                                         int clusterId);

    /**
     * Returns the id of the new record; that id is what setDone and setError take to finish the
     * record.
     */
    long createRunning(JobHistoryCreateDto createDto);

    void setDone(long id);

    void setError(long id, String errorMessage);

    /**
     * Deletes history by a start-date threshold, with batchSize passed through to the deletion.
     */
    void deleteByStartDate(Timestamp timestamp, int batchSize);

    void correcting(int expireDuration);

    Collection<QuartzTriggerEntity> getTriggers(JobMonitoringCriteriaDto jobMonitoringCriteria);

    Collection<String> getJobNames();

    void deleteHistoryByClusterId(int clusterId);
}
