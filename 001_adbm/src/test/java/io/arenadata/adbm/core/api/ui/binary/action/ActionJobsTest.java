/*
 * Checks the action endpoints of the UI API against one cluster that has exactly two root actions:
 * an applied backup config and then a full backup. That cluster is built lazily once and shared by
 * every test in the class. The list endpoint is checked with sort direction, limit and offset
 * paging, and filters on name, status, user and cluster name. The detail endpoint is polled until
 * the agents' progress has reached the backup tree, and the descriptions endpoint is read with and
 * without the root filter.
 */
package io.arenadata.adbm.core.api.ui.binary.action;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.StandIns;
import io.arenadata.adbm.core.api.ui.binary.backup.BackupJobsTestBase;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/** The actions of a cluster: listed with filters and pages, shown as a tree with the agents' progress, described. */
class ActionJobsTest extends BackupJobsTestBase {
    private static final String BACKUP = "Start backup";
    private static final String APPLY = "Apply backup config";
    /**
     * Both fields are static, so the cluster and its backup are made once per class run; a
     * non-null backup is the only sign that setup has finished.
     */
    private static int clusterId;
    private static JsonNode backup;

    /** A cluster with two root actions: the applied backup config, then a full backup. */
    private static synchronized int withActions() {
        if (backup == null) {
            clusterId = readyToBackUp(StandIns.adb("j17-actions", 2, "6.27.1"), "ADB", 2);
            backup = run("POST", "/clusters/" + clusterId + "/backup", Map.of("backupType", "full"));
        }
        return clusterId;
    }

    @Test
    void actionsAreFilteredPagedAndSorted() {
        int clusterId = withActions();
        String actions = "/actions?clusterId=" + clusterId;
        // With only two root actions, DESC puts the later backup first and ASC reverses that
        // order.
        assertEquals(List.of(BACKUP, APPLY), names(uiOk("GET", actions + "&sortDirection=DESC", null)));
        assertEquals(List.of(APPLY, BACKUP), names(uiOk("GET", actions + "&sortDirection=ASC", null)));
        // On the DESC order, offset 1 skips the backup and limit 1 stops after the apply, so only
        // the apply is returned.
        assertEquals(List.of(APPLY), names(uiOk("GET", actions + "&sortDirection=DESC&limit=1&offset=1", null)));
        // The four filters together must narrow the list to the backup alone, although the names
        // returned are display text rather than START_BACKUP.
        assertEquals(List.of(BACKUP), names(uiOk("GET", actions + "&actionName=START_BACKUP&actionStatus=DONE"
                + "&username=tester&clusterName=j17-actions", null)));
        // Both filters here are expected to match nothing, so each page is an empty array.
        assertEquals(0, uiOk("GET", actions + "&actionStatus=failed", null).size());
        assertEquals(0, uiOk("GET", actions + "&username=nobody", null).size());
        // Child actions are listed too when asked for.
        JsonNode all = uiOk("GET", actions + "&isOnlyRootActions=false&limit=100", null);
        assertTrue(all.size() > 2, all::toString);
        assertTrue(all.findValuesAsText("name").contains("Start physical backup agents"), all::toString);
    }

    @Test
    void detailsShowTheTreeAndTheProgressTheAgentsSent() {
        withActions();
        String backupId = backup.path("actionData").path("id").asText();
        String agentsId = child(backup, "Start physical backup agents").path("actionData").path("id").asText();
        // Progress reaches the agents' child action after the backup has ended, so this polls up
        // to 100 times, 100 ms apart (about 10 s), before failing.
        for (int i = 0; i < 100; i++) {
            JsonNode agents = uiOk("GET", "/actions/" + agentsId, null);
            if (agents.path("actionData").path("progress").asDouble() == 100) {
                JsonNode root = uiOk("GET", "/actions/" + backupId, null);
                assertEquals(100, root.path("actionData").path("progress").asDouble(), root::toString);
                assertEquals(clusterId, root.path("clusterId").asInt());
                // The full detail carries the four direct children of the backup, while
                // isAllActionDetails=false returns the same root with none.
                assertEquals(4, root.path("childActions").size(), root::toString);
                JsonNode alone = uiOk("GET", "/actions/" + backupId + "?isAllActionDetails=false", null);
                assertEquals(0, alone.path("childActions").size(), alone::toString);
                // A well-formed id that no action has is expected to give 404 rather than an empty
                // body.
                Response unknown = ui("GET", "/actions/7c1e0a4e-1b7f-4c42-9a55-0e3f3b6d2a10", null);
                assertEquals(404, unknown.status(), unknown::toString);
                return;
            }
            StandIns.sleep(100);
        }
        fail("The agents' progress never reached the action: " + uiOk("GET", "/actions/" + agentsId, null));
    }

    @Test
    void descriptionsOfAllAndOfRootActions() {
        JsonNode all = uiOk("GET", "/actions/descriptions", null);
        JsonNode root = uiOk("GET", "/actions/descriptions?dictionaryType=root", null);
        // The root filter must give a non-empty proper subset of all descriptions.
        assertTrue(root.size() > 0 && root.size() < all.size(), root::toString);
        List<String> keys = new ArrayList<>(all.findValuesAsText("key"));
        // The keys must already come back in ascending order; sorting a copy and comparing it
        // catches any other order.
        assertEquals(keys.stream().sorted().toList(), keys);
        assertTrue(root.findValuesAsText("key").contains("START_BACKUP"), root::toString);
        all.forEach(description -> assertTrue(!description.path("value").asText().isBlank(), description::toString));
    }

    /**
     * Collects each action's actionData.name in response order; a missing name becomes an empty
     * string through path and asText.
     */
    private static List<String> names(JsonNode actions) {
        List<String> names = new ArrayList<>();
        actions.forEach(action -> names.add(action.path("actionData").path("name").asText()));
        return names;
    }
}
