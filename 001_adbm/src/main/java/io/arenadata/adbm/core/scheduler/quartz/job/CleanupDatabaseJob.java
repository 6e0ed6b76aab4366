/*
 * Runs three independent cleanup steps on each Quartz run. It implements Job directly instead of
 * extending AbstractSyncJob, so no history entry is written for these runs. It deletes job history
 * started before a configured age in batches, calls the job service's correcting step with its
 * configured duration, and deletes clusters reported as not active. Each step has its own try
 * block, so a failure is logged and the next step still runs.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.core.configuration.properties.CleanupDatabaseJobProperties;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.job.JobService;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Джоб очистки базы данных от устаревших записей.
 */
@Slf4j
@NoArgsConstructor
@AllArgsConstructor
public class CleanupDatabaseJob implements Job {
    @Autowired
    private JobService jobService;
    @Autowired
    private CleanupDatabaseJobProperties properties;
    @Autowired
    private ClusterService clusterService;

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        // Example: with an expiry of 86400 seconds the cutoff is the current UTC wall time minus
        // one day. Timestamp.valueOf reads that local date-time in the JVM default zone.
        Timestamp timestamp = Timestamp.valueOf(
                LocalDateTime.now(ZoneId.of("UTC"))
                        .minusSeconds(properties.getCleanupJobHistoryExpireDurationSec()));

        execute(() -> jobService.deleteByStartDate(timestamp,
                properties.getCleanupJobHistoryBatchSize()));

        execute(() -> jobService.correcting(properties.getCorrectingExpireDurationSec()));

        execute(this::deleteClusters);
    }

    /**
     * Runs one step and logs any exception, so a failing step cannot stop the ones after it.
     */
    private void execute(final Runnable func) {
        try {
            func.run();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    private void deleteClusters() {
        // Deletions run in parallel on the common fork-join pool; if one throws, execute logs it,
        // and deletions already started may still finish.
        clusterService.getNotActiveClusters()
                .parallelStream()
                .forEach(cluster -> clusterService.delete(cluster.getId()));
    }
}
