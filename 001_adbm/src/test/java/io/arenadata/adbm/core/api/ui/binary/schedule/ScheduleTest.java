/*
 * Checks that scheduled jobs really run. It saves a schedule whose triggers fire only once a year,
 * then fires each saved trigger on demand through Quartz and waits until the job history records
 * the run as done. fire is the only way the jobs start, so the backups build up in the order of
 * the calls. The final scheduled cleanup is checked against the backups and restore points it has
 * to remove or keep.
 */
package io.arenadata.adbm.core.api.ui.binary.schedule;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.StandIns;
import io.arenadata.adbm.core.api.ui.binary.backup.BackupJobsTestBase;
import org.junit.jupiter.api.Test;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * A saved schedule runs its jobs: each saved trigger is fired at once through Quartz, the job queue
 * starts the action and the job history records the run.
 */
class ScheduleTest extends BackupJobsTestBase {
    @Autowired
    private Scheduler scheduler;

    @Test
    void scheduledJobsRunTheirActions() throws SchedulerException {
        int clusterId = readyToBackUp(StandIns.adb("j13-schedule", 2, "6.27.1"), "ADB", 1);
        // Once a year each, so that no trigger fires on its own while the test fires them.
        uiOk("POST", "/clusters/" + clusterId + "/schedule", Map.of("backupFullCron", "0 0 1 1 1 ?",
                "backupDiffCron", "0 0 2 1 1 ?", "backupIncrCron", "0 0 3 1 1 ?", "restorePointCron", "0 15 3 1 1 ?",
                "cleanupCron", "0 0 4 1 1 ?"));

        // Each fire waits for its run to finish, so the backups are made in order: full, diff,
        // diff, incr, and then the scheduled restore point.
        for (String job : List.of("start_full_backup", "start_diff_backup", "start_diff_backup", "start_incr_backup",
                "restore-point")) {
            fire(clusterId, job);
        }
        List<JsonNode> backups = backups(clusterId);
        // Backups are listed newest first, so the full backup comes last.
        assertEquals(List.of("incr:done", "diff:done", "diff:done", "full:done"), types(backups));
        List<JsonNode> restorePoints = restorePoints(clusterId);
        // Five restore points: one from each of the four backups plus the one the schedule made.
        assertEquals(5, restorePoints.size(), "one for each backup and the scheduled one");
        // At index 2 of the newest-first list is the older of the two diff backups.
        String olderDiff = backups.get(2).path("guid").asText();
        String olderDiffRp = restorePoints.stream().filter(rp -> rp.path("backupId").asText().equals(olderDiff))
                .findFirst().orElseThrow().path("rpName").asText();

        // The config keeps one diff backup: the scheduled cleanup removes the older diff and its
        // restore point, and keeps the full backup the newer diff and the incr rest on.
        fire(clusterId, "cleanup");
        List<JsonNode> left = backups(clusterId);
        assertEquals(List.of("incr:done", "diff:done", "full:done"), types(left));
        // The newer diff keeps index 1 after the cleanup, which shows that only the older diff was
        // removed.
        assertEquals(backups.get(1).path("guid").asText(), left.get(1).path("guid").asText());
        List<JsonNode> leftRps = restorePoints(clusterId);
        // Five restore points minus the one belonging to the removed diff leaves four.
        assertEquals(4, leftRps.size(), leftRps::toString);
        leftRps.forEach(rp -> assertNotEquals(olderDiffRp, rp.path("rpName").asText()));
    }

    private static List<String> types(List<JsonNode> backups) {
        List<String> types = new ArrayList<>();
        backups.forEach(backup -> types.add(backup.path("type").asText() + ":" + backup.path("status").asText()));
        return types;
    }

    /** Fires the cluster's saved trigger of the job once, now, and waits until its run is recorded as done. */
    private void fire(int clusterId, String job) throws SchedulerException {
        Trigger trigger = scheduler.getTrigger(TriggerKey.triggerKey(job + "_trigger", String.valueOf(clusterId)));
        assertNotNull(trigger, job);
        String history = "/jobs/history?clusterId=" + clusterId + "&jobName=" + job + "_job";
        // The runs are counted before firing so that the new run can be recognised by a larger
        // history size.
        int runs = uiOk("GET", history, null).size();
        // Reuses the saved trigger's job and job data. The copy is named with the current run
        // count so that firing the same job twice, as with the two diffs, does not clash. The
        // saved trigger itself is never changed.
        scheduler.scheduleJob(TriggerBuilder.newTrigger().withIdentity(job + "_now_" + runs, trigger.getKey().getGroup())
                .forJob(trigger.getJobKey()).usingJobData(trigger.getJobDataMap()).startNow().build());
        for (int i = 0; i < 1200; i++) {
            JsonNode runsNow = uiOk("GET", history, null);
            // The history lists the newest run first, so index 0 is the run this call started.
            if (runsNow.size() > runs && !runsNow.get(0).path("status").asText().equals("running")) {
                assertEquals("done", runsNow.get(0).path("status").asText(), runsNow::toString);
                assertTrue(runsNow.get(0).path("endDate").asLong() > 0, runsNow::toString);
                return;
            }
            StandIns.sleep(100);
        }
        fail(job + " did not run");
    }
}
