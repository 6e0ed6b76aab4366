/*
 * Checks a cron expression first for syntax and then for a minimum gap between runs, returning an
 * error message in an Optional, or an empty Optional when the expression is accepted.
 */
package io.arenadata.adbm.core.scheduler.quartz;

import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.scheduler.ScheduleValidationService;
import io.arenadata.adbm.core.scheduler.quartz.model.JobType;

import java.time.Instant;
import java.util.Date;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import org.quartz.CronExpression;
import org.quartz.CronScheduleBuilder;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ScheduleValidationServiceImpl implements ScheduleValidationService {
    /**
     * Minimum seconds between runs per job type; a type with no entry has no minimum.
     */
    private final Map<JobType, Integer> jobMinimumIntervalMap;

    public ScheduleValidationServiceImpl(@Qualifier("jobMinimumIntervalMap") Map<JobType, Integer> jobMinimumIntervalMap) {
        this.jobMinimumIntervalMap = jobMinimumIntervalMap;
    }

    @Override
    public Optional<String> validateCronExpressionInterval(final String triggerKeyName, final String cron) {
        try {
            Optional<String> cronValidationResult = validateCronExpression(cron);
            return cronValidationResult.isEmpty() ? checkCronExpressionValue(triggerKeyName, cron) : cronValidationResult;
        } catch (Exception e) {
            // Any exception, including one thrown while computing the interval, becomes a message:
            // its cause if present, else itself, yields its message or, if none, its toString
            // text.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            return Optional.of(cause.getMessage() != null ? cause.getMessage() : cause.toString());
        }
    }

    private Optional<String> validateCronExpression(String cron) {
        try {
            CronScheduleBuilder.cronSchedule(cron)
                    .build();
        } catch (Exception e) {
            // cronSchedule wraps the ParseException in a RuntimeException, so the parser's message
            // is taken from the cause.
            return Optional.of(e.getCause().getMessage());
        }
        return Optional.empty();
    }

    private Optional<String> checkCronExpressionValue(String triggerKeyName, String cron) {
        int timeInterval = getIntervalToNextStartInSeconds(cron);
        JobType jobType = JobType.fromTriggerNameValue(triggerKeyName);
        Integer minIntervalSec = jobMinimumIntervalMap.get(jobType);

        // Example: "0 0/5 * * * ?" fires every 300 seconds, so with a minimum of 600 it is
        // rejected, while "0 0/10 * * * ?" gives 600 and passes.
        if ((minIntervalSec != null) && (timeInterval - minIntervalSec < 0)) {
            return Optional.of(
                    String.format("The execution period is less than %s seconds - minimum time interval for the %s",
                            minIntervalSec,
                            jobType.getJobName())
            );
        }
        return Optional.empty();
    }

    /**
     * Get time interval between the closest run after now and the run following it
     *
     * @return interval value in seconds
     */
    @SneakyThrows
    private int getIntervalToNextStartInSeconds(String cron) {
        // Only the gap between the next two fire times after now is measured, so for "0 0 1,3 * *
        // ?" the result is 7200 or 79200 seconds depending on the current time.
        Date date = new Date(Instant.now(AppConfiguration.SYSTEM_CLOCK).toEpochMilli());
        CronExpression expression = new CronExpression(cron);
        Date closestRunDate = expression.getNextValidTimeAfter(date);
        Date nextRunDate = expression.getNextValidTimeAfter(closestRunDate);
        return (int) TimeUnit.MILLISECONDS.toSeconds(nextRunDate.getTime() - closestRunDate.getTime());
    }
}
