/*
 * Runs restores of two-node clusters registered with type "ADPG" through the UI API, and checks
 * the action tree each restore leaves and the restore record it stores. clusterWithBackup gives
 * each test its own cluster: it registers the cluster, adds a posix storage, applies a backup
 * config and takes one full backup, and it must finish before any restore is sent. restore builds
 * the request and hands it to run, which returns the finished action. Step names are read with
 * names from ClusterRestoreTest, which flattens the tree depth-first. The distinct cluster names
 * keep each test's storage path under /backups apart.
 */
package io.arenadata.adbm.core.api.ui.binary.restore;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.StandIns;
import io.arenadata.adbm.core.api.ui.binary.backup.BackupJobsTestBase;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static io.arenadata.adbm.core.api.ui.binary.restore.ClusterRestoreTest.names;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Restores of ADPG clusters (a leader and a replica served by the ADPGC agent stand-ins) from a
 * backup, through the UI API: the start restore flow and its common restore-from-backup child.
 */
class AdpgRestoreTest extends BackupJobsTestBase {

    @Test
    void restoreFromBackup() {
        int clusterId = clusterWithBackup("rst-adpg");
        // The cluster has exactly one full backup, so the first listed entry is that backup.
        JsonNode backup = uiOk("GET", "/backups?clusterId=" + clusterId, null).get(0);

        // A BACKUP_NAME target carries the backup's guid as its value, not its backupName.
        JsonNode action = restore(clusterId, "BACKUP_NAME", backup.path("guid").asText(), Map.of());

        assertEquals("done", status(action), action::toString);
        JsonNode common = child(action, "ADPG: common restore backup");
        assertEquals("done", status(common), action::toString);
        // This is an exact, ordered list of every step under the common child, nested steps
        // included. Adding, removing or reordering a step in the restore flow fails this
        // assertion.
        assertEquals(List.of("Get config files for backup", "Backup config files", "Stop segments",
                "ADPG: restore from backup name", "ADPG: restore HBA file", "ADPG: prepare start database on leader",
                "ADPG: start database on leader", "ADPG: await leader", "Start mirror segments", "ADPG: await replica",
                "Get primary timeline ids", "ADPG: update auto conf", "ADPG: remove recovery signal", "ADPG: resume patroni",
                "ADPG: set archive mode off", "ADPG: update config files", "ADPG: resume cluster", "ADPG: restart cluster",
                "ADPG: await database timeline ID on replica", "ADPG: cluster health check",
                "ADPG: common restore backup (finish)"), names(common));
        // Applying the backup config sits outside the common child and appears only when the
        // restore succeeds. The failing test below checks that it is absent.
        assertTrue(names(action).contains("ADPG: apply backup config"), () -> names(action).toString());

        JsonNode restores = uiOk("GET", "/restores?clusterId=" + clusterId, null);
        assertEquals(1, restores.size(), restores::toString);
        JsonNode restore = uiOk("GET", "/restores/" + restores.get(0).path("id").asInt(), null);
        assertEquals("done", restore.path("status").asText(), restore::toString);
        // The restore's name is derived from the backup: a backup named X gives a restore named
        // from_X.
        assertEquals("from_" + backup.path("backupName").asText(), restore.path("name").asText());
        assertEquals("BACKUP_NAME", restore.path("target").path("type").asText());
        // JsonNode equality compares node type as well as value, so the backupId must come back as
        // the same text node.
        assertEquals(backup.path("guid"), restore.path("backupReferences").path("backupId"));
    }

    /**
     * A backup that does not exist is refused, a target other than a backup fails the restore, and a
     * restore the agents refuse puts the config files back and lets Patroni run before failing.
     */
    @Test
    void refusedAndFailedRestores() {
        int clusterId = clusterWithBackup("rst-adpg-fail");
        String backupId = uiOk("GET", "/backups?clusterId=" + clusterId, null).get(0).path("guid").asText();

        String unknown = UUID.randomUUID().toString();
        // ui is used instead of uiOk because the refusal is expected. A guid that names no backup
        // is rejected with 422 before any action starts.
        Response missing = ui("POST", "/adpg/clusters/" + clusterId + "/restore",
                Map.of("restoreTarget", Map.of("type", "BACKUP_NAME", "value", unknown)));
        assertEquals(422, missing.status(), missing::toString);
        assertEquals("Backup with id `" + unknown + "` doesn't exist", message(missing));

        // The API accepts a TIME target, but the restore action then fails with an incorrect
        // target type.
        JsonNode toTime = restore(clusterId, "TIME", "2026-01-01 00:00:00", Map.of());
        assertEquals("failed", status(toTime));
        assertTrue(toTime.toString().contains("Incorrect restore target type"), toTime::toString);

        // With isDelta and isForce both false, the restore will not overwrite the existing data
        // directories, so this restore fails on purpose.
        JsonNode action = restore(clusterId, "BACKUP_NAME", backupId, Map.of("isDelta", false, "isForce", false));

        assertEquals("failed", status(action), action::toString);
        JsonNode common = child(action, "ADPG: common restore backup");
        assertEquals("failed", status(common), action::toString);
        List<String> steps = names(common);
        // Once the restore step fails, only the config files are restored and Patroni is resumed.
        // Every step from the restore onward must match this tail exactly.
        assertEquals(List.of("ADPG: restore from backup name", "Restore config files", "ADPG: resume patroni"),
                steps.subList(steps.indexOf("ADPG: restore from backup name"), steps.size()), steps::toString);
        assertEquals("failed", status(child(common, "ADPG: restore from backup name")));
        assertTrue(common.toString().contains("because it contains files"), common::toString);
        // A failed restore must not apply the backup config.
        assertFalse(names(action).contains("ADPG: apply backup config"));
        assertEquals("failed", uiOk("GET", "/restores?clusterId=" + clusterId, null).get(0).path("status").asText());
    }

    /** A registered cluster with a posix storage, an applied backup config and a full backup. */
    private static int clusterWithBackup(String name) {
        // Registers a two-node cluster and returns its id.
        int clusterId = register(StandIns.adpg(name, 2, "16.3"), "ADPG");
        int storageId = uiOk("POST", "/backup-storages", Map.of("name", name, "type", "posix", "path", "/backups/" + name))
                .path("backupStorageId").asInt();
        // The backup config has to be applied before the full backup can be taken, so each step
        // must finish as done before the next one is sent.
        assertDone(run("POST", "/adpg/clusters/" + clusterId + "/backup-config", Map.of("generalOps", Map.of(),
                "timeoutOps", Map.of(), "compressionOps", Map.of(),
                "storageOps", Map.of("storageId", storageId, "excludePath", ""))));
        assertDone(run("POST", "/adpg/clusters/" + clusterId + "/backup", Map.of("backupType", "full")));
        return clusterId;
    }

    private static JsonNode restore(int clusterId, String targetType, String target, Map<String, Object> options) {
        // Copies the options into a HashMap because Map.of gives an immutable map and the target
        // and databases are added next.
        Map<String, Object> request = new HashMap<>(options);
        request.put("restoreTarget", Map.of("type", targetType, "value", target));
        // Every restore in this class restores db1 only.
        request.put("restoredDatabases", List.of("db1"));
        return run("POST", "/adpg/clusters/" + clusterId + "/restore", request);
    }
}
