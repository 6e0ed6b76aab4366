/*
 * Checks that backup schedules saved through the UI API become Quartz triggers in a group named
 * after the cluster id, and that they are read back directly from the injected Scheduler. One test
 * saves four crons, checks both the stored schedule and the triggers, shrinks the schedule, and
 * then deletes the cluster. The other test sends invalid schedules and expects each one refused
 * without creating a trigger. A schedule can be saved only after the cluster has a backup config.
 */
package io.arenadata.adbm.core.api.ui.binary.schedule;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.ServiceTestBase;
import io.arenadata.adbm.core.StandIns;
import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Backup schedules of a cluster: stored through the UI API as Quartz triggers that leave with the cluster. */
class ScheduleJobsTest extends ServiceTestBase {
    /**
     * Injected so the tests can read trigger keys and cron expressions from Quartz directly rather
     * than through the API.
     */
    @Autowired
    private Scheduler scheduler;

    @Test
    void scheduleMakesTriggersThatLeaveWithTheCluster() throws SchedulerException {
        int clusterId = register(StandIns.adb("sched-adb", 3, "6.27.1"), "ADB");
        int storageId = uiOk("POST", "/backup-storages", Map.of("name", "sched-posix", "type", "posix", "path", "/backups"))
                .path("backupStorageId").asInt();
        // The backup config is applied before the schedule is saved, because a cluster without one
        // has its schedule refused.
        JsonNode applied = awaitAction(uiOk("POST", "/clusters/" + clusterId + "/backup-config", Map.of(
                "generalOps", Map.of(), "timeoutOps", Map.of(), "compressionOps", Map.of(),
                "storageOps", Map.of("storageId", storageId, "relativePath", "/sched",
                        "archiveCommand", "$GPHOME/bin/pgbackrest --stanza=seg%c archive-push %p")))
                .path("actionData").path("id").asText());
        assertEquals("done", applied.path("actionData").path("status").asText(), applied::toString);

        // backupIncrCron is left out, so no incremental-backup trigger is expected.
        Map<String, String> crons = Map.of("backupFullCron", "0 0 1 ? * SUN", "backupDiffCron", "0 0 1 ? * MON-SAT",
                "restorePointCron", "0 0/30 * * * ?", "cleanupCron", "0 0 3 * * ?");
        uiOk("POST", "/clusters/" + clusterId + "/schedule", crons);
        JsonNode schedule = uiOk("GET", "/clusters/" + clusterId + "/schedule", null);
        crons.forEach((field, cron) -> assertEquals(cron, schedule.path(field).asText(), schedule::toString));
        // The saved schedule stores a username, which must be tester here.
        assertEquals("tester", schedule.path("username").asText());
        // Triggers are grouped by the cluster id as text and named after their job plus _trigger.
        String group = String.valueOf(clusterId);
        assertEquals(Set.of("start_full_backup_trigger", "start_diff_backup_trigger", "restore-point_trigger",
                "cleanup_trigger"), triggers(group));
        // The cron expression is stored on the trigger unchanged.
        assertEquals("0 0/30 * * * ?",
                ((CronTrigger) scheduler.getTrigger(new TriggerKey("restore-point_trigger", group))).getCronExpression());

        // A cron left out of the schedule takes its trigger away.
        uiOk("POST", "/clusters/" + clusterId + "/schedule", Map.of("backupFullCron", "0 0 1 ? * SUN"));
        assertEquals(Set.of("start_full_backup_trigger"), triggers(group));

        // Deleting the cluster removes its triggers as well, which the empty set below confirms.
        assertEquals(204, ui("DELETE", "/clusters/" + clusterId, null).status());
        assertEquals(404, ui("GET", "/clusters/" + clusterId, null).status());
        assertEquals(Set.of(), triggers(group));
    }

    @Test
    void wrongSchedulesAreRefused() throws SchedulerException {
        // This cluster is created without registering it or giving it a backup config, so only
        // validation is exercised.
        int clusterId = uiOk("POST", "/v2/clusters", Map.of("name", "sched-none", "type", "ADB", "version", "6.27.1",
                "guid", UUID.randomUUID().toString())).path("id").asInt();
        String path = "/clusters/" + clusterId + "/schedule";
        // A cron that fires every minute is refused because its interval is less than 300 seconds.
        assertRefused(ui("POST", path, Map.of("backupIncrCron", "0 * * * * ?")), "less than 300 seconds");
        // A text that is not a cron expression is refused, and the message names the field as
        // cleanUpCron.
        assertRefused(ui("POST", path, Map.of("cleanupCron", "every night")), "cleanUpCron");
        // A valid cron is still refused because the cluster has no backup configuration.
        assertRefused(ui("POST", path, Map.of("backupFullCron", "0 0 1 * * ?")), "doesn't have backup configuration");
        assertEquals(Set.of(), triggers(String.valueOf(clusterId)));
        // Reading the schedule of an unknown cluster id returns 404.
        assertEquals(404, ui("GET", "/clusters/987654/schedule", null).status());
    }

    private Set<String> triggers(String group) throws SchedulerException {
        // Returns the names of every trigger in the group, or an empty set when the group has
        // none.
        return scheduler.getTriggerKeys(GroupMatcher.triggerGroupEquals(group)).stream()
                .map(TriggerKey::getName).collect(Collectors.toSet());
    }

    private static void assertRefused(Response response, String message) {
        assertEquals(400, response.status(), response::toString);
        // The expected text only has to appear somewhere within error.message, not match it in
        // full.
        assertTrue(response.body().path("error").path("message").asText().contains(message), response::toString);
    }
}
