/*
 * Runs cluster restores and table restores through the UI API, then checks each action's step
 * names, the restore records and the retry state that the restore form reports. clusterWithBackup
 * gives every test a three-node cluster of the given version with a posix storage, an applied
 * backup config and a full backup that makes restore point rp1. restore posts the request and
 * returns the finished action. A failed non-delta restore is what sets up the retry and force
 * cases. names walks the action tree depth-first and is shared with AdpgRestoreTest, which is why
 * it is package-private.
 */
package io.arenadata.adbm.core.api.ui.binary.restore;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.StandIns;
import io.arenadata.adbm.core.api.ui.binary.backup.BackupJobsTestBase;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Restores of ADB clusters (to a restore point, retried, forced) and of tables, started through the
 * UI API on clusters served by the agent stand-ins, each with a backup config and a backup with the
 * restore point rp1.
 */
class ClusterRestoreTest extends BackupJobsTestBase {
    /**
     * This request restores db1 to rp1 with mirrors restored in parallel. It is shared by the
     * tests, and the force test copies it before adding a key.
     */
    private static final Map<String, Object> PARALLEL_RESTORE = Map.of("rpName", "rp1",
            "restoredDatabases", List.of("db1"), "mirrorRestoreMode", "parallel");
    /** pgBackRest overwrites the cluster's data directories only with delta or force. */
    private static final Map<String, Object> NON_DELTA_RESTORE = Map.of("rpName", "rp1",
            "restoredDatabases", List.of("db1"), "isDelta", false, "isForce", false);

    @Test
    void restoreToRestorePointWithParallelMirrorRestore() {
        int clusterId = clusterWithBackup("rst-adb6", "6.27.1");

        JsonNode action = restore(clusterId, PARALLEL_RESTORE);

        assertEquals("done", status(action), action::toString);
        List<String> steps = names(action);
        assertTrue(steps.containsAll(List.of("Verify backups", "Stop ADB cluster", "Check cluster is stopped",
                "Restore backup", "Parallel mirror restore replication", "Restore mirror postgresql conf",
                "Recover ADB cluster", "Apply backup config")), steps::toString);
        // A first restore with no earlier failure takes neither the retry branch nor the force
        // branch.
        assertFalse(steps.contains("Retry restore") || steps.contains("Force restore"), steps::toString);
        // The restore form turns its retry offer off again once a restore has succeeded.
        assertFalse(uiOk("GET", "/clusters/" + clusterId + "/restore", null).path("isRetry").asBoolean());

        JsonNode restores = uiOk("GET", "/restores?clusterId=" + clusterId, null);
        assertEquals(1, restores.size(), restores::toString);
        assertEquals("done", restores.get(0).path("status").asText());
        assertEquals("RP_NAME", restores.get(0).path("targetType").asText());
        JsonNode restore = uiOk("GET", "/restores/" + restores.get(0).path("id").asInt(), null);
        // The restore record points at the same action that run returned.
        assertEquals(action.path("actionData").path("id"), restore.path("actionData").path("id"));
        assertEquals(uiOk("GET", "/backups?clusterId=" + clusterId, null).get(0).path("backupName"), restore.path("backupName"));
        assertEquals(List.of("db1"), texts(restore.path("databases")));
        assertEquals("parallel", restore.path("mirrorRestoreMode").asText());
        // Master, four primaries and their four mirrors, each restored completely as its agent reported.
        JsonNode progress = restore.path("progress").path("segmentProgress");
        assertEquals(9, progress.size(), restore::toString);
        // Requiring total > 0 stops a segment that reports nothing from passing as complete.
        progress.forEach(segment -> assertTrue(segment.path("total").asLong() > 0
                && segment.path("complete").asLong() == segment.path("total").asLong(), segment::toString));
    }

    /** ADB 7 runs the _v7 routes and commands: its mirrors keep their postgresql.conf. */
    @Test
    void restoreOfAdb7ClusterTakesTheVersion7MirrorRestore() {
        int clusterId = clusterWithBackup("rst-adb7", "7.2.0");

        // The API accepts the request, but the action fails because nodb is not one of the
        // cluster's databases.
        JsonNode wrongDatabase = restore(clusterId, Map.of("rpName", "rp1", "restoredDatabases", List.of("nodb")));
        assertEquals("failed", status(wrongDatabase));
        assertTrue(wrongDatabase.toString().contains("Databases for restoring: [nodb] are incorrect"), wrongDatabase::toString);

        JsonNode action = restore(clusterId, PARALLEL_RESTORE);

        assertEquals("done", status(action), action::toString);
        List<String> steps = names(action);
        assertTrue(steps.containsAll(List.of("Parallel mirror restore replication", "Create recovery conf file on mirrors",
                "Recover ADB cluster")), steps::toString);
        // On the version 7 path, recovery conf files are created on the mirrors and their
        // postgresql.conf is not restored.
        assertFalse(steps.contains("Restore mirror postgresql conf"), steps::toString);
    }

