/*
 * Shared helpers for the backup job tests, built on ServiceTestBase. readyToBackUp registers a
 * cluster, gives it a POSIX storage and applies a backup config. run starts an action through the
 * UI API and waits until it ends; the remaining helpers read backups, restore points and action
 * trees. Most helpers are static so that subclasses can call them from their static lazy setup
 * methods; only the scheduler helpers need the injected instance. Action outcomes are always read
 * from actionData.status and actionData.name.
 */
package io.arenadata.adbm.core.api.ui.binary.backup;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.ServiceTestBase;
import io.arenadata.adbm.core.StandIns;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/** What the tests of the backup jobs share: a cluster that can back up, and a look into action trees. */
public abstract class BackupJobsTestBase extends ServiceTestBase {
    /**
     * Injected per test instance, which is why the two scheduler helpers are not static.
     */
    @Autowired
    private Scheduler scheduler;

    /**
     * Runs the cluster info job now: the cluster state follows the agents once a minute, and a look taken
     * while an action had a cluster stopped leaves it down until the next one.
     */
    protected void updateClusterInfo() throws SchedulerException {
        // Quartz triggerJob fires the job with this key once, right away, outside its normal
        // schedule.
        scheduler.triggerJob(JobKey.jobKey("update_cluster_info_job"));
    }

    /** Runs the cluster info job and waits until the cluster is no longer reported down. */
    protected void awaitNotDown(int clusterId) throws SchedulerException {
        updateClusterInfo();
        // Polls up to 700 times, 100 ms apart (about 70 s), and stops as soon as the state is
        // anything but DOWN; it never fails on timeout, so the caller's next check shows the
        // state.
        for (int i = 0; i < 700 && uiOk("GET", "/clusters/" + clusterId, null).path("state").asText().equals("DOWN"); i++) {
            StandIns.sleep(100);
        }
    }

    /**
     * Registers the cluster, gives it a POSIX storage of its own and applies a backup config that
     * keeps that many full and diff backups; returns the cluster id.
     */
    protected static int readyToBackUp(StandIns.Cluster cluster, String type, int keep) {
        // register comes from ServiceTestBase and returns the new cluster id.
        int clusterId = register(cluster, type);
        // The storage name and path are derived from the cluster name, so each cluster writes
        // under its own path, for example /backups/j13-now.
        int storageId = uiOk("POST", "/backup-storages", Map.of("name", cluster.name() + "-storage",
                "type", "posix", "path", "/backups/" + cluster.name())).get("backupStorageId").asInt();
        // keep sets both fullNum and diffNum, so keep 2 gives two of each. dbTimeout 1800 stays
        // below protocolTimeout 1830, which the service requires.
        Map<String, Object> config = Map.of(
                "generalOps", Map.of("fullNum", keep, "diffNum", keep, "fileLogLevel", "info"),
                "timeoutOps", Map.of("dbTimeout", 1800, "protocolTimeout", 1830, "ioTimeout", 60),
                "compressionOps", Map.of("compressType", "zst", "compressLevel", 3, "processMax", 2),
                "storageOps", Map.of("storageId", storageId, "relativePath", cluster.name(),
                        "archiveCommand", "pgbackrest archive-push %p", "excludePath", ""));
        // Any type other than exactly "ADB" takes the ADPG route.
        String path = type.equals("ADB") ? "/clusters/" + clusterId + "/backup-config"
                : "/adpg/clusters/" + clusterId + "/backup-config";
        // The apply is asserted done, so a failed apply fails the caller's setup right here
        // instead of in a later check.
        assertDone(run("POST", path, config));
        return clusterId;
    }

    /** Starts an action through the UI API and returns its details once it has ended. */
    protected static JsonNode run(String method, String path, Object body) {
        // The new action's id is taken from actionData.id of the start response; if that field is
        // missing, the id is an empty string.
        return awaitAction(uiOk(method, path, body).path("actionData").path("id").asText());
    }

    /** Backs the cluster up now (ADB or ADPG route) and expects it done. */
    protected static void backUp(int clusterId, String type, String backupType) {
        String path = type.equals("ADB") ? "/clusters/" + clusterId + "/backup" : "/adpg/clusters/" + clusterId + "/backup";
        // Any type other than exactly "ADB" uses the ADPG route, and the call fails unless the
        // backup ends done.
        assertDone(run("POST", path, Map.of("backupType", backupType)));
    }

    protected static void assertDone(JsonNode details) {
        assertEquals("done", status(details), details::toString);
    }

    protected static String status(JsonNode details) {
        return details.path("actionData").path("status").asText();
    }

    /** The error message of a refused request (4xx). */
    protected static String message(Response response) {
        // Integer division maps every status from 400 to 499 to 4, so any client error passes and
        // anything else fails.
        assertTrue(response.status() / 100 == 4, response::toString);
        return response.body().path("error").path("message").asText();
    }

    /** The cluster's backups, newest first. */
    protected static List<JsonNode> backups(int clusterId) {
        List<JsonNode> backups = new ArrayList<>();
        // Rows are kept in the order the API returns; callers rely on that order being newest
        // first.
        uiOk("GET", "/backups?clusterId=" + clusterId, null).forEach(backups::add);
        return backups;
    }

    /** The cluster's restore points, newest first. */
    protected static List<JsonNode> restorePoints(int clusterId) {
        List<JsonNode> restorePoints = new ArrayList<>();
        uiOk("GET", "/clusters/" + clusterId + "/restore-points", null).forEach(restorePoints::add);
        return restorePoints;
    }

    /** The first action of that name in the tree, searched depth first. */
    protected static JsonNode child(JsonNode details, String name) {
        JsonNode found = find(details, name);
        // fail always throws, and its generic return type only lets the expression type as
        // JsonNode.
        return found != null ? found : fail("No action " + name + " in " + details);
    }

    private static JsonNode find(JsonNode details, String name) {
        for (JsonNode child : details.path("childActions")) {
            // Search is pre-order: a child is matched before its descendants, and its descendants
            // before its later siblings. For example, with root children A (which holds X) and B,
            // a search for X finds A's X before looking at B.
            JsonNode found = child.path("actionData").path("name").asText().equals(name) ? child : find(child, name);
            if (found != null) {
                return found;
            }
        }
        // A node without childActions yields an empty iteration through path, so leaves return
        // null here.
        return null;
    }
}
