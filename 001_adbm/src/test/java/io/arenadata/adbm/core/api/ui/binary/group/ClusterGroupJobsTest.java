package io.arenadata.adbm.core.api.ui.binary.group;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.StandIns;
import io.arenadata.adbm.core.api.ui.binary.backup.BackupJobsTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Cluster groups of clusters served by the agent stand-ins, through the UI API. */
class ClusterGroupJobsTest extends BackupJobsTestBase {

    /**
     * A group is created with its leader, a member is added, removed and added again, joins through a
     * copy stream from the leader, is promoted, and the group is deleted.
     */
    @Test
    void groupIsCreatedJoinedPromotedAndDeleted() {
        int leader = readyToBackUp(StandIns.adb("grp-a", 2, "6.27.1"), "ADB", 3);
        int member = readyToBackUp(StandIns.adb("grp-b", 2, "6.27.1"), "ADB", 3);
        int groupId = uiOk("POST", "/cluster-groups", Map.of("name", "g1", "clusterId", leader)).path("id").asInt();
        // The leader's joining runs as an action of the group.
        for (int i = 0; i < 100 && !states(groupId).equals(Map.of(leader, "LEADER")); i++) {
            StandIns.sleep(100);
        }
        assertEquals(Map.of(leader, "LEADER"), states(groupId));
        JsonNode actions = uiOk("GET", "/cluster-groups/" + groupId + "/actions", null);
        assertEquals(List.of("Add cluster to group"), actions.findValuesAsText("name"), actions::toString);

        assertDone(run("POST", "/cluster-groups/" + groupId + "/clusters/" + member, null));
        assertEquals(Map.of(leader, "LEADER", member, "CONFIGURED"), states(groupId));
        assertDone(run("DELETE", "/cluster-groups/" + groupId + "/clusters/" + member, null));
        assertEquals(Map.of(leader, "LEADER"), states(groupId));
        assertDone(run("POST", "/cluster-groups/" + groupId + "/clusters/" + member, null));

        // The member joins when a stream from the leader has restored it.
        backUp(leader, "ADB", "full");
        int copyConfigId = uiOk("POST", "/copy-configs", Map.of("sourceClusterId", leader, "targetClusterId", member))
                .path("id").asInt();
        assertDone(awaitAction(uiOk("POST", "/streams", Map.of("copyConfigId", copyConfigId, "restoreType", "copy",
                "restorePointId", restorePoints(leader).get(0).path("id").asInt(), "databases", List.of("db1"),
                "mirrorRestoreMode", "parallel", "errorHandlingMode", "no", "repositoryPath", "/backups/grp-a"))
                .path("actionData").path("id").asText()));
        assertEquals(Map.of(leader, "LEADER", member, "JOINED"), states(groupId));

        assertDone(run("POST", "/cluster-groups/" + groupId + "/clusters/" + member + "/promote", null));
        assertEquals(Map.of(leader, "CONFIGURED", member, "LEADER"), states(groupId));

        JsonNode renamed = uiOk("PUT", "/cluster-groups/" + groupId, Map.of("name", "g1b"));
        assertEquals("g1b", renamed.path("name").asText());
        assertEquals(List.of("g1b"), uiOk("GET", "/cluster-groups?name=g1b", null).findValuesAsText("name"));
        assertDone(run("DELETE", "/cluster-groups/" + groupId, null));
        assertEquals(404, ui("GET", "/cluster-groups/" + groupId, null).status());
    }

    /** The group member states by cluster id. */
    private static Map<Integer, String> states(int groupId) {
        Map<Integer, String> states = new java.util.HashMap<>();
        uiOk("GET", "/cluster-groups/" + groupId, null).path("clusters")
                .forEach(c -> states.put(c.path("clusterId").asInt(), c.path("groupState").asText()));
        return states;
    }
}
