/*
 * Tests copy configurations, which pair a source cluster with a target cluster. The tests cover
 * the full create, read, list, update and delete path, the refused requests, and removal of a copy
 * config when its target cluster is deleted. Each test registers its own pair of clusters with
 * distinct names through the cluster helper, so the name filter finds only that test's config.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.ServiceTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Copy configurations between two registered clusters through the UI API. */
class CopyConfigJobsTest extends ServiceTestBase {

    @Test
    void copyConfigIsCreatedReadChangedAndDeleted() {
        int source = cluster("cc-src");
        int target = cluster("cc-dst");
        // The answer resolves both cluster ids to names and records the requesting user as
        // username, which is tester here.
        JsonNode created = uiOk("POST", "/copy-configs", Map.of("sourceClusterId", source, "targetClusterId", target,
                "isAutoStart", true, "autoStartBackupTypes", List.of("full", "diff")));
        int id = created.path("id").asInt();
        assertEquals("cc-src", created.path("sourceClusterName").asText(), created::toString);
        assertEquals("cc-dst", created.path("targetClusterName").asText());
        assertEquals("tester", created.path("username").asText());

        JsonNode read = uiOk("GET", "/copy-configs/" + id, null);
        assertTrue(read.path("isAutoStart").asBoolean(), read::toString);
        // The types are compared as raw JSON text, so the service must keep their order, full then
        // diff.
        assertEquals("[\"full\",\"diff\"]", read.path("autoStartBackupTypes").toString());
        // The list is filtered by source cluster name and paged with offset and limit, and only
        // this test's config matches.
        JsonNode listed = uiOk("GET", "/copy-configs?sourceClusterName=cc-src&offset=0&limit=10", null);
        assertEquals(1, listed.size(), listed::toString);
        assertEquals(id, listed.get(0).path("id").asInt());

        // PUT answers 204 with no body, so the change is checked by reading the config again.
        assertEquals(204, ui("PUT", "/copy-configs/" + id, Map.of("isAutoStart", false,
                "autoStartBackupTypes", List.of("incr"))).status());
        JsonNode changed = uiOk("GET", "/copy-configs/" + id, null);
        assertEquals(false, changed.path("isAutoStart").asBoolean(), changed::toString);
        assertEquals("[\"incr\"]", changed.path("autoStartBackupTypes").toString());

        assertEquals(204, ui("DELETE", "/copy-configs/" + id, null).status());
        assertEquals(404, ui("GET", "/copy-configs/" + id, null).status());
    }

    @Test
    void wrongCopyConfigRequestsAreRefused() {
        int source = cluster("cc-src2");
        int target = cluster("cc-dst2");
        // A cluster cannot be copied onto itself: source equal to target gives 400.
        assertEquals(400, ui("POST", "/copy-configs", Map.of("sourceClusterId", source, "targetClusterId", source)).status());
        uiOk("POST", "/copy-configs", Map.of("sourceClusterId", source, "targetClusterId", target));
        // The same source and target pair a second time is refused with "already exists".
        Response twice = ui("POST", "/copy-configs", Map.of("sourceClusterId", source, "targetClusterId", target));
        assertEquals(400, twice.status(), twice::toString);
        assertTrue(twice.body().path("error").path("message").asText().contains("already exists"), twice::toString);
        // An unknown target id gives 404, while a missing target below gives 400.
        assertEquals(404, ui("POST", "/copy-configs", Map.of("sourceClusterId", source, "targetClusterId", 987654)).status());
        assertEquals(400, ui("POST", "/copy-configs", Map.of("sourceClusterId", source)).status());
        assertEquals(404, ui("GET", "/copy-configs/987654", null).status());
    }

    @Test
    void copyConfigLeavesWithItsCluster() {
        int source = cluster("cc-src3");
        int target = cluster("cc-dst3");
        int id = uiOk("POST", "/copy-configs", Map.of("sourceClusterId", source, "targetClusterId", target)).path("id").asInt();
        // Deleting the target cluster also removes the copy config that refers to it.
        assertEquals(204, ui("DELETE", "/clusters/" + target, null).status());
        assertEquals(404, ui("GET", "/copy-configs/" + id, null).status());
    }

    private static int cluster(String name) {
        // Registers an ADB 6.27.1 cluster with a random guid and no agents, and returns its id.
        return uiOk("POST", "/v2/clusters", Map.of("name", name, "type", "ADB", "version", "6.27.1",
                "guid", UUID.randomUUID().toString())).path("id").asInt();
    }
}
