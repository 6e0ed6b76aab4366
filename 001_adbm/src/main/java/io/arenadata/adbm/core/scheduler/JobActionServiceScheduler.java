/*
 * Calls JobActionService.execute() on a Spring fixed-delay schedule, logging any exception it
 * throws instead of passing it on.
 */
package io.arenadata.adbm.core.scheduler;

import io.arenadata.adbm.core.service.JobActionService;

import lombok.AllArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@AllArgsConstructor
@Component
@EnableScheduling
public class JobActionServiceScheduler {
    private static final Logger log = LoggerFactory.getLogger(JobActionServiceScheduler.class);
    private final JobActionService jobActionService;

    /**
     * The delay, in milliseconds, counts from the end of one run to the start of the next; it
     * defaults to 1000.
     */
    @Scheduled(fixedDelayString = "${server.scheduler.job.executeDelay:1000}")
    public void execute() {
        try {
            jobActionService.execute();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
}
