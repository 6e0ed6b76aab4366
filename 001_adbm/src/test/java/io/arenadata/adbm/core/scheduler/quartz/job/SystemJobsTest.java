/*
 * Fires the service's scheduled maintenance jobs against the running service and the shared
 * database. Each test prepares the rows a job acts on with direct SQL, then checks the outcome
 * through SQL or the UI API. Rows are made old by using STALE, two days back in UTC. Most jobs run
 * through the injected Quartz scheduler and are awaited by fire through the jobs history API. The
 * aggregation timeout job is instead built by the bean factory, and its exec is called directly.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.StandIns;
import io.arenadata.adbm.core.api.ui.binary.backup.BackupJobsTestBase;
import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/** The system jobs of server.scheduler.job.regular, each fired once through the service's own Quartz scheduler. */
class SystemJobsTest extends BackupJobsTestBase {
    /**
     * This SQL fragment is pasted into statements rather than bound as a parameter, so the
     * database itself computes the time.
     */
    private static final String STALE = "now() at time zone 'utc' - interval '2 days'";
    @Autowired
    private Scheduler scheduler;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private AutowireCapableBeanFactory beanFactory;

    @Test
    void anOverdueAgentResponseEndsItsActionWithTheError() {
        int clusterId = readyToBackUp(StandIns.adb("j17-overdue", 1, "6.27.1"), "ADB", 2);
        String backupId = uiOk("POST", "/clusters/" + clusterId + "/backup", Map.of("backupType", "full"))
                .path("actionData").path("id").asText();
        // While the agent copies (it has answered the request and reports progress), the backup is made to
        // look two days old, past its one-day timeout.
        for (int i = 0; i < 200 && count("select count(*) from adbm.action_progress p join adbm.action a on a.id = p.action_id"
                + " where a.cluster_id = ? and a.status = 'started' and a.name = 'START_PHYSICAL_BACKUP_AGENTS'", clusterId) == 0; i++) {
            StandIns.sleep(20);
        }
        // Moves the start_time of every started action on this cluster two days back, which
        // includes the backup and its steps.
        jdbc.update("update adbm.action set start_time = " + STALE + " where cluster_id = ? and status = 'started'", clusterId);
        // createBean wires a new job instance from the context, with no trigger involved; exec is
        // then given null in place of a Quartz execution context.
        CheckAggregationTimeoutJob job = beanFactory.createBean(CheckAggregationTimeoutJob.class);
        job.exec(null);
        // The agents' step fails with the error, and the backup stops as it does on any failed copy.
        JsonNode backup = awaitAction(backupId);
        JsonNode agents = child(backup, "Start physical backup agents");
        assertEquals("failed", status(agents), backup::toString);
        assertTrue(agents.path("result").asText().contains("Response is overdue"), backup::toString);
        assertEquals("stopped", status(backup), backup::toString);

        // An aggregation lock whose action is gone is released.
        jdbc.update("insert into adbm.cluster_lock (cluster_id, lock_type, root_action_id, is_aggregation)"
                + " values (?, 'exec_logical', ?, true)", clusterId, UUID.randomUUID());
        // This is a second run of the same job instance; after it, the cluster must have no locks
        // at all.
        job.exec(null);
        assertEquals(0, count("select count(*) from adbm.cluster_lock where cluster_id = ?", clusterId));
    }

    @Test
    void expiredStartedActionsFailUnlessTheirClusterIsLocked() throws Exception {
        int clusterId = register(StandIns.adb("j17-status", 1, "6.27.1"), "ADB");
        // expired and locked are both two days old and recent is current. All three are on the
        // same cluster, yet expired still fails, so the lock protects only the action named as its
        // root.
        UUID expired = action(clusterId, STALE);
        UUID locked = action(clusterId, STALE);
        UUID recent = action(clusterId, "now() at time zone 'utc'");
        jdbc.update("insert into adbm.cluster_lock (cluster_id, lock_type, root_action_id, is_aggregation)"
                + " values (?, 'exec_binary', ?, false)", clusterId, locked);
        // The lock is removed even when the job fails, so no lock is left behind on the cluster.
        try {
            fire("update_action_status_job");
        } finally {
            jdbc.update("delete from adbm.cluster_lock where cluster_id = ?", clusterId);
        }
        assertEquals("failed", actionStatus(expired));
        assertEquals("started", actionStatus(locked));
        assertEquals("started", actionStatus(recent));
    }

