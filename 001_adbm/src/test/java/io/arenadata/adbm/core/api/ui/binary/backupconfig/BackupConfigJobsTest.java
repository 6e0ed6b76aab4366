/*
 * Tests the backup config lifecycle through the UI API for ADB and ADPG clusters, using its own
 * helpers rather than BackupJobsTestBase. Each test registers its own clusters and storages. A
 * storage is either POSIX or S3 with an empty secret; the empty secret makes the agents' storage
 * check fail and leaves the config as a draft. That draft can be deleted, or patched once the
 * storage has its secret. Other checks cover read-back values and versions, the link from a
 * restore point, refusals for applied configs, per-cluster draft pruning, the ADPG archive command
 * and request validation.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.ServiceTestBase;
import io.arenadata.adbm.core.StandIns;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static io.arenadata.adbm.core.api.ui.binary.backupstorage.BackupStorageJobsTest.caCertificate;
import static io.arenadata.adbm.core.api.ui.binary.backupstorage.BackupStorageJobsTest.s3;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Backup configurations of ADB and ADPG clusters: applied on the agents of stand-in clusters through the UI
 * API, read back, patched after a failed storage check and deleted.
 */
class BackupConfigJobsTest extends ServiceTestBase {
    /**
     * Given for every ADB config; passing it to config() also selects the stanza name "seg".
     */
    private static final String ARCHIVE_COMMAND = "$GPHOME/bin/pgbackrest --stanza=seg%c archive-push %p";

    @Test
    void adbConfigIsAppliedOnAgentsAndReadBack() {
        int clusterId = register(StandIns.adb("bcfg-adb", 3, "6.27.1"), "ADB");
        int storageId = storage("bcfg-posix", null);

        // applied starts the action and waits for it, the same as run in BackupJobsTestBase.
        JsonNode action = applied("POST", "/clusters/" + clusterId + "/backup-config",
                config(storageId, "/bcfg-adb", ARCHIVE_COMMAND));
        assertEquals("done", status(action), action::toString);
        JsonNode current = uiOk("GET", "/clusters/" + clusterId + "/backup-config", null);
        int configId = current.path("id").asInt();
        assertEquals("applied", current.path("status").asText(), current::toString);
        // The values must read back as config() sent them: fullNum 2, diffNum 3, dbTimeout 600000,
        // zst at level 5.
        assertEquals(2, current.path("generalOps").path("fullNum").asInt());
        assertEquals(3, current.path("generalOps").path("diffNum").asInt());
        assertEquals(600000, current.path("timeoutOps").path("dbTimeout").asInt());
        assertEquals("zst", current.path("compressionOps").path("compressType").asText());
        assertEquals(5, current.path("compressionOps").path("compressLevel").asInt());
        assertEquals(storageId, current.path("storageOps").path("storageId").asInt());
        assertEquals("/bcfg-adb", current.path("storageOps").path("relativePath").asText());
        assertEquals(ARCHIVE_COMMAND, current.path("storageOps").path("archiveCommand").asText());
        // Reading by id must give the same node as reading the cluster's current config, field for
        // field.
        assertEquals(current, uiOk("GET", "/backup-configs/" + configId, null));
        assertEquals(configId, uiOk("GET", "/clusters/" + clusterId, null).path("backupConfigId").asInt());
        JsonNode versions = uiOk("GET", "/clusters/" + clusterId + "/backup-configs", null);
        // find compares as text, so the int configId matches the backupConfigId field.
        JsonNode version = find(versions, "backupConfigId", configId);
        assertTrue(version.path("isCurrent").asBoolean(), versions::toString);
        assertEquals("applied", version.path("status").asText());

        // A backup with a restore point name leaves a restore point made with this config.
        JsonNode backup = applied("POST", "/clusters/" + clusterId + "/backup", Map.of("backupType", "full", "rpName", "bcfg-rp"));
        assertEquals("done", status(backup), backup::toString);
        int restorePointId = find(uiOk("GET", "/clusters/" + clusterId + "/restore-points", null), "rpName", "bcfg-rp")
                .path("id").asInt();
        assertEquals(configId, uiOk("GET", "/restore-points/" + restorePointId + "/backup-config", null).path("id").asInt());

        // An applied config and its storage stay as they are.
        assertEquals(400, ui("PATCH", "/backup-configs/" + configId, config(storageId, "/other", ARCHIVE_COMMAND)).status());
        assertEquals(400, ui("DELETE", "/backup-configs/" + configId, null).status());
        assertEquals(400, ui("DELETE", "/backup-storages/" + storageId, null).status());
    }

