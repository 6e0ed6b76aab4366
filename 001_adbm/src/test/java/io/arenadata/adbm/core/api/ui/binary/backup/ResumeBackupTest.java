/*
 * Starts a full ADB backup, sends terminate repeatedly until it stops the running backup, and then
 * resumes it. The test checks that the resume offer names the backup type and a restore point,
 * that resuming completes the same backup row, and that afterwards nothing is left to resume.
 * isRunning reads the action's status to decide when the terminate loop can end.
 */
package io.arenadata.adbm.core.api.ui.binary.backup;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.StandIns;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A running backup terminated by the user stops; resuming it finishes the same backup. */
class ResumeBackupTest extends BackupJobsTestBase {

    @Test
    void terminatedBackupIsResumed() {
        int clusterId = readyToBackUp(StandIns.adb("j13-resume", 2, "6.27.1"), "ADB", 2);
        // With nothing running, terminate ends done at once, and there is no backup to resume yet
        // (404).
        JsonNode idle = uiOk("POST", "/clusters/" + clusterId + "/terminate", null);
        assertEquals("done", idle.path("actionData").path("status").asText(), idle::toString);
        assertEquals(404, ui("GET", "/clusters/" + clusterId + "/backup/resume", null).status());

        // Terminate is sent until it meets the backup running on the agents.
        String backupActionId = uiOk("POST", "/clusters/" + clusterId + "/backup", Map.of("backupType", "full"))
                .path("actionData").path("id").asText();
        // Bounded at 300 rounds. A terminate answered 201 with status started is awaited; anything
        // else is retried after 50 ms. The loop ends as soon as the backup action leaves the
        // running statuses.
        for (int i = 0; i < 300 && isRunning(backupActionId); i++) {
            Response terminate = ui("POST", "/clusters/" + clusterId + "/terminate", null);
            if (terminate.status() == 201 && terminate.body().path("actionData").path("status").asText().equals("started")) {
                awaitAction(terminate.body().path("actionData").path("id").asText());
            } else {
                StandIns.sleep(50);
            }
        }
        // Awaiting gives the backup action's final status, which must be stopped and not done or
        // failed.
        JsonNode stopped = awaitAction(backupActionId);
        assertEquals("stopped", status(stopped), stopped::toString);
        JsonNode backup = backups(clusterId).get(0);
        assertEquals("stopped", backup.path("status").asText(), backup::toString);

        // The offer supplies the backup type and the restore point name that the resume request
        // then sends back.
        JsonNode offer = uiOk("GET", "/clusters/" + clusterId + "/backup/resume", null);
        assertEquals("full", offer.path("backupType").asText());
        String rpName = offer.path("rpName").asText();
        JsonNode resumed = run("POST", "/clusters/" + clusterId + "/backup/resume", Map.of("rpName", rpName));
        assertDone(resumed);
        JsonNode done = backups(clusterId).get(0);
        // Resume finishes the stopped backup row itself, so its guid is unchanged and no new row
        // is added.
        assertEquals(backup.path("guid").asText(), done.path("guid").asText());
        assertEquals("done", done.path("status").asText(), done::toString);
        assertTrue(restorePoints(clusterId).stream().anyMatch(rp -> rp.path("rpName").asText().equals(rpName)
                && rp.path("backupId").asText().equals(done.path("guid").asText())));
        // Only a stopped or failed latest backup can be resumed.
        assertEquals(404, ui("GET", "/clusters/" + clusterId + "/backup/resume", null).status());
        assertEquals(404, ui("POST", "/clusters/" + clusterId + "/backup/resume", Map.of("rpName", "j13_again")).status());
    }

    /**
     * Started, awaiting and terminating count as running; any other status, including an empty
     * one, ends the terminate loop.
     */
    private static boolean isRunning(String actionId) {
        return Set.of("started", "awaiting", "terminating").contains(
                uiOk("GET", "/actions/" + actionId, null).path("actionData").path("status").asText());
    }
}