    @Test
    void failedRestoreIsRetried() {
        int clusterId = clusterWithBackup("rst-retry", "6.27.1");
        // The non-delta restore fails because the data directories still contain files.
        JsonNode failed = restore(clusterId, NON_DELTA_RESTORE);
        assertEquals("failed", status(failed));
        assertTrue(failed.toString().contains("because it contains files"), failed::toString);

        // After the failure, the restore form offers a retry, prefilled with the failed request's
        // databases and its isDelta=false.
        JsonNode retry = uiOk("GET", "/clusters/" + clusterId + "/restore", null);
        assertTrue(retry.path("isRetry").asBoolean(), retry::toString);
        assertEquals(List.of("db1"), texts(retry.path("databases")));
        assertFalse(retry.path("isDelta").asBoolean());

        // With isRetry true, the retry branch runs and the backup verification step is skipped.
        JsonNode action = restore(clusterId, Map.of("rpName", "rp1", "restoredDatabases", List.of("db1"), "isRetry", true));

        assertEquals("done", status(action), action::toString);
        List<String> steps = names(action);
        assertTrue(steps.containsAll(List.of("Retry restore", "Self restore command", "Recover ADB cluster")), steps::toString);
        assertFalse(steps.contains("Verify backups"), steps::toString);
        JsonNode restores = uiOk("GET", "/restores?clusterId=" + clusterId, null);
        // Restores are listed newest first: the successful retry at index 0 and the failed attempt
        // at index 1.
        assertEquals(List.of("done", "failed"), List.of(restores.get(0).path("status").asText(), restores.get(1).path("status").asText()));
        assertFalse(uiOk("GET", "/clusters/" + clusterId + "/restore", null).path("isRetry").asBoolean());
    }

    /** A cluster left down by a failed restore is restored by force unless a retry is asked for. */
    @Test
    void restoreOfStoppedClusterIsForced() throws Exception {
        int clusterId = clusterWithBackup("rst-force", "6.27.1");
        assertEquals("failed", status(restore(clusterId, NON_DELTA_RESTORE)));
        // Polls every 100 ms, up to 900 times (about 90 s), until the cluster left stopped by the
        // failed restore is reported DOWN. The force branch is chosen from that state.
        updateClusterInfo();
        for (int i = 0; !"DOWN".equals(uiOk("GET", "/clusters/" + clusterId, null).path("state").asText()); i++) {
            if (i == 900) {
                fail("The stopped cluster is not reported down");
            }
            StandIns.sleep(100);
        }

        // Copies the shared map before putting isRetry false into it. With the cluster down and no
        // retry asked for, the restore is forced.
        Map<String, Object> request = new HashMap<>(PARALLEL_RESTORE);
        request.put("isRetry", false);
        JsonNode action = restore(clusterId, request);

        assertEquals("done", status(action), action::toString);
        assertTrue(names(action).containsAll(List.of("Force restore", "Actualize roles forcibly", "Stop segments",
                "Parallel mirror restore", "Recover ADB cluster")), () -> names(action).toString());
        JsonNode restore = uiOk("GET", "/restores/" + uiOk("GET", "/restores?clusterId=" + clusterId, null).get(0).path("id").asInt(), null);
        assertEquals("done", restore.path("status").asText());
        // The restore record keeps the fact that the restore was forced.
        assertTrue(restore.path("isForceRestore").asBoolean(), restore::toString);
    }

