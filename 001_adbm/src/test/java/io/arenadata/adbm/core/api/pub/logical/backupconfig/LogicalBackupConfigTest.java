/*
 * Exercises backup configs on the shared cluster. Parameters round trip through create and read,
 * and a new config becomes the cluster's current one. Deletion is refused for the current config
 * and for a config that has backups. Each config comes from newBackupConfig, so each also gets its
 * own POSIX repository config.
 */
package io.arenadata.adbm.core.api.pub.logical.backupconfig;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.api.pub.logical.LogicalApiTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Logical backup configs: created on a repository config, read, listed and deleted. */
class LogicalBackupConfigTest extends LogicalApiTestBase {

    /**
     * Scans the whole config list of the cluster for the id; no filter is sent.
     */
    private static boolean listed(int id) {
        for (JsonNode config : pub(200, "GET", cluster() + "/backup-configs", null)) {
            if (config.path("id").asInt() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    void configIsCreatedReadListedAndDeleted() {
        int id = newBackupConfig("/configs", Map.of("compressionType", "zstd", "compressionLevel", 3, "jobs", 2,
                "includeSchema", List.of("public"), "isWithStats", true));
        JsonNode read = pub(200, "GET", cluster() + "/backup-configs/" + id, null);
        JsonNode params = read.path("configParams");
        assertEquals("zstd", params.path("compressionType").asText(), read::toString);
        assertEquals(2, params.path("jobs").asInt());
        assertEquals("public", params.path("includeSchema").path(0).asText());
        assertTrue(params.path("isWithStats").asBoolean());
        // isDataOnly was not sent, so the read shows it off.
        assertFalse(params.path("isDataOnly").asBoolean());
        assertTrue(listed(id));
        // The new config became the cluster's current one.
        assertEquals(id, pub(200, "GET", cluster(), null).path("logicalBackupConfigId").asInt());

        // A config without parameters has every flag off; it is the current one now, so the first can go.
        JsonNode bare = act(201, "POST", cluster() + "/backup-configs", Map.of("repoConfigId", read.path("repoConfigId").asInt()));
        assertStatus("done", bare);
        // With no configParams in the request, the result still carries configParams with
        // isWithStats false.
        assertFalse(result(bare).path("configParams").path("isWithStats").asBoolean(), bare::toString);
        assertStatus("done", act(200, "DELETE", cluster() + "/backup-configs/" + id, null));
        // After the delete action ends, the config is gone both by id and from the list.
        assertError(404, "API_LOGICAL_BACKUP_CONFIG_NOT_FOUND", pub("GET", cluster() + "/backup-configs/" + id, null));
        assertFalse(listed(id));
    }

    @Test
    void configsInUseAreNotDeleted() {
        int used = newBackupConfig("/used", Map.of());
        // A backup made with used ties that config to a backup, and the next config then takes
        // over as current.
        assertStatus("done", backup("postgres"));
        int current = newBackupConfig("/current", Map.of());
        // Deleting the current config is refused in the answer itself with 400, unlike the next
        // delete, which starts an action.
        assertError(400, "API_INCORRECT_DATA", pub("DELETE", cluster() + "/backup-configs/" + current, null));

        // The delete of a config with backups is accepted as an action, and its entity step fails
        // with the message below.
        JsonNode deleted = act(200, "DELETE", cluster() + "/backup-configs/" + used, null);
        assertStatus("failed", deleted);
        assertEquals("Configuration with id: " + used + " has backups",
                result(child(deleted, "Delete logical backup config entity")).path("message").asText());
        assertTrue(listed(used));
    }

    @Test
    void wrongRequestsAreAnsweredWithTheirErrors() {
        assertError(404, "API_LOGICAL_BACKUP_CONFIG_NOT_FOUND", pub("GET", cluster() + "/backup-configs/9999", null));
        assertError(404, "API_LOGICAL_BACKUP_CONFIG_NOT_FOUND", pub("DELETE", cluster() + "/backup-configs/9999", null));
        assertError(404, "API_LOGICAL_BACKUP_REPO_CONFIG_NOT_FOUND", pub("POST", cluster() + "/backup-configs", Map.of("repoConfigId", 9999)));
        // A body without repoConfigId is bad input, even when configParams is given.
        assertError(400, "API_INCORRECT_DATA", pub("POST", cluster() + "/backup-configs", Map.of("configParams", Map.of())));
    }
}