    @Test
    void cleanupDatabaseCorrectsAndPurgesHistoryAndDropsInactiveClusters() throws Exception {
        // The cluster row is inserted directly as inactive, and the cleanup job is expected to
        // delete it.
        Integer inactive = jdbc.queryForObject("insert into adbm.cluster (name, version, is_active) values ('j17-inactive', '6.27.1', false)"
                + " returning id", Integer.class);
        // A running history row two days old must be corrected to unknown, and one 40 days old
        // must be purged.
        Long stuck = history(STALE);
        Long old = history("now() at time zone 'utc' - interval '40 days'");
        // This job is triggered directly rather than through fire, and the test waits by polling
        // for the cluster's removal, up to 300 polls of 100 ms.
        scheduler.triggerJob(JobKey.jobKey("cleanup_database_job"));
        for (int i = 0; i < 300 && count("select count(*) from adbm.cluster where id = ?", inactive) > 0; i++) {
            StandIns.sleep(100);
        }
        assertEquals(0, count("select count(*) from adbm.cluster where id = ?", inactive));
        assertEquals("unknown", jdbc.queryForObject("select status::text from adbm.job_history where id = ?", String.class, stuck));
        assertEquals(0, count("select count(*) from adbm.job_history where id = ?", old));
    }

    @Test
    void clusterInfoIsUpdatedFromTheAgentsAndRolesAreActualized() throws Exception {
        int clusterId = register(StandIns.adb("j17-info", 2, "6.27.1"), "ADB");
        // The state is forced to DOWN, so an UP state afterwards can only come from the job's
        // refresh.
        jdbc.update("update adbm.cluster set state = 'DOWN' where id = ?", clusterId);
        fire("update_cluster_info_job");
        assertEquals("UP", jdbc.queryForObject("select state::text from adbm.cluster where id = ?", String.class, clusterId));
        // The result is checked only through fire, which asserts that the run was recorded as
        // done.
        fire("actualize_agent_roles_job");
    }

    /** Fires the system job at once through Quartz and waits until its run is recorded as done. */
    private void fire(String jobName) throws Exception {
        // The run count taken before triggering separates a new run from old ones. For example, 4
        // runs before the trigger means a fifth entry belongs to this trigger. get(0) is read as
        // the newest entry.
        String history = "/jobs/history?jobName=" + jobName + "&limit=100";
        int runs = uiOk("GET", history, null).size();
        scheduler.triggerJob(JobKey.jobKey(jobName));
        // The wait is at most 600 polls of 100 ms, about a minute.
        for (int i = 0; i < 600; i++) {
            JsonNode runsNow = uiOk("GET", history, null);
            // A new entry that is still running is waited on; once it leaves running, it must be
            // done.
            if (runsNow.size() > runs && !runsNow.get(0).path("status").asText().equals("running")) {
                assertEquals("done", runsNow.get(0).path("status").asText(), runsNow::toString);
                return;
            }
            StandIns.sleep(100);
        }
        fail(jobName + " did not run");
    }

    private UUID action(int clusterId, String startTime) {
        UUID id = UUID.randomUUID();
        // startTime is spliced into the statement as SQL, and the id doubles as the route id.
        jdbc.update("insert into adbm.action (id, route_id, name, status, start_time, username, cluster_id, host)"
                + " values (?, ?, 'START_BACKUP', 'started', " + startTime + ", 'tester', ?, '127.0.0.1')", id, id, clusterId);
        return id;
    }

    private String actionStatus(UUID id) {
        return jdbc.queryForObject("select status::text from adbm.action where id = ?", String.class, id);
    }

    private Long history(String startDate) {
        // Inserts a running history row started at the given SQL time and returns its generated
        // id.
        return jdbc.queryForObject("insert into adbm.job_history (job_name, cluster_name, host_id, status, start_date)"
                + " values ('j17_job', 'DEFAULT', '127.0.0.1', 'running', " + startDate + ") returning id", Long.class);
    }

    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }
}