    @Test
    void tablesAreRestoredUnderTheirSuffix() {
        int clusterId = clusterWithBackup("rst-table", "7.2.0");
        assertEquals(List.of("db1"), texts(uiOk("GET", "/clusters/" + clusterId + "/restore-table", null).path("databases")));

        // Tables are given as [schema/]table. t2 has no schema and is restored in public, as the
        // assertion below shows.
        JsonNode action = awaitAction(uiOk("POST", "/clusters/" + clusterId + "/restore-table", Map.of("rpName", "rp1",
                "restoredDatabases", List.of("db1"), "tables", List.of("public/t1", "t2"), "targetDatabase", "db1",
                "tableSuffix", "_old")).path("actionData").path("id").asText());

        assertEquals("done", status(action), action::toString);
        JsonNode restores = uiOk("GET", "/restores?clusterId=" + clusterId, null);
        assertEquals("table-restore", restores.get(0).path("type").asText());
        JsonNode restore = uiOk("GET", "/restores/" + restores.get(0).path("id").asInt(), null);
        assertEquals("done", restore.path("status").asText());
        List<String> tables = new ArrayList<>();
        restore.path("actualTables").forEach(table -> tables.add(table.path("sourceSchema").asText() + "." + table.path("sourceTableName").asText()
                + ">" + table.path("schema").asText() + "." + table.path("tableName").asText() + ":" + table.path("status").asText()));
        // Sorting makes the check independent of the order of actualTables. Each table keeps its
        // schema and gets the suffix: public/t1 becomes public.t1_old.
        assertEquals(List.of("public.t1>public.t1_old:done", "public.t2>public.t2_old:done"), tables.stream().sorted().toList());
    }

    /** Requests the API refuses start nothing. */
    @Test
    void refusedRestoreRequests() {
        // This cluster has no backup config and no backup, so every request below must be refused
        // during validation.
        int clusterId = register(StandIns.adb("rst-refused", 2, "6.27.1"), "ADB");

        // The restore point rp "missing" does not exist, so the request is refused with 400.
        Response unknownPoint = ui("POST", "/clusters/" + clusterId + "/restore", Map.of("rpName", "missing"));
        assertEquals(400, unknownPoint.status(), unknownPoint::toString);
        assertEquals("Restore point with name `missing` doesn't exist", message(unknownPoint));
        // The restore point is also unknown here, yet the message names only the system database
        // postgres.
        Response systemDatabase = ui("POST", "/clusters/" + clusterId + "/restore",
                Map.of("rpName", "missing", "restoredDatabases", List.of("db1", "postgres")));
        assertEquals(400, systemDatabase.status(), systemDatabase::toString);
        assertEquals("Invalid database names were passed for recovery: postgres", message(systemDatabase));
        // Both errors are reported together, joined by a newline. Reading from two databases is
        // refused, and so is the dotted table name, because the pattern expects a slash.
        Response badTables = ui("POST", "/clusters/" + clusterId + "/restore-table", Map.of("rpName", "missing",
                "restoredDatabases", List.of("db1", "db2"), "tables", List.of("public.t1")));
        assertEquals(400, badTables.status(), badTables::toString);
        assertEquals("You can restore tables only from 1 database.\nTable name public.t1 should match pattern [<schema>/]<table_name>.",
                message(badTables));

        // None of the refused requests created a restore record or turned on the retry offer.
        assertEquals(0, uiOk("GET", "/restores?clusterId=" + clusterId, null).size());
        assertFalse(uiOk("GET", "/clusters/" + clusterId + "/restore", null).path("isRetry").asBoolean());
    }

    /** A registered cluster with a posix storage, an applied backup config and a full backup with restore point rp1. */
    private static int clusterWithBackup(String name, String version) {
        int clusterId = register(StandIns.adb(name, 3, version), "ADB");
        int storageId = uiOk("POST", "/backup-storages", Map.of("name", name, "type", "posix", "path", "/backups/" + name))
                .path("backupStorageId").asInt();
        assertDone(run("POST", "/clusters/" + clusterId + "/backup-config", Map.of("generalOps", Map.of(),
                "timeoutOps", Map.of(), "compressionOps", Map.of(), "storageOps", Map.of("storageId", storageId,
                        "archiveCommand", "pgbackrest --stanza=%c archive-push %p", "excludePath", ""))));
        // Besides the full backup, this creates restore point rp1, which every restore in the
        // class targets.
        assertDone(run("POST", "/clusters/" + clusterId + "/backup", Map.of("backupType", "full", "rpName", "rp1")));
        return clusterId;
    }

    private static JsonNode restore(int clusterId, Map<String, Object> request) {
        return run("POST", "/clusters/" + clusterId + "/restore", request);
    }

    /** The names of the action's steps, all levels. */
    static List<String> names(JsonNode action) {
        // Builds a depth-first, pre-order list: each child's name comes before its descendants. An
        // action without childActions gives an empty list, since path returns a missing node that
        // iterates nothing.
        List<String> names = new ArrayList<>();
        action.path("childActions").forEach(child -> {
            names.add(child.path("actionData").path("name").asText());
            names.addAll(names(child));
        });
        return names;
    }

    /**
     * Collects the text of each array element. A missing node gives an empty list.
     */
    private static List<String> texts(JsonNode array) {
        List<String> texts = new ArrayList<>();
        array.forEach(node -> texts.add(node.asText()));
        return texts;
    }
}
