/*
 * Checks the cleanup endpoint of a cluster using helpers of BackupJobsTestBase. After two full
 * backups, a cleanup started from the older backup's restore point removes that backup and its
 * restore point and leaves the newer one. The lists put the newer backup at index 0. A second
 * cleanup naming the removed restore point then answers 404.
 */
package io.arenadata.adbm.core.api.ui.binary.cleanup;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.StandIns;
import io.arenadata.adbm.core.api.ui.binary.backup.BackupJobsTestBase;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Cleaning up an ADB cluster from one of its restore points. */
class CleanupTest extends BackupJobsTestBase {

    @Test
    void cleanupFromARestorePointStopsAtTheNextFullBackup() {
        int clusterId = readyToBackUp(StandIns.adb("j13-cleanup", 2, "6.27.1"), "ADB", 2);
        backUp(clusterId, "ADB", "full");
        backUp(clusterId, "ADB", "full");
        List<JsonNode> backups = backups(clusterId);
        String older = backups.get(1).path("guid").asText();
        String newer = backups.get(0).path("guid").asText();
        // Each full backup gives one restore point that a cleanup can start from, hence two names.
        List<String> rpNames = cleanups(clusterId);
        assertEquals(2, rpNames.size(), rpNames::toString);
        // The restore point is picked by the guid of the older backup rather than by list
        // position.
        String olderRp = restorePoints(clusterId).stream().filter(rp -> rp.path("backupId").asText().equals(older))
                .findFirst().orElseThrow().path("rpName").asText();

        // Both fulls are within the two the config keeps; the restore point policy removes the
        // older full and its restore point, up to the newer full.
        assertDone(run("POST", "/clusters/" + clusterId + "/cleanup", Map.of("rpName", olderRp)));
        List<JsonNode> left = backups(clusterId);
        assertEquals(1, left.size(), left::toString);
        assertEquals(newer, left.get(0).path("guid").asText());
        List<String> leftRps = cleanups(clusterId);
        assertEquals(1, leftRps.size(), leftRps::toString);
        assertEquals(newer, restorePoints(clusterId).get(0).path("backupId").asText());

        // The cleanup removed this restore point, so naming it again is not found.
        Response unknown = ui("POST", "/clusters/" + clusterId + "/cleanup", Map.of("rpName", olderRp));
        assertEquals(404, unknown.status(), unknown::toString);
    }

    /** The restore point names a cleanup can start from. */
    private static List<String> cleanups(int clusterId) {
        // Collects the rpName of each element of the GET answer, in the order the service lists
        // them.
        List<String> names = new ArrayList<>();
        uiOk("GET", "/clusters/" + clusterId + "/cleanups", null).forEach(c -> names.add(c.path("rpName").asText()));
        return names;
    }
}