    @Test
    void adbConfigFailingTheStorageCheckIsDeletedOrPatched() {
        int clusterId = register(StandIns.adb("bcfg-adb", 3, "6.27.1"), "ADB");
        // The storage lacks its S3 secret key, so the agents find it unusable.
        int storageId = storage("bcfg-s3", s3("", caCertificate("ca.pem")));
        Map<String, Object> config = config(storageId, "/bcfg-s3", ARCHIVE_COMMAND);

        // The failed apply still leaves a config on the cluster; deleting it gives 204, and
        // afterwards it is gone (404).
        assertStorageCheckFailed(applied("POST", "/clusters/" + clusterId + "/backup-config", config));
        int draftId = uiOk("GET", "/clusters/" + clusterId + "/backup-config", null).path("id").asInt();
        assertEquals(204, ui("DELETE", "/backup-configs/" + draftId, null).status());
        assertEquals(404, ui("GET", "/backup-configs/" + draftId, null).status());

        // A second failed apply creates a new draft, which is kept for patching this time.
        assertStorageCheckFailed(applied("POST", "/clusters/" + clusterId + "/backup-config", config));
        JsonNode draft = uiOk("GET", "/clusters/" + clusterId + "/backup-config", null);
        assertEquals("draft", draft.path("status").asText(), draft::toString);
        // Only s3.keySecret is patched on the storage; the draft is then patched with the
        // unchanged config, which runs the apply again.
        uiOk("PATCH", "/backup-storages/" + storageId, Map.of("s3", Map.of("keySecret", "secret")));
        JsonNode patched = applied("PATCH", "/backup-configs/" + draft.path("id").asInt(), config);
        assertEquals("done", status(patched), patched::toString);
        // The storage's CA certificate was sent to the agents.
        assertEquals("done", status(child(patched, "Save S3 SSL certificate")), patched::toString);
        JsonNode read = uiOk("GET", "/backup-configs/" + draft.path("id").asInt(), null);
        assertEquals("applied", read.path("status").asText(), read::toString);
        assertEquals(storageId, read.path("storageOps").path("storageId").asInt());
    }

    /** Each apply keeps the five newest drafts of its own cluster and leaves those of the others. */
    @Test
    void draftsArePrunedPerCluster() {
        // The other cluster gets one draft first, so the five failed applies below can show they
        // leave it alone.
        int other = register(StandIns.adb("bcfg-other", 2, "6.27.1"), "ADB");
        int clusterId = register(StandIns.adb("bcfg-drafts", 2, "6.27.1"), "ADB");
        int storageId = storage("bcfg-drafts-s3", s3("", caCertificate("ca.pem")));
        assertStorageCheckFailed(applied("POST", "/clusters/" + other + "/backup-config",
                config(storageId, "/bcfg-other", ARCHIVE_COMMAND)));
        int otherDraftId = uiOk("GET", "/clusters/" + other + "/backup-config", null).path("id").asInt();
        // Five failed applies on the second cluster make it reach the five drafts that each apply
        // keeps.
        for (int i = 0; i < 5; i++) {
            assertStorageCheckFailed(applied("POST", "/clusters/" + clusterId + "/backup-config",
                    config(storageId, "/bcfg-drafts", ARCHIVE_COMMAND)));
        }
        // The other cluster's draft must still exist as a draft after the second cluster's
        // pruning.
        assertEquals("draft", uiOk("GET", "/backup-configs/" + otherDraftId, null).path("status").asText());
    }

    @Test
    void adpgConfigIsAppliedAndPatched() {
        int clusterId = register(StandIns.adpg("bcfg-adpg", 2, "16.3"), "ADPG");
        // A null archive command leaves storageOps without one and sets the stanza name to "main".
        JsonNode created = applied("POST", "/adpg/clusters/" + clusterId + "/backup-config",
                config(storage("bcfg-adpg-posix", null), "/bcfg-adpg", null));
        assertEquals("done", status(created), created::toString);
        // The service builds the archive command from the stanza and the pgbackrest settings.
        assertEquals("/usr/bin/pgbackrest  --config=/etc/pgbackrest/pgbackrest.conf --stanza=main-1-0 archive-push %p",
                uiOk("GET", "/clusters/" + clusterId + "/backup-config", null).path("storageOps").path("archiveCommand").asText());

        int storageId = storage("bcfg-adpg-s3", s3("", caCertificate("ca.pem")));
        Map<String, Object> config = config(storageId, "/bcfg-adpg", null);
        // The apply and the patch use the /adpg routes, but the config is read back through the
        // common cluster route.
        assertStorageCheckFailed(applied("POST", "/adpg/clusters/" + clusterId + "/backup-config", config));
        int draftId = uiOk("GET", "/clusters/" + clusterId + "/backup-config", null).path("id").asInt();
        uiOk("PATCH", "/backup-storages/" + storageId, Map.of("s3", Map.of("keySecret", "secret")));
        JsonNode patched = applied("PATCH", "/adpg/backup-configs/" + draftId, config);
        assertEquals("done", status(patched), patched::toString);
        JsonNode read = uiOk("GET", "/clusters/" + clusterId + "/backup-config", null);
        // Patching the draft applies it in place, so the current config keeps the draft's id.
        assertEquals(draftId, read.path("id").asInt(), read::toString);
        assertEquals("applied", read.path("status").asText());
        assertEquals(storageId, read.path("storageOps").path("storageId").asInt());
    }

