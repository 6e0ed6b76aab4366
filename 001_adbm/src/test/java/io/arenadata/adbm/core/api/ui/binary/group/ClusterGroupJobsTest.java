/*
 * Tests cluster groups, where one cluster is LEADER and members move from CONFIGURED to JOINED and
 * may then be promoted. The first test follows a member through add, remove, re-add, joining by a
 * restore stream from the leader, and promotion, then renames and deletes the group. The second
 * test checks the message of each group rule. group creates a group and polls until its cluster
 * leads it, and states maps cluster ids to their group states, both through the UI API.
 */
package io.arenadata.adbm.core.api.ui.binary.group;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.StandIns;
import io.arenadata.adbm.core.api.ui.binary.backup.BackupJobsTestBase;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Cluster groups of clusters served by the agent stand-ins, through the UI API. */
class ClusterGroupJobsTest extends BackupJobsTestBase {

    /**
     * A group is created with its leader, a member is added, removed and added again, joins through a
     * copy stream from the leader, is promoted, and the group is deleted.
     */
    @Test
    void groupIsCreatedJoinedPromotedAndDeleted() throws Exception {
        // Both clusters run 6.27.1, so they share the major version the group rule needs.
        int leader = readyToBackUp(StandIns.adb("grp-a", 2, "6.27.1"), "ADB", 3);
        int member = readyToBackUp(StandIns.adb("grp-b", 2, "6.27.1"), "ADB", 3);
        int groupId = group("g1", leader);
        // A group holding only its leader offers the single action of adding a cluster.
        JsonNode actions = uiOk("GET", "/cluster-groups/" + groupId + "/actions", null);
        assertEquals(List.of("Add cluster to group"), actions.findValuesAsText("name"), actions::toString);

        // An added member stays CONFIGURED until a restore from the leader makes it JOINED.
        assertDone(run("POST", "/cluster-groups/" + groupId + "/clusters/" + member, null));
        assertEquals(Map.of(leader, "LEADER", member, "CONFIGURED"), states(groupId));
        // Removing the member drops it from the group entirely, not just its state.
        assertDone(run("DELETE", "/cluster-groups/" + groupId + "/clusters/" + member, null));
        assertEquals(Map.of(leader, "LEADER"), states(groupId));
        assertDone(run("POST", "/cluster-groups/" + groupId + "/clusters/" + member, null));

        // A CONFIGURED member cannot be promoted, and message returns the error text of the
        // refused request.
        assertEquals("Cluster grp-b is not in state JOINED",
                message(ui("POST", "/cluster-groups/" + groupId + "/clusters/" + member + "/promote", null)));

        // The member joins when a stream from the leader has restored it.
        backUp(leader, "ADB", "full");
        int copyConfigId = uiOk("POST", "/copy-configs", Map.of("sourceClusterId", leader, "targetClusterId", member))
                .path("id").asInt();
        // The stream POST answers with an action id under actionData.id, and awaitAction waits for
        // that action.
        assertDone(awaitAction(uiOk("POST", "/streams", Map.of("copyConfigId", copyConfigId, "restoreType", "copy",
                "restorePointId", restorePoints(leader).get(0).path("id").asInt(), "databases", List.of("db1"),
                "mirrorRestoreMode", "parallel", "errorHandlingMode", "no", "repositoryPath", "/backups/grp-a"))
                .path("actionData").path("id").asText()));
        assertEquals(Map.of(leader, "LEADER", member, "JOINED"), states(groupId));

        // A down cluster is not promoted: the stream had the member stopped.
        awaitNotDown(member);
        assertDone(run("POST", "/cluster-groups/" + groupId + "/clusters/" + member + "/promote", null));
        // Promotion swaps roles: the former leader goes back to CONFIGURED.
        assertEquals(Map.of(leader, "CONFIGURED", member, "LEADER"), states(groupId));
        // The current leader, even one that joined as a member, cannot be removed.
        assertEquals("Cluster grp-b is the leader of group g1 and cannot be removed from it",
                message(ui("DELETE", "/cluster-groups/" + groupId + "/clusters/" + member, null)));

        JsonNode renamed = uiOk("PUT", "/cluster-groups/" + groupId, Map.of("name", "g1b"));
        assertEquals("g1b", renamed.path("name").asText());
        // The name filter finds the group under its new name only.
        assertEquals(List.of("g1b"), uiOk("GET", "/cluster-groups?name=g1b", null).findValuesAsText("name"));
        assertDone(run("DELETE", "/cluster-groups/" + groupId, null));
        assertEquals(404, ui("GET", "/cluster-groups/" + groupId, null).status());
    }

