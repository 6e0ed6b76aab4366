/*
 * Exercises the ADPG backup routes on one cluster whose config keeps one full backup; the cluster
 * is registered lazily and shared by both tests. One test backs up, checks the backup row, its
 * single segment and its restore point, then verifies. The other makes more full backups, runs
 * cleanup, adds an incremental backup on the survivor and deletes the full one together with its
 * dependants. Because the tests share the cluster, they read the newest backup at index 0 instead
 * of counting from the start.
 */
package io.arenadata.adbm.core.api.ui.binary.backup;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.StandIns;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Backup now, verification, cleanup and deletion of backups of an ADPG cluster. */
class AdpgBackupTest extends BackupJobsTestBase {
    /**
     * Zero means the cluster has not been registered yet.
     */
    private static int clusterId;

    /** The cluster keeps one full backup. */
    private static synchronized int cluster() {
        if (clusterId == 0) {
            // A keep of 1 sets fullNum and diffNum to 1, which is what makes cleanup leave a
            // single full backup.
            clusterId = readyToBackUp(StandIns.adpg("j13-adpg", 1, "16.3"), "ADPG", 1);
        }
        return clusterId;
    }

    @Test
    void backupNowThenVerify() {
        int clusterId = cluster();
        JsonNode backupAction = run("POST", "/adpg/clusters/" + clusterId + "/backup", Map.of("backupType", "full"));
        assertDone(backupAction);
        assertEquals("done", status(child(backupAction, "ADPG: start physical backup")));
        assertEquals("done", status(child(backupAction, "ADPG: create restore point")));
        // Backups come newest first, so index 0 is the backup just made, even if the other test
        // ran before this one.
        JsonNode row = backups(clusterId).get(0);
        assertEquals("full", row.path("type").asText());
        assertEquals("done", row.path("status").asText());
        JsonNode backup = uiOk("GET", "/backups/" + row.path("guid").asText(), null);
        // The cluster has one segment, and the backup's databaseSize must equal that segment's.
        JsonNode leader = backup.path("segments").get(0);
        assertEquals(1, backup.path("segments").size(), backup::toString);
        assertEquals(leader.path("databaseSize").asLong(), backup.path("databaseSize").asLong());
        assertTrue(leader.path("repoSize").asLong() > 0, backup::toString);
        // The newest restore point must point at this backup's guid.
        assertEquals(row.path("guid").asText(), restorePoints(clusterId).get(0).path("backupId").asText());

        JsonNode verify = run("POST", "/adpg/clusters/" + clusterId + "/backups/verify", null);
        assertDone(verify);
        // The verify child's result is plain text, so this only checks that it contains the quoted
        // key "valid".
        assertTrue(child(verify, "Verify backup send request").path("result").asText().contains("\"valid\""), verify::toString);
        assertEquals("done", backups(clusterId).get(0).path("status").asText());
    }

    @Test
    void cleanupKeepsTheNewestFullsAndDeleteTakesDependants() {
        int clusterId = cluster();
        // Two more full backups guarantee that cleanup has older full backups to drop, whatever
        // the other test left behind.
        backUp(clusterId, "ADPG", "full");
        backUp(clusterId, "ADPG", "full");
        String newest = backups(clusterId).get(0).path("guid").asText();

        // The config keeps one full backup: the older ones go with their restore points.
        assertDone(run("POST", "/adpg/clusters/" + clusterId + "/cleanup", Map.of()));
        List<JsonNode> left = backups(clusterId);
        assertEquals(1, left.size(), left::toString);
        assertEquals(newest, left.get(0).path("guid").asText());
        // Every restore point left must belong to the surviving backup.
        restorePoints(clusterId).forEach(rp -> assertEquals(newest, rp.path("backupId").asText(), rp::toString));

        // Deleting a full backup deletes the incremental one made on it too.
        backUp(clusterId, "ADPG", "incr");
        assertEquals("incr", backups(clusterId).get(0).path("type").asText());
        // DELETE only starts an action, so its id is taken from the response and awaited.
        JsonNode deleted = awaitAction(uiOk("DELETE", "/adpg/backups/" + newest, null).path("actionData").path("id").asText());
        assertDone(deleted);
        // The incremental backup went with its full backup, so both lists are empty.
        assertEquals(List.of(), backups(clusterId));
        assertEquals(List.of(), restorePoints(clusterId));
        // A second delete of the same guid finds nothing and gets 404.
        assertEquals(404, ui("DELETE", "/adpg/backups/" + newest, null).status());
    }
}
