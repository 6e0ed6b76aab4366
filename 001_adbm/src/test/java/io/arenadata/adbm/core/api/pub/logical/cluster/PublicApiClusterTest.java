/*
 * Checks that the public API shows the shared cluster by id, finds it by GUID and lists it, and
 * that unknown ids and malformed GUIDs get their errors.
 */
package io.arenadata.adbm.core.api.pub.logical.cluster;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.api.pub.logical.LogicalApiTestBase;
import org.junit.jupiter.api.Test;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Clusters as the public API shows them. */
class PublicApiClusterTest extends LogicalApiTestBase {

    @Test
    void clustersAreListedFoundByGuidAndRead() {
        JsonNode cluster = pub(200, "GET", cluster(), null);
        assertEquals("pub-adb", cluster.path("name").asText(), cluster::toString);
        assertEquals("ADB", cluster.path("type").asText());

        // The guid filter returns a list: exactly one entry for the cluster's own GUID and none
        // for a fresh random one.
        JsonNode byGuid = pub(200, "GET", "/clusters?guid=" + cluster.path("guid").asText(), null);
        assertEquals(1, byGuid.size(), byGuid::toString);
        assertEquals(cluster.path("id").asInt(), byGuid.path(0).path("id").asInt());
        assertEquals(0, pub(200, "GET", "/clusters?guid=" + UUID.randomUUID(), null).size());
        boolean listed = false;
        for (JsonNode each : pub(200, "GET", "/clusters", null)) {
            // Other clusters may be listed too, so the loop only asks whether this id is among
            // them.
            listed |= each.path("id").asInt() == cluster.path("id").asInt();
        }
        assertTrue(listed);
    }

    @Test
    void wrongRequestsAreAnsweredWithTheirErrors() {
        assertError(404, "API_CLUSTER_NOT_FOUND", pub("GET", "/clusters/9999", null));
        assertError(400, "API_INCORRECT_DATA", pub("GET", "/clusters?guid=not-a-guid", null));
    }
}