    /** The rules of the groups answer with their messages. */
    @Test
    void groupRulesAreChecked() {
        int leader = readyToBackUp(StandIns.adb("grp-r6", 2, "6.27.1"), "ADB", 3);
        // The cluster other runs major version 7, so it breaks the same-version rule of g2.
        int other = readyToBackUp(StandIns.adb("grp-r7", 2, "7.2.0"), "ADB", 3);
        // Registered without agents: the cluster is down.
        int down = uiOk("POST", "/v2/clusters", Map.of("name", "grp-rd", "type", "ADB", "version", "6.27.1",
                "guid", UUID.randomUUID().toString())).path("id").asInt();
        assertEquals("Cluster grp-rd is down and cannot be added to a group",
                message(ui("POST", "/cluster-groups", Map.of("name", "g2", "clusterId", down))));
        // Both refusals happen before g2 exists, so the name is still free for the group created
        // next.
        assertEquals("Field clusterId must not be null", message(ui("POST", "/cluster-groups", Map.of("name", "g2"))));
        int groupId = group("g2", leader);

        assertEquals("Cluster grp-r6 is already the leader of group g2",
                message(ui("POST", "/cluster-groups/" + groupId + "/clusters/" + leader + "/promote", null)));
        assertEquals("The original cluster of a group cannot be removed from it (g2)",
                message(ui("DELETE", "/cluster-groups/" + groupId + "/clusters/" + leader, null)));
        assertEquals("The cluster is already a member of this group",
                message(ui("POST", "/cluster-groups/" + groupId + "/clusters/" + leader, null)));
        // The versions 6.27.1 and 7.2.0 appear in the message as the major versions ADB_VERSION_6
        // and ADB_VERSION_7.
        assertEquals("Clusters of group g2 must have the same major version: the group has ADB_VERSION_6, the cluster has ADB_VERSION_7",
                message(ui("POST", "/cluster-groups/" + groupId + "/clusters/" + other, null)));
        assertEquals("The cluster is not a member of the group (grp-r7, g2)",
                message(ui("POST", "/cluster-groups/" + groupId + "/clusters/" + other + "/promote", null)));
        // Once other leads g3, the request to add it to g2 fails on membership instead of version.
        group("g3", other);
        assertEquals("The cluster is a member of another group",
                message(ui("POST", "/cluster-groups/" + groupId + "/clusters/" + other, null)));
        assertEquals("The cluster is a member of another group",
                message(ui("POST", "/cluster-groups", Map.of("name", "g4", "clusterId", leader))));
        // None of the refused requests changed g2, which still holds only its leader.
        assertEquals(Map.of(leader, "LEADER"), states(groupId));
    }

    /** Creates a group of the cluster and waits until the cluster leads it. */
    private static int group(String name, int clusterId) {
        int groupId = uiOk("POST", "/cluster-groups", Map.of("name", name, "clusterId", clusterId)).path("id").asInt();
        // The leader's joining runs as an action of the group.
        for (int i = 0; i < 100 && !states(groupId).equals(Map.of(clusterId, "LEADER")); i++) {
            StandIns.sleep(100);
        }
        assertEquals(Map.of(clusterId, "LEADER"), states(groupId));
        return groupId;
    }

    /** The group member states by cluster id. */
    private static Map<Integer, String> states(int groupId) {
        // A HashMap compared with Map.of ignores the order in which the service lists the members.
        Map<Integer, String> states = new HashMap<>();
        uiOk("GET", "/cluster-groups/" + groupId, null).path("clusters")
                .forEach(c -> states.put(c.path("clusterId").asInt(), c.path("groupState").asText()));
        return states;
    }
}
