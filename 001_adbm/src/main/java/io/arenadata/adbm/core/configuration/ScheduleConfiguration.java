/*
 * Supplies one shared map that tells the scheduler the least gap allowed between runs of each
 * JobType.
 */
package io.arenadata.adbm.core.configuration;

import io.arenadata.adbm.core.scheduler.quartz.model.JobType;

import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ScheduleConfiguration {

    /**
     * Минимальные интервалы между запусками задач планировщика (JobType)
     */
    @Bean("jobMinimumIntervalMap")
    public Map<JobType, Integer> jobMinimumIntervalMap() {
        // Map.of gives an unmodifiable map, so callers can read it but not change it; 5 * 60 is
        // 300 for every job type except CHECK_AGGREGATION_TIMEOUT, which gets 10.
        return Map.of(
            JobType.START_DIFF_BACKUP, 5 * 60,
            JobType.START_FULL_BACKUP, 5 * 60,
            JobType.START_INCR_BACKUP, 5 * 60,
            JobType.RESTORE_POINT, 5 * 60,
            JobType.CLEANUP, 5 * 60,
            JobType.CHECK_AGGREGATION_TIMEOUT, 10,
            JobType.CLEANUP_DATABASE, 5 * 60,
            JobType.UPDATE_ACTION_STATUS, 5 * 60
        );
    }
}
