/*
 * Registers Quartz jobs and cron triggers for backup, restore point and cleanup work, from
 * configured regular jobs at startup and per cluster on request. Every path goes through schedule,
 * which stores one durable job per type, validates the cron expression and then creates or
 * replaces the trigger. Per-cluster triggers use the cluster id as their trigger group, so
 * clusters share jobs but own separate triggers.
 */
package io.arenadata.adbm.core.scheduler.quartz;

import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.configuration.properties.JobProperties;
import io.arenadata.adbm.core.scheduler.ScheduleValidationService;
import io.arenadata.adbm.core.scheduler.SchedulerService;
import io.arenadata.adbm.core.scheduler.quartz.model.JobType;

import java.util.Optional;
import java.util.TimeZone;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class QuartzService implements SchedulerService, InitializingBean {
    private static final Logger log = LoggerFactory.getLogger(QuartzService.class);

    /**
     * Job keys carry only a name, so they sit in Quartz's default group, and one job per type is
     * shared by the regular triggers and every cluster's triggers.
     */
    private static final JobKey START_DIFF_BACKUP_JOB_KEY =
            new JobKey(JobType.START_DIFF_BACKUP.getJobName());
    private static final JobKey START_FULL_BACKUP_JOB_KEY =
            new JobKey(JobType.START_FULL_BACKUP.getJobName());
    private static final JobKey START_INCR_BACKUP_JOB_KEY =
            new JobKey(JobType.START_INCR_BACKUP.getJobName());
    private static final JobKey RESTORE_POINT_JOB_KEY =
            new JobKey(JobType.RESTORE_POINT.getJobName());
    private static final JobKey CLEANUP_JOB_KEY =
            new JobKey(JobType.CLEANUP.getJobName());

    private final Scheduler scheduler;
    private final ScheduleValidationService scheduleValidationService;
    private final JobProperties properties;

    @Override
    public void afterPropertiesSet() {
        // Regular jobs build their trigger key without a group, which keeps them in the default
        // group apart from the cluster-numbered groups; a failed schedule here fails bean
        // initialisation.
        properties.getRegular().forEach(job ->
                this.schedule(
                        job.cron(),
                        new JobKey(job.type().getJobName()),
                        new TriggerKey(job.type().getTriggerName()),
                        job.type().getJobClass(),
                        job.description()
                )
        );
    }

    @Override
    public void scheduleStartDiffBackup(final int clusterId, final String cron) {
        // The trigger group is the cluster id as text, so cluster 7 gets trigger group "7" and
        // rescheduling cluster 7 replaces only its own diff-backup trigger.
        this.schedule(
                cron,
                START_DIFF_BACKUP_JOB_KEY,
                new TriggerKey(JobType.START_DIFF_BACKUP.getTriggerName(), String.valueOf(clusterId)),
                JobType.START_DIFF_BACKUP.getJobClass(),
                "Diff backup"
        );
    }

    @Override
    public void scheduleStartFullBackup(final int clusterId, final String cron) {
        this.schedule(
                cron,
                START_FULL_BACKUP_JOB_KEY,
                new TriggerKey(JobType.START_FULL_BACKUP.getTriggerName(), String.valueOf(clusterId)),
                JobType.START_FULL_BACKUP.getJobClass(),
                "Full backup"
        );
    }

    @Override
    public void scheduleStartIncrBackup(final int clusterId, final String cron) {
        this.schedule(
                cron,
                START_INCR_BACKUP_JOB_KEY,
                new TriggerKey(JobType.START_INCR_BACKUP.getTriggerName(), String.valueOf(clusterId)),
                JobType.START_INCR_BACKUP.getJobClass(),
                "Incr backup"
        );
    }

    @Override
    public void scheduleRestorePoint(final int clusterId, final String cron) {
        this.schedule(
                cron,
                RESTORE_POINT_JOB_KEY,
                new TriggerKey(JobType.RESTORE_POINT.getTriggerName(), String.valueOf(clusterId)),
                JobType.RESTORE_POINT.getJobClass(),
                "Create restore point"
        );
    }

    @Override
    public void scheduleCleanup(final int clusterId, final String cron) {
        this.schedule(
                cron,
                CLEANUP_JOB_KEY,
                new TriggerKey(JobType.CLEANUP.getTriggerName(), String.valueOf(clusterId)),
                JobType.CLEANUP.getJobClass(),
                "Cleanup backup"
        );
    }

    /**
     * Synchronized so two callers on this instance cannot both see the job or trigger missing and
     * add it twice. Any SchedulerException, including a rejected cron check, is rethrown as
     * IllegalStateException.
     */
    private synchronized void schedule(final String cronExpression, final JobKey jobKey, final TriggerKey triggerKey,
                                       final Class<? extends Job> jobClass, final String description)
    {
        try {
            JobDetail jobDetail = scheduler.getJobDetail(jobKey);
            if (jobDetail == null) {
                scheduler.addJob(createJobDetail(jobClass, jobKey), true);
            }

            Trigger trigger = scheduler.getTrigger(triggerKey);

            // Validation runs after the job is stored but before any trigger change, so a rejected
            // expression leaves an existing trigger untouched while the job stays registered.
            validateCronExpression(triggerKey, cronExpression);

            if (trigger != null) {
                // Expects the stored trigger to be a CronTrigger, as every trigger made by
                // createTrigger is; another trigger type under this key would fail the cast.
                CronTrigger cronTrigger = (CronTrigger) trigger;
                // An unchanged expression leaves the trigger and its next fire time alone, so a
                // new description passed with the same cron is not applied.
                if (!cronExpression.equals(cronTrigger.getCronExpression())) {
                    scheduler.unscheduleJob(triggerKey);
                    scheduler.scheduleJob(createTrigger(cronExpression, jobKey, triggerKey, description));
                }
            } else {
                scheduler.scheduleJob(createTrigger(cronExpression, jobKey, triggerKey, description));
            }
        } catch (SchedulerException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private void validateCronExpression(TriggerKey triggerKey, String cronExpression) throws SchedulerException {
        Optional<String> cronCheck = scheduleValidationService.validateCronExpressionInterval(
                triggerKey.getName(),
                cronExpression
        );
        if (cronCheck.isPresent()) {
            throw new SchedulerException(cronCheck.get());
        }
    }

    /**
     * Tries the trigger name of each of the five job types within the given group, such as a
     * cluster id; the first failure throws and the remaining types are not attempted.
     */
    @Override
    public void unScheduleByTriggerGroup(String triggerGroup) {
        Stream.of(JobType.START_DIFF_BACKUP,
                JobType.START_FULL_BACKUP,
                JobType.START_INCR_BACKUP,
                JobType.RESTORE_POINT,
                JobType.CLEANUP)
                .map(JobType::getTriggerName)
                .forEach(triggerName -> this.unScheduleTriggerInTriggerGroup(triggerGroup, triggerName));
    }

    @Override
    public void unScheduleTriggerInTriggerGroup(String triggerGroup, String triggerName) {
        try {
            TriggerKey triggerKey = new TriggerKey(triggerName, triggerGroup);
            // Pausing first stops the trigger from firing before it is removed; unscheduleJob
            // returns false rather than failing when the key is not found.
            scheduler.pauseTrigger(triggerKey);
            scheduler.unscheduleJob(triggerKey);
        } catch (SchedulerException e) {
            String errMsg = String.format("Failed to unschedule job trigger '%s' for trigger group '%s'",
                    triggerName, triggerGroup);
            log.error(errMsg, e);
            throw new RuntimeException(errMsg, e);
        }
    }

    private JobDetail createJobDetail(final Class<? extends Job> jobClass, final JobKey jobKey) {
        // Durable so Quartz accepts the job before any trigger exists and keeps it after its last
        // trigger is unscheduled, letting later schedule calls attach new triggers.
        return JobBuilder.newJob(jobClass).storeDurably(true).withIdentity(jobKey).build();
    }

    private Trigger createTrigger(final String cronExpression, final JobKey jobKey, final TriggerKey triggerKey,
                                  final String description) {
        // Missed fire times are skipped and the trigger waits for its next regular time; the cron
        // is evaluated in the zone of the application's system clock.
        return TriggerBuilder.newTrigger()
                .forJob(jobKey)
                .withIdentity(triggerKey)
                .withDescription(description)
                .withSchedule(
                        CronScheduleBuilder
                                .cronSchedule(cronExpression)
                                .withMisfireHandlingInstructionDoNothing()
                                .inTimeZone(TimeZone.getTimeZone(AppConfiguration.SYSTEM_CLOCK.getZone()))
                )
                .build();
    }
}
