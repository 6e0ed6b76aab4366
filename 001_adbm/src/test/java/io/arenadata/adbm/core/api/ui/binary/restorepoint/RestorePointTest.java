/*
 * Checks restore points made on demand through the UI API. It first asks for one on a cluster with
 * no backup and expects the action to fail. It then takes a full backup and creates a named
 * restore point tied to that backup. Finally it reads the point back through the list, single and
 * verify endpoints, and confirms that a duplicate name and an unknown id are refused.
 */
package io.arenadata.adbm.core.api.ui.binary.restorepoint;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.StandIns;
import io.arenadata.adbm.core.api.ui.binary.backup.BackupJobsTestBase;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A restore point made on demand after a backup, and its reads. */
class RestorePointTest extends BackupJobsTestBase {

    @Test
    void restorePointOnTheLatestBackup() {
        // The method name reads prepared for backup; its last argument is passed as is and is not
        // interpreted here.
        int clusterId = readyToBackUp(StandIns.adb("j13-rp", 2, "6.27.1"), "ADB", 2);
        String base = "/clusters/" + clusterId;
        // Without a backup there is nothing a restore point could restore from.
        JsonNode early = run("POST", base + "/restore-point", Map.of("rpName", "j13_early"));
        assertEquals("failed", status(early), early::toString);
        assertTrue(early.toString().contains("The last valid backup doesn't exist"), early::toString);

        backUp(clusterId, "ADB", "full");
        String backupId = backups(clusterId).get(0).path("guid").asText();
        // The form suggests a default name that starts with rp_ followed by the cluster id and an
        // underscore.
        String offered = uiOk("GET", base + "/restore-point", null).path("rpName").asText();
        assertTrue(offered.startsWith("rp_" + clusterId + "_"), offered);
        assertDone(run("POST", base + "/restore-point", Map.of("rpName", "j13_manual")));

        JsonNode listed = uiOk("GET", base + "/restore-points?name=j13_manual", null);
        assertEquals(1, listed.size(), listed::toString);
        JsonNode restorePoint = listed.get(0);
        assertEquals(backupId, restorePoint.path("backupId").asText());
        assertEquals("full", restorePoint.path("backupType").asText());
        int id = restorePoint.path("id").asInt();
        assertEquals("j13_manual", uiOk("GET", base + "/restore-points/" + id, null).path("rpName").asText());
        // Two restore points exist: the one the full backup made and the manual one.
        assertEquals(2, restorePoints(clusterId).size(), "the backup's own and the manual one");
        boolean verifiable = false;
        // The OR accumulates across all entries, so this is true if any verifiable restore point
        // has the manual point's id.
        for (JsonNode rp : uiOk("GET", base + "/verify-restore-points", null)) {
            verifiable |= rp.path("id").asInt() == id;
        }
        assertTrue(verifiable);

        // Reusing an existing restore point name is refused with 400.
        Response duplicate = ui("POST", base + "/restore-point", Map.of("rpName", "j13_manual"));
        assertEquals(400, duplicate.status(), duplicate::toString);
        // Adding 1000 to the manual point's id gives an id that no restore point has, so the read
        // returns 404.
        assertEquals(404, ui("GET", base + "/restore-points/" + (id + 1000), null).status());
    }
}
