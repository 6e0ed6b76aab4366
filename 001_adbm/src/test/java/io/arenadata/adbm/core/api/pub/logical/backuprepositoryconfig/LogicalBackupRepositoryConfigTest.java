/*
 * Covers repository configs of the S3, DD Boost and CIFS types on the shared cluster. Creating one
 * is an action whose child steps save the entity and, for S3, a plugin config on the agents. The
 * tests check what the agents gave back and that a failed creation leaves no config behind. They
 * also check that a repository used by a backup config is not deleted.
 */
package io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.api.pub.logical.LogicalApiTestBase;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Repository configs of logical backups: created with their plugin configs on the agents, read, listed, deleted. */
class LogicalBackupRepositoryConfigTest extends LogicalApiTestBase {

    /**
     * A mutable copy is made because Map.of is immutable and callers add caFile or caCertificate;
     * with a null caFile the key is left out.
     */
    private static Map<String, Object> s3(String caFile) {
        Map<String, Object> s3 = new HashMap<>(Map.of("path", "/logical", "bucket", "backups", "endpoint", "s3.local:9000",
                "region", "eu-1", "keyType", "shared", "key", "k", "keySecret", "s", "uriType", "path"));
        if (caFile != null) {
            s3.put("caFile", caFile);
        }
        return s3;
    }

    private static boolean listed(int id) {
        for (JsonNode config : pub(200, "GET", cluster() + "/repository-configs", null)) {
            if (config.path("id").asInt() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    void s3ConfigIsSavedOnTheAgentsReadListedAndDeleted() {
        // The CA file path and the Base64 text of the certificate are sent together; the read
        // below returns the path as it was sent.
        Map<String, Object> s3 = s3("/etc/ssl/s3-ca.pem");
        s3.put("caCertificate", Base64.getEncoder().encodeToString("CA".getBytes(StandardCharsets.UTF_8)));
        JsonNode created = act(201, "POST", cluster() + "/repository-configs", Map.of("repoType", "s3", "s3", s3));
        assertStatus("done", created);
        // The plugin config names the CA certificate where the agent saved it.
        JsonNode pluginConfig = child(created, "Save S3 plugin config");
        // The saved certificate keeps the file name from caFile, s3-ca.pem, under another
        // directory, while the read config still holds /etc/ssl/s3-ca.pem.
        assertEquals("/home/gpadmin/.s3/s3-ca.pem",
                result(pluginConfig).path(0).path("jsonBody").path("server_certificate").asText(), pluginConfig::toString);

        // The id comes from the action result, not from the child step.
        int id = result(created).path("id").asInt();
        JsonNode read = pub(200, "GET", cluster() + "/repository-configs/" + id, null);
        assertEquals("s3", read.path("repoType").asText());
        assertEquals("backups", read.path("s3").path("bucket").asText());
        assertEquals("/etc/ssl/s3-ca.pem", read.path("s3").path("caFile").asText());
        assertTrue(listed(id));

        // Deleting is an action too; afterwards the id is unknown to both the read and the list.
        assertStatus("done", act(200, "DELETE", cluster() + "/repository-configs/" + id, null));
        assertError(404, "API_LOGICAL_BACKUP_REPO_CONFIG_NOT_FOUND", pub("GET", cluster() + "/repository-configs/" + id, null));
        assertFalse(listed(id));
    }

    @Test
    void ddBoostConfigKeepsThePluginPathTheAgentReportedAndCifsConfigItsPath() {
        JsonNode dds = act(201, "POST", cluster() + "/repository-configs", Map.of("repoType", "dds", "dds",
                Map.of("hostname", "dd.local", "username", "u", "password", "p", "storageUnit", "su",
                        "directory", "/dd", "writeBufferSize", 1024, "readBufferSize", 2048)));
        assertStatus("done", dds);
        JsonNode read = pub(200, "GET", cluster() + "/repository-configs/" + result(dds).path("id").asInt(), null);
        // executablePath was not in the request; the read shows the value the agent reported when
        // the config was made.
        assertEquals("/usr/local/bin/gpbackup_ddboost_plugin", read.path("dds").path("executablePath").asText(), read::toString);
        assertEquals("su", read.path("dds").path("storageUnit").asText());

        // A CIFS config needs only its path, which is read back unchanged.
        JsonNode cifs = act(201, "POST", cluster() + "/repository-configs", Map.of("repoType", "cifs", "cifs", Map.of("path", "/mnt/cifs")));
        assertStatus("done", cifs);
        read = pub(200, "GET", cluster() + "/repository-configs/" + result(cifs).path("id").asInt(), null);
        assertEquals("/mnt/cifs", read.path("cifs").path("path").asText(), read::toString);
    }

    @Test
    void failedCreationLeavesNoConfig() {
        // A CA file without its certificate cannot be saved on the agents.
        JsonNode created = act(201, "POST", cluster() + "/repository-configs", Map.of("repoType", "s3", "s3", s3("/etc/ssl/none.pem")));
        assertStatus("failed", created);
        // The config was saved before the agents were asked, and is removed again.
        assertStatus("done", child(created, "Create logical backup repository config entity"));
        // No id is read from the failed action, so the list is checked for any config that still
        // names this CA file.
        for (JsonNode config : pub(200, "GET", cluster() + "/repository-configs", null)) {
            assertFalse("/etc/ssl/none.pem".equals(config.path("s3").path("caFile").asText()), config::toString);
        }
    }

    @Test
    void configInUseIsNotDeleted() {
        int configId = newBackupConfig("/in-use", Map.of());
        // The repository id is read from the backup config that newBackupConfig made on it.
        int repoId = pub(200, "GET", cluster() + "/backup-configs/" + configId, null).path("repoConfigId").asInt();
        // The delete is accepted as an action and fails in the step that deletes the entities,
        // because a backup config still uses the repository.
        JsonNode deleted = act(200, "DELETE", cluster() + "/repository-configs/" + repoId, null);
        assertStatus("failed", deleted);
        assertEquals("Logical backup repository config id: " + repoId + " has backup configurations",
                result(child(deleted, "Delete logical backup repository config entities")).path("message").asText());
        assertTrue(listed(repoId));
    }

    @Test
    void wrongRequestsAreAnsweredWithTheirErrors() {
        assertError(404, "API_LOGICAL_BACKUP_REPO_CONFIG_NOT_FOUND", pub("GET", cluster() + "/repository-configs/9999", null));
        assertError(404, "API_LOGICAL_BACKUP_REPO_CONFIG_NOT_FOUND", pub("DELETE", cluster() + "/repository-configs/9999", null));
        assertError(404, "API_CLUSTER_NOT_FOUND", pub("GET", "/clusters/9999/repository-configs", null));
        // A body without repoType is bad input, even though posix settings are present.
        assertError(400, "API_INCORRECT_DATA", pub("POST", cluster() + "/repository-configs", Map.of("posix", Map.of("path", "/p"))));
        // nfs is not a known repository type, so it is refused with 400.
        assertError(400, "API_INCORRECT_DATA", pub("POST", cluster() + "/repository-configs", Map.of("repoType", "nfs")));
    }
}
