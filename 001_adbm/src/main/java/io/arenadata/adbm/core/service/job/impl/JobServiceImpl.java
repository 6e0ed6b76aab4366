/*
 * Implements JobService as a thin pass-through: job history calls go to the job history
 * repository, and trigger and job-name queries go to the Quartz repository. No method adds logic,
 * validation or state of its own. Each method's behavior, including on missing records or empty
 * criteria, is therefore that of the repository method it calls.
 */
package io.arenadata.adbm.core.service.job.impl;

import io.arenadata.adbm.core.repository.pg.JobHistoryRepository;
import io.arenadata.adbm.core.repository.pg.QuartzRepository;
import io.arenadata.adbm.core.repository.pg.dto.JobHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.dto.JobHistoryCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.JobMonitoringCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.job.JobHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.job.JobStatus;
import io.arenadata.adbm.core.repository.pg.entity.job.QuartzTriggerEntity;
import io.arenadata.adbm.core.service.job.JobService;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public class JobServiceImpl implements JobService {
    private final JobHistoryRepository jobHistoryRepository;
    private final QuartzRepository quartzRepository;

    /**
     * Both repositories come in through the constructor, which Spring uses for injection since it
     * is the only one.
     */
    public JobServiceImpl(JobHistoryRepository jobHistoryRepository, QuartzRepository quartzRepository) {
        this.jobHistoryRepository = jobHistoryRepository;
        this.quartzRepository = quartzRepository;
    }

    @Override
    public Collection<JobHistoryEntity> get(JobHistoryCriteriaDto criteriaDto) {
        return jobHistoryRepository.get(criteriaDto);
    }

    @Override
    public Optional<JobHistoryEntity> findByJobNameAndClusterId(String jobName, int clusterId) {
        return jobHistoryRepository.findByJobNameAndClusterId(jobName, clusterId);
    }

    @Override
    public long createRunning(final JobHistoryCreateDto createDto) {
        return jobHistoryRepository.createRunning(createDto);
    }

    /**
     * Marks the record done through the generic status update, while setError uses a separate
     * repository call that also takes the error message.
     */
    @Override
    public void setDone(long id) {
        jobHistoryRepository.updateStatus(id, JobStatus.DONE);
    }

    @Override
    public void setError(long id, String errorMessage) {
        jobHistoryRepository.setError(id, errorMessage);
    }

    @Override
    public void deleteByStartDate(Timestamp timestamp, int batchSize) {
        jobHistoryRepository.deleteByStartDate(timestamp, batchSize);
    }

    /**
     * The expireDuration value is passed unchanged to the repository's correcting method, which
     * decides what it means.
     */
    @Override
    public void correcting(int expireDuration) {
        jobHistoryRepository.correcting(expireDuration);
    }

    @Override
    public Collection<QuartzTriggerEntity> getTriggers(JobMonitoringCriteriaDto jobMonitoringCriteria) {
        return quartzRepository.getTriggers(jobMonitoringCriteria);
    }

    @Override
    public Collection<String> getJobNames() {
        return quartzRepository.getJobNames();
    }

    /**
     * Removes only job history for the cluster; Quartz triggers are not touched here.
     */
    @Override
    public void deleteHistoryByClusterId(final int clusterId) {
        jobHistoryRepository.deleteByClusterId(clusterId);
    }
}
