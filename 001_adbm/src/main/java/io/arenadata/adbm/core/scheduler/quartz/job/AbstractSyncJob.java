/*
 * Wraps each Quartz run of a subclass job in a job-history record. execute first creates a running
 * history entry from the job key name, the trigger group and the scheduler name, then calls the
 * subclass exec and marks the entry done, or failed with the exception message. Errors thrown by
 * exec are caught and recorded, not rethrown. A SchedulerException while reading the scheduler
 * name is only logged, and the subclass work is skipped.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.core.repository.pg.dto.JobHistoryCreateDto;
import io.arenadata.adbm.core.service.job.JobService;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Абстрактный синхронный квартц-джоб
 */
@Component
@NoArgsConstructor
@AllArgsConstructor
public abstract class AbstractSyncJob implements Job {
    private final static Logger log = LoggerFactory.getLogger(AbstractSyncJob.class);

    @Autowired
    private JobService jobService;

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        try {
            // The second field of the history record is left null, and the trigger group is
            // stored, not the job group.
            long jobHistoryId = jobService.createRunning(new JobHistoryCreateDto(
                    jobExecutionContext.getJobDetail().getKey().getName(),
                    null,
                    jobExecutionContext.getTrigger().getKey().getGroup(),
                    jobExecutionContext.getScheduler().getSchedulerName()));

            execute(jobExecutionContext, jobHistoryId);
        } catch (SchedulerException e) {
            log.error(e.getMessage(), e);
        }

    }

    protected abstract void exec(final JobExecutionContext jobExecutionContext) throws Exception;

    /**
     * Reached only after the history record exists, so each outcome is written against the id just
     * created.
     */
    private void execute(final JobExecutionContext jobExecutionContext, long jobHistoryId) {
        try {
            //вызываем выполнение джоба
            exec(jobExecutionContext);

            //маркируем джоб как завершенный
            jobService.setDone(jobHistoryId);
        } catch (Exception e) {
            // The exception message, which may be null, becomes the error text; nothing is
            // rethrown, so Quartz sees the run as finished normally.
            log.error(e.getMessage(), e);

            //маркируем джоб как завершенный с ошибкой
            jobService.setError(jobHistoryId, e.getMessage());
        }
    }
}
