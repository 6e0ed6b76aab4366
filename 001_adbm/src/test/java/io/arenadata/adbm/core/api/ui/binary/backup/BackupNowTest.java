/*
 * Backs up an ADB cluster in full without a restore point name and checks what is kept. The checks
 * cover the order of the step tree, and the backup row and per-segment sums against what the
 * agents reported. They also cover the restore point name the route generated and the progress
 * reports that follow. The cluster and that one backup are created lazily and shared with the
 * tests of refused requests and verification.
 */
package io.arenadata.adbm.core.api.ui.binary.backup;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.StandIns;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/** Backing an ADB cluster up now, reading the backup back, and verifying it on the agents. */
class BackupNowTest extends BackupJobsTestBase {
    private static int clusterId;
    /**
     * Null until setup has run; it is the only field checked to decide whether setup has run.
     */
    private static JsonNode backupAction;

    /** One cluster and one backup, made without a restore point name, serve every test here. */
    private static synchronized int backedUp() {
        if (backupAction == null) {
            clusterId = readyToBackUp(StandIns.adb("j13-now", 3, "6.27.1"), "ADB", 2);
            // Before any backup exists, the route suggests a full backup type for the cluster.
            assertEquals("full", uiOk("GET", "/clusters/" + clusterId + "/backup", null).path("backupType").asText());
            backupAction = run("POST", "/clusters/" + clusterId + "/backup", Map.of("backupType", "full"));
        }
        return clusterId;
    }

    @Test
    void backupIsKeptAsTheAgentsReportedIt() throws Exception {
        int clusterId = backedUp();
        assertDone(backupAction);
        List<String> steps = new ArrayList<>();
        // Only direct children are listed, in order, as "name:status", so both a missing step and
        // a reordered one fail the comparison.
        backupAction.path("childActions").forEach(step -> steps.add(step.path("actionData").path("name").asText()
                + ":" + status(step)));
        assertEquals(List.of("Start physical backup:done", "Create restore point:done", "Start dependant streams:done",
                "Start backup (finish):done"), steps);

        JsonNode row = backups(clusterId).get(0);
        assertEquals("full", row.path("type").asText());
        assertEquals("done", row.path("status").asText());
        String guid = row.path("guid").asText();
        JsonNode backup = uiOk("GET", "/backups/" + guid, null);
        long databaseSize = 0;
        long backupSize = 0;
        int reported = 0;
        // The agents' child result is a JSON string holding an array of answers. Each answer's
        // jsonBody.backupInfoList has one entry per segment, whose sizes are summed here to
        // compare with the stored backup. readTree can throw a checked exception, hence the throws
        // clause.
        for (JsonNode answer : JSON.readTree(child(backupAction, "Start physical backup agents").path("result").asText())) {
            for (JsonNode info : answer.path("jsonBody").path("backupInfoList")) {
                databaseSize += info.path("databaseSize").asLong();
                backupSize += info.path("backupSize").asLong();
                reported++;
            }
        }
        // The message says five: the master and four primaries.
        assertEquals(5, reported, "the master and four primaries");
        assertEquals(reported, backup.path("segments").size(), backup::toString);
        assertEquals(databaseSize, backup.path("databaseSize").asLong(), backup::toString);
        assertEquals(backupSize, backup.path("repoSize").asLong(), backup::toString);

        // The route named the restore point itself and tied it to the backup.
        JsonNode restorePoint = restorePoints(clusterId).get(0);
        // The generated name is rp_, the cluster id, an underscore, eight digits, another
        // underscore and six digits, for example rp_12_ followed by those groups.
        assertTrue(restorePoint.path("rpName").asText().matches("rp_" + clusterId + "_\\d{8}_\\d{6}"), restorePoint::toString);
        assertEquals(guid, restorePoint.path("backupId").asText());

        // The agents' progress reports end with every segment complete.
        for (int i = 0; i < 150; i++) {
            JsonNode progress = uiOk("GET", "/backups/" + guid, null).path("progress").path("segmentProgress");
            int complete = 0;
            for (JsonNode segment : progress) {
                // A segment counts as complete only when complete equals total; the loop ends only
                // when every reported segment has both a progress row and completion.
                complete += segment.path("complete").asLong() == segment.path("total").asLong() ? 1 : 0;
            }
            if (progress.size() == reported && complete == reported) {
                return;
            }
            StandIns.sleep(100);
        }
        fail("Progress never complete: " + uiOk("GET", "/backups/" + guid, null));
    }

    @Test
    void refusedRequests() {
        int clusterId = backedUp();
        // Reusing an existing restore point name must be refused with 400 and the exact message,
        // before any backup starts.
        String taken = restorePoints(clusterId).get(0).path("rpName").asText();
        Response duplicate = ui("POST", "/clusters/" + clusterId + "/backup", Map.of("backupType", "full", "rpName", taken));
        assertEquals(400, duplicate.status(), duplicate::toString);
        assertEquals("Restore point with name [" + taken + "] already exists",
                duplicate.body().path("error").path("message").asText());
        // An unknown backup guid gives 404, while an unsupported sortColumn gives 400.
        assertEquals(404, ui("GET", "/backups/0b7e3c1a-5d6f-4e2a-9c8b-7a6d5e4f3c2b", null).status());
        assertEquals(400, ui("GET", "/backups?sortColumn=size", null).status());
    }

    @Test
    void verifyKeepsTheBackupsTheAgentsHold() {
        int clusterId = backedUp();
        // An empty body verifies all backups of the cluster.
        JsonNode all = run("POST", "/clusters/" + clusterId + "/backups/verify", Map.of());
        assertDone(all);
        assertEquals("done", status(child(all, "Verify physical backups")));

        // Verifying by a restore point also has the agents check its backup.
        String rpName = restorePoints(clusterId).get(0).path("rpName").asText();
        JsonNode one = run("POST", "/clusters/" + clusterId + "/backups/verify", Map.of("rpName", rpName));
        assertDone(one);
        assertTrue(child(one, "Verify backup send request").path("result").asText().contains("\"valid\""), one::toString);
        // Verification must leave every backup's status at done.
        backups(clusterId).forEach(backup -> assertEquals("done", backup.path("status").asText(), backup::toString));

        // An unknown restore point name is a bad request (400), not a missing resource.
        assertEquals(400, ui("POST", "/clusters/" + clusterId + "/backups/verify", Map.of("rpName", "no_such_rp")).status());
    }
}
