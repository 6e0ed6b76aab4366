/*
 * Follows a logical backup through the public API. It is made by an action whose agent step
 * carries the name, version and report, and is then read, listed by filter, fetched as a report
 * and deleted. The tests also cover a request that overrides the config and a backup the agent
 * fails. All tests share one cluster, so each first makes its own backup config, which becomes the
 * current one.
 */
package io.arenadata.adbm.core.api.pub.logical.backup;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.api.pub.logical.LogicalApiTestBase;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Logical backups made by the agents: listed, read with their report, deleted. */
class LogicalBackupTest extends LogicalApiTestBase {

    /**
     * Collects only the names from the backup list for a query string, which is empty or starts
     * with ?; order is dropped.
     */
    private static Set<String> names(String query) {
        Set<String> names = new HashSet<>();
        pub(200, "GET", cluster() + "/backups" + query, null).forEach(backup -> names.add(backup.path("name").asText()));
        return names;
    }

    @Test
    void backupIsMadeReadReportedAndDeleted() {
        int configId = newBackupConfig("/made", Map.of("jobs", 2));
        JsonNode made = backup("db1");
        assertStatus("done", made);
        // The agent step's result is an array of answers, and the first one's jsonBody is what the
        // agent reported; the read backup is compared with it.
        JsonNode agent = result(child(made, "Start logical backup on agent")).path(0).path("jsonBody");
        String name = agent.path("backupName").asText();

        JsonNode read = pub(200, "GET", cluster() + "/backups/" + name, null);
        assertEquals("done", read.path("status").asText(), read::toString);
        assertEquals(configId, read.path("configId").asInt());
        assertEquals("db1", read.path("database").asText());
        assertEquals("/made", read.path("backupDir").asText());
        assertEquals(agent.path("version").asText(), read.path("version").asText());
        assertEquals(2, read.path("configParams").path("jobs").asInt());
        // The report endpoint gives back exactly the text the agent produced.
        assertEquals(agent.path("report").asText(), pub(200, "GET", cluster() + "/backups/" + name + "/report", null).path("report").asText());
        assertTrue(names("?database=db1&backupStatus=DONE&backupType=full").contains(name));

        // Deleting a backup runs as an action and is answered 200 rather than 201.
        assertStatus("done", act(200, "DELETE", cluster() + "/backups/" + name, null));
        assertError(404, "API_LOGICAL_BACKUP_NOT_FOUND", pub("GET", cluster() + "/backups/" + name, null));
    }

    @Test
    void requestOverridesTheConfig() {
        int configId = newBackupConfig("/configured", Map.of("jobs", 2, "isWithStats", true));
        // A second config becomes the current one, so the backup uses the first only because the
        // request names configId.
        newBackupConfig("/current", Map.of());
        JsonNode made = act(201, "POST", cluster() + "/backups", Map.of("database", "postgres", "configId", configId,
                "backupDir", "/requested", "configParams", Map.of("jobs", 8)));
        assertStatus("done", made);
        // Here the action result is the backup itself, so configId, backupDir and configParams are
        // read straight from it.
        JsonNode backup = result(made);
        assertEquals(configId, backup.path("configId").asInt(), backup::toString);
        assertEquals("/requested", backup.path("backupDir").asText());
        assertEquals(8, backup.path("configParams").path("jobs").asInt());
        // The agent was sent the requested directory.
        assertTrue(result(child(made, "Start logical backup on agent")).path(0).path("jsonBody").path("report").asText()
                .contains("Repository: posix /requested"), made::toString);
    }

    @Test
    void backupFailsAsTheAgentReports() {
        newBackupConfig("/failing", Map.of());
        JsonNode made = backup("nosuchdb");
        assertStatus("failed", made);
        // On failure the agent step's result holds agentErrors instead of the answer array read in
        // the successful tests.
        JsonNode agentError = result(child(made, "Start logical backup on agent")).path("agentErrors").path(0);
        assertEquals("database \"nosuchdb\" does not exist", agentError.path("message").asText(), made::toString);
        JsonNode failed = pub(200, "GET", cluster() + "/backups?backupStatus=failed&database=nosuchdb", null);
        // Exactly one failed backup of nosuchdb is expected, so no other test on the shared
        // cluster may back up that database; the filter sends failed in lowercase here and DONE in
        // uppercase above.
        assertEquals(1, failed.size(), failed::toString);
        assertEquals("failed", failed.path(0).path("status").asText());
    }

    @Test
    void deletingWithBeforeAlsoDeletesTheOlderBackups() {
        newBackupConfig("/before", Map.of());
        String older = result(backup("postgres")).path("name").asText();
        String newer = result(backup("postgres")).path("name").asText();
        String kept = result(backup("postgres")).path("name").asText();

        // The backups were made in this order; deleting the middle one with before=true removes it
        // and the older one, while the newest stays.
        assertStatus("done", act(200, "DELETE", cluster() + "/backups/" + newer + "?before=true", null));
        Set<String> names = names("");
        assertTrue(names.contains(kept) && !names.contains(newer) && !names.contains(older), names::toString);
    }

    @Test
    void wrongRequestsAreAnsweredWithTheirErrors() {
        // A body without database is bad input.
        assertError(400, "API_INCORRECT_DATA", pub("POST", cluster() + "/backups", Map.of("configId", 1)));
        assertError(404, "API_LOGICAL_BACKUP_CONFIG_NOT_FOUND", pub("POST", cluster() + "/backups", Map.of("database", "db1", "configId", 9999)));
        assertError(404, "API_LOGICAL_BACKUP_NOT_FOUND", pub("GET", cluster() + "/backups/nosuch", null));
        assertError(404, "API_LOGICAL_BACKUP_NOT_FOUND", pub("GET", cluster() + "/backups/nosuch/report", null));
        assertError(404, "API_LOGICAL_BACKUP_NOT_FOUND", pub("DELETE", cluster() + "/backups/nosuch", null));
        // backupType takes only known values such as full, so weekly is bad input.
        assertError(400, "API_INCORRECT_DATA", pub("GET", cluster() + "/backups?backupType=weekly", null));
        // The unknown cluster is what is reported here, not the unknown backup.
        assertError(404, "API_CLUSTER_NOT_FOUND", pub("GET", "/clusters/9999/backups/nosuch", null));
    }
}
