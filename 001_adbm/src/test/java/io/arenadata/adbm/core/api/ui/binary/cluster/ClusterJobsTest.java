/*
 * Covers clusters in the UI API. The first test registers a cluster whose agents answer for hosts
 * mdw, sdw1 and sdw2, fires the Quartz cluster info job at once, and polls ClusterService until a
 * topology is stored. It then reads the cluster by id, by guid on the v2 and older list endpoints,
 * by name and on the control panel. The other tests create and rename clusters by id and by name
 * and check the refused requests. awaitTopology, single and find are the polling and lookup
 * helpers.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.core.ServiceTestBase;
import io.arenadata.adbm.core.StandIns;
import io.arenadata.adbm.core.scheduler.quartz.model.JobType;
import io.arenadata.adbm.core.service.ClusterService;
import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

/** Registering, reading, listing and changing clusters through the UI API. */
class ClusterJobsTest extends ServiceTestBase {
    @Autowired
    private Scheduler scheduler;
    @Autowired
    private ClusterService clusterService;

    @Test
    void registeredClusterShowsWhatItsAgentsReport() throws Exception {
        // With a host count of 3, the cluster has the three hosts mdw, sdw1 and sdw2 that are
        // asserted below.
        StandIns.Cluster cluster = StandIns.adb("clu-adb", 3, "6.27.1");
        int id = register(cluster, "ADB");
        // The cluster info job runs once a minute; it is started now instead of waited for.
        scheduler.triggerJob(new JobKey(JobType.UPDATE_CLUSTER_INFO.getJobName()));
        // The job stores the state first, then the topology.
        assertEquals(Set.of("mdw", "sdw1", "sdw2"), awaitTopology(id).getSegmentHostConfigurations().stream()
                .map(SegmentHostConfiguration::getHost).collect(Collectors.toSet()));
        // The topology is seen only after the state was stored, so this read already shows UP.
        JsonNode read = uiOk("GET", "/clusters/" + id, null);
        assertEquals("UP", read.path("state").asText(), read::toString);
        assertEquals(cluster.guid().toString(), read.path("guid").asText());
        assertEquals("6.27.1", read.path("version").asText());

        // Both list endpoints filter by guid and must return exactly this one cluster.
        String guidQuery = "?guid=" + cluster.guid();
        assertEquals(id, single(uiOk("GET", "/v2/clusters" + guidQuery, null)).path("id").asInt());
        assertEquals(id, single(uiOk("GET", "/clusters" + guidQuery, null)).path("id").asInt());
        assertEquals(id, uiOk("GET", "/clusters/by-name/clu-adb", null).path("id").asInt());
        JsonNode panel = find(uiOk("GET", "/control-panel/clusters?offset=0&limit=100", null), id);
        assertEquals("UP", panel.path("status").asText(), panel::toString);
        // A freshly registered cluster has no backup configs, so the array is empty.
        assertEquals(0, uiOk("GET", "/clusters/" + id + "/backup-configs", null).size());
    }

    @Test
    void clustersAreCreatedAndChangedByIdAndByName() {
        String guid = UUID.randomUUID().toString();
        // POST /clusters takes clusterName, clusterType and clusterVersion, while PUT by id below
        // takes name, type and version.
        JsonNode created = uiOk("POST", "/clusters", Map.of("clusterName", "clu-v1", "clusterType", "ADB",
                "clusterVersion", "6.27.1", "guid", guid));
        int id = created.path("id").asInt();
        assertEquals("clu-v1", uiOk("GET", "/clusters/" + id, null).path("name").asText());

        // The same guid is sent, so only the name changes.
        uiOk("PUT", "/clusters/" + id, Map.of("name", "clu-v2", "type", "ADB", "version", "6.27.1", "guid", guid));
        JsonNode renamed = uiOk("GET", "/clusters/" + id, null);
        assertEquals("clu-v2", renamed.path("name").asText(), renamed::toString);
        assertEquals(guid, renamed.path("guid").asText());

        String otherGuid = UUID.randomUUID().toString();
        // PUT by a name not yet in use creates the cluster, here an ADPG 16.3 cluster, and answers
        // with its id.
        int byName = uiOk("PUT", "/clusters/by-name/clu-named", Map.of("clusterType", "ADPG",
                "clusterVersion", "16.3", "guid", otherGuid)).path("id").asInt();
        JsonNode named = uiOk("GET", "/clusters/by-name/clu-named", null);
        assertEquals(byName, named.path("id").asInt());
        assertEquals("ADPG", named.path("type").asText());
        assertEquals(otherGuid, named.path("guid").asText());
    }

    @Test
    void wrongClusterRequestsAreRefused() {
        assertEquals(404, ui("GET", "/clusters/987654", null).status());
        assertEquals(404, ui("GET", "/clusters/by-name/clu-missing", null).status());
        assertEquals(404, ui("DELETE", "/clusters/987654", null).status());
        // A body with no name is refused with 400.
        Response noName = ui("POST", "/v2/clusters", Map.of("type", "ADB"));
        assertEquals(400, noName.status(), noName::toString);
        // A version that the service knows no component requirements for is not registered.
        Response oldVersion = ui("POST", "/v2/clusters", Map.of("name", "clu-old", "type", "ADB",
                "version", "5.0.0", "guid", UUID.randomUUID().toString()));
        assertEquals(400, oldVersion.status(), oldVersion::toString);
        // The refused registration leaves no cluster under the name clu-old.
        assertEquals(404, ui("GET", "/clusters/by-name/clu-old", null).status());
    }

    /**
     * Polls up to 300 times, 100 ms apart, for about 30 seconds. getTopology throws
     * IllegalArgumentException until a topology is stored; any other exception ends the test at
     * once.
     */
    private ClusterTopology awaitTopology(int id) {
        for (int i = 0; i < 300; i++) {
            try {
                return clusterService.getTopology(id).getClusterTopology();
            } catch (IllegalArgumentException notYet) {
                StandIns.sleep(100);
            }
        }
        // fail always throws, and returning it lets the generic result type fit ClusterTopology.
        return fail("No topology of cluster " + id + " was stored");
    }

    private static JsonNode single(JsonNode list) {
        // The list must hold exactly one element, and that element is returned.
        assertEquals(1, list.size(), list::toString);
        return list.get(0);
    }

    private static JsonNode find(JsonNode list, int id) {
        // Searches by id rather than by position, since the panel page also lists clusters made by
        // other tests.
        for (JsonNode item : list) {
            if (item.path("id").asInt() == id) {
                return item;
            }
        }
        return fail(id + " not in " + list);
    }
}
