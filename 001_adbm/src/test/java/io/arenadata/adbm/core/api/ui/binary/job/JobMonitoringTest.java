/*
 * Checks the monitoring endpoints of the Quartz jobs. The system jobs must be among the job names.
 * Their triggers, listed under cluster id 0 in name order, are filtered by name and paged, and a
 * manually fired run must show up in the history filtered by status, while an unknown status is
 * refused.
 */
package io.arenadata.adbm.core.api.ui.binary.job;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.ServiceTestBase;
import io.arenadata.adbm.core.StandIns;
import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The scheduled jobs as the UI monitors them: their names, their triggers and the history of their runs. */
class JobMonitoringTest extends ServiceTestBase {
    @Autowired
    private Scheduler scheduler;
    /**
     * Kept in alphabetical order because the endpoint answers in name order, and the index and
     * subList checks below rely on it.
     */
    private static final List<String> SYSTEM_JOBS = List.of("actualize_agent_roles_job", "check_aggregation_timeout_job",
            "cleanup_database_job", "update_action_status_job", "update_cluster_info_job");

    @Test
    void systemJobsAreMonitored() {
        List<String> names = JSON.convertValue(uiOk("GET", "/jobs/names", null), List.class);
        assertTrue(names.containsAll(SYSTEM_JOBS), names::toString);

        // Cluster id 0 stands for the system jobs' group; they come ordered by name.
        JsonNode triggers = uiOk("GET", "/jobs/monitoring?clusterId=0", null);
        assertEquals(SYSTEM_JOBS, triggers.findValuesAsText("jobName"), triggers::toString);
        // By name order, index 1 is check_aggregation_timeout_job.
        JsonNode check = triggers.get(1);
        assertEquals("Check aggregation timeout", check.path("description").asText());
        assertEquals("DEFAULT", check.path("clusterName").asText());
        assertEquals("SUCCESS", check.path("status").asText());
        // nextFireTime is in epoch milliseconds, and it must lie no earlier than one second before
        // now.
        assertTrue(check.path("nextFireTime").asLong() > System.currentTimeMillis() - 1000, check::toString);

        // The filter CLEANUP matches cleanup_database_job, so the match ignores case and needs
        // only part of the name.
        assertEquals(List.of("cleanup_database_job"),
                uiOk("GET", "/jobs/monitoring?clusterId=0&jobName=CLEANUP", null).findValuesAsText("jobName"));
        // offset 1 and limit 2 return elements 1 and 2, check_aggregation_timeout_job and
        // cleanup_database_job, which is what subList(1, 3) holds.
        assertEquals(SYSTEM_JOBS.subList(1, 3),
                uiOk("GET", "/jobs/monitoring?clusterId=0&limit=2&offset=1", null).findValuesAsText("jobName"));
    }

    @Test
    void historyIsFilteredByStatus() throws SchedulerException {
        String history = "/jobs/history?jobName=check_aggregation_timeout_job&status=done";
        // Fires the job at once so the test does not wait for its schedule.
        scheduler.triggerJob(JobKey.jobKey("check_aggregation_timeout_job"));
        // Polls up to 300 times, 100 ms apart, until the history shows a finished run.
        for (int i = 0; i < 300 && uiOk("GET", history, null).isEmpty(); i++) {
            StandIns.sleep(100);
        }
        JsonNode runs = uiOk("GET", history, null);
        assertTrue(runs.size() > 0);
        runs.forEach(run -> assertEquals("DEFAULT", run.path("clusterName").asText(), run::toString));
        // The same job has no run with status error.
        assertEquals(0, uiOk("GET", "/jobs/history?jobName=check_aggregation_timeout_job&status=error", null).size());
        // finished is not an accepted status value, so the request gets 400.
        assertEquals(400, ui("GET", "/jobs/history?status=finished", null).status());
    }
}
