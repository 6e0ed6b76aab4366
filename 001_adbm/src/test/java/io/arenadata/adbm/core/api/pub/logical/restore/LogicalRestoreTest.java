/*
 * Backs up db1 with a fresh config and restores it through an action on the shared cluster. The
 * agent step's outcome decides the action's status, and bad restore requests get their errors.
 */
package io.arenadata.adbm.core.api.pub.logical.restore;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.api.pub.logical.LogicalApiTestBase;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Restores of logical backups by the agents. */
class LogicalRestoreTest extends LogicalApiTestBase {

    @Test
    void backupIsRestoredIntoANewDatabase() {
        newBackupConfig("/restore", Map.of("jobs", 2));
        String name = result(backup("db1")).path("name").asText();
        JsonNode restored = act(201, "POST", cluster() + "/restores",
                Map.of("backupName", name, "params", Map.of("redirectDb", "db1_copy", "isCreateDb", true)));
        // The agent restores into a missing database only when told to create it.
        assertStatus("done", restored);
        // The agent step is checked on its own as well as the whole restore.
        assertStatus("done", child(restored, "Start logical restore on agent"));
    }

    @Test
    void restoreFailsAsTheAgentReports() {
        newBackupConfig("/restore-fails", Map.of());
        String name = result(backup("db1")).path("name").asText();
        JsonNode restored = act(201, "POST", cluster() + "/restores",
                Map.of("backupName", name, "params", Map.of("redirectDb", "missing_db")));
        assertStatus("failed", restored);
        assertEquals("database \"missing_db\" does not exist", result(child(restored, "Start logical restore on agent"))
                .path("agentErrors").path(0).path("message").asText(), restored::toString);
    }

    @Test
    void wrongRequestsAreAnsweredWithTheirErrors() {
        assertError(404, "API_LOGICAL_BACKUP_NOT_FOUND", pub("POST", cluster() + "/restores", Map.of("backupName", "nosuch")));
        // A restore body without backupName is bad input, while an unknown name is a 404.
        assertError(400, "API_INCORRECT_DATA", pub("POST", cluster() + "/restores", Map.of("params", Map.of())));
        // With both the cluster and the backup unknown, the cluster error is the one returned.
        assertError(404, "API_CLUSTER_NOT_FOUND", pub("POST", "/clusters/9999/restores", Map.of("backupName", "nosuch")));
    }
}