    @Test
    void wrongConfigRequestsAreRefused() {
        // The cluster is created directly through /v2/clusters with a fresh random guid; every
        // request below is expected to be refused or not found.
        int clusterId = uiOk("POST", "/v2/clusters", Map.of("name", "bcfg-none", "type", "ADB", "version", "6.27.1",
                "guid", UUID.randomUUID().toString())).path("id").asInt();
        int storageId = storage("bcfg-wrong", null);
        String path = "/clusters/" + clusterId + "/backup-config";
        Map<String, Object> config = config(storageId, "/x", ARCHIVE_COMMAND);

        // config is a mutable map, so each section is replaced in turn and the previous bad one
        // reset, keeping one error per request. Here 30 and 20 each stay under 40 but add up to
        // 50.
        config.put("generalOps", Map.of("fullNum", 30, "diffNum", 20, "totalNum", 40));
        assertRefused(ui("POST", path, config), "greater than total backup number");
        config.put("generalOps", Map.of());
        // Equal timeouts are refused, so dbTimeout must be strictly less than protocolTimeout.
        config.put("timeoutOps", Map.of("dbTimeout", 1000, "protocolTimeout", 1000));
        assertRefused(ui("POST", path, config), "dbTimeout should always be less than protocolTimeout");
        config.put("timeoutOps", Map.of());
        // Level 10 with gz is out of range, so the request is refused.
        config.put("compressionOps", Map.of("compressType", "gz", "compressLevel", 10));
        assertRefused(ui("POST", path, config), "should be in range");
        // A request with no compressionOps section at all is refused too.
        config.remove("compressionOps");
        assertEquals(400, ui("POST", path, config).status());

        // An unknown storage id gives 404, as do reading a config from a cluster that has none, an
        // unknown config id and an unknown restore point.
        assertEquals(404, ui("POST", path, config(987654, "/x", ARCHIVE_COMMAND)).status());
        assertEquals(404, ui("GET", path, null).status());
        assertEquals(404, ui("GET", "/backup-configs/987654", null).status());
        assertEquals(404, ui("GET", "/restore-points/987654/backup-config", null).status());
    }

    /**
     * storageOps is built separately because Map.of throws on a null value, so archiveCommand is
     * added only when given. Both maps are mutable so tests can replace sections. The stanza name
     * is "seg" with an archive command and "main" without one.
     */
    private static Map<String, Object> config(int storageId, String relativePath, String archiveCommand) {
        Map<String, Object> storageOps = new LinkedHashMap<>(Map.of("storageId", storageId, "relativePath", relativePath));
        if (archiveCommand != null) {
            storageOps.put("archiveCommand", archiveCommand);
        }
        return new LinkedHashMap<>(Map.of("stanzaName", archiveCommand != null ? "seg" : "main",
                "generalOps", Map.of("fullNum", 2, "diffNum", 3),
                "timeoutOps", Map.of("dbTimeout", 600000, "protocolTimeout", 700000),
                "compressionOps", Map.of("compressType", "zst", "compressLevel", 5),
                "storageOps", storageOps));
    }

    private static int storage(String name, Map<String, Object> s3) {
        // The type is s3 when an s3 map is given and posix otherwise, with the path always
        // /backups; s3 is added afterwards because Map.of rejects null.
        Map<String, Object> request = new LinkedHashMap<>(Map.of("name", name, "type", s3 == null ? "posix" : "s3",
                "path", "/backups"));
        if (s3 != null) {
            request.put("s3", s3);
        }
        return uiOk("POST", "/backup-storages", request).path("backupStorageId").asInt();
    }

    /** Starts an action through the UI API and returns its details once it has ended. */
    private static JsonNode applied(String method, String path, Object body) {
        // Same as BackupJobsTestBase.run: awaits the action named in actionData.id of the start
        // response.
        return awaitAction(uiOk(method, path, body).path("actionData").path("id").asText());
    }

    private static String status(JsonNode action) {
        return action.path("actionData").path("status").asText();
    }

    private static JsonNode child(JsonNode action, String name) {
        for (JsonNode child : action.path("childActions")) {
            if (name.equals(child.path("actionData").path("name").asText())) {
                return child;
            }
        }
        // fail always throws; its generic return only lets the method compile.
        return fail("No child action " + name + " in " + action);
    }

    private static void assertStorageCheckFailed(JsonNode action) {
        // A failed storage check shows as a failed action whose verify-storage child result
        // mentions the missing keySecret.
        assertEquals("failed", status(action), action::toString);
        assertTrue(child(action, "Apply backup config verify storage response process").path("result").asText()
                .contains("S3 keySecret is not set"), action::toString);
    }

    private static void assertRefused(Response response, String message) {
        assertEquals(400, response.status(), response::toString);
        // Only part of the message is matched, so the wording around it may differ.
        assertTrue(response.body().path("error").path("message").asText().contains(message), response::toString);
    }

    private static JsonNode find(JsonNode list, String field, Object value) {
        for (JsonNode item : list) {
            // Both sides are compared as text, so an int such as 5 matches a field whose text is
            // "5"; with no match, fail throws.
            if (item.path(field).asText().equals(String.valueOf(value))) {
                return item;
            }
        }
        return fail(field + " " + value + " not in " + list);
    }
}
