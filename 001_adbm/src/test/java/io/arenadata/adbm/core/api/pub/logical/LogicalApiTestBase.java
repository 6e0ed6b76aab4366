/*
 * Helpers shared by the public logical backup tests, all of which work on one cluster that
 * cluster() registers on first use. pub asserts the status of a plain call. act starts an action
 * and polls /actions/{id} until its status leaves RUNNING. The action details keep their result as
 * JSON text, which result parses, and child finds a step by name. newBackupConfig chains two
 * actions and feeds the repository config id into the backup config.
 */
package io.arenadata.adbm.core.api.pub.logical;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.ServiceTestBase;
import io.arenadata.adbm.core.StandIns;

import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * The logical backup public API on one stand-in ADB cluster, registered once per test JVM; each test
 * makes the configs and backups it needs.
 */
public abstract class LogicalApiTestBase extends ServiceTestBase {
    /**
     * Statuses that mean an action has not ended; any other status, done or failed, stops the
     * polling in act.
     */
    private static final Set<String> RUNNING = Set.of("started", "awaiting", "terminating");
    /**
     * Null until the first cluster() call, which is synchronized so parallel tests cannot register
     * twice; static, so all subclasses in the JVM share the cluster and what the others made on
     * it.
     */
    private static Integer clusterId;

    /** The path of the stand-in cluster on the public API. */
    protected static synchronized String cluster() {
        if (clusterId == null) {
            clusterId = register(StandIns.adb("pub-adb", 3, "6.27.1"), "ADB");
        }
        return "/clusters/" + clusterId;
    }

    /** Calls the public API and expects the status. */
    protected static JsonNode pub(int status, String method, String path, Object body) {
        Response response = pub(method, path, body);
        assertEquals(status, response.status(), () -> method + " " + path + ": " + response);
        return response.body();
    }

    /** Expects an error answer of that status and code. */
    protected static void assertError(int status, String code, Response response) {
        assertEquals(status, response.status(), response::toString);
        assertEquals(code, response.body().path("error").path("code").asText(), response::toString);
    }

    /**
     * Starts an action (answered with the status; tried again while the cluster is busy) and returns its
     * details once it has ended.
     */
    protected static JsonNode act(int status, String method, String path, Object body) {
        // Only the starting call goes through whileBusy; the status is asserted on the response it
        // hands back.
        Response response = whileBusy(() -> pub(method, path, body));
        assertEquals(status, response.status(), () -> method + " " + path + ": " + response);
        String actionId = response.body().path("actionData").path("id").asText();
        // Polls at most 600 times with StandIns.sleep(100) between tries, then fails the test.
        for (int i = 0; i < 600; i++) {
            JsonNode details = pub(200, "GET", "/actions/" + actionId, null);
            if (!RUNNING.contains(details.path("actionData").path("status").asText())) {
                return details;
            }
            StandIns.sleep(100);
        }
        // fail is generic in its return type, so returning it satisfies the compiler although it
        // always throws.
        return fail("Action " + actionId + " did not end");
    }

    /** The result of an ended action, read as JSON. */
    protected static JsonNode result(JsonNode details) {
        try {
            // The result field is JSON carried as text, so it is parsed again with the inherited
            // JSON mapper; a parse error becomes an unchecked exception.
            return JSON.readTree(details.path("result").asText());
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The child action of that name. */
    protected static JsonNode child(JsonNode details, String name) {
        // Looks only at direct children and returns the first match; details without childActions
        // also end in fail.
        for (JsonNode child : details.path("childActions")) {
            if (child.path("actionData").path("name").asText().equals(name)) {
                return child;
            }
        }
        return fail("No child action " + name + " in " + details);
    }

    protected static void assertStatus(String status, JsonNode details) {
        assertEquals(status, details.path("actionData").path("status").asText(), details::toString);
    }

    /** A POSIX repository config and a backup config on it, made the cluster's current one; returns its id. */
    protected static int newBackupConfig(String path, Map<String, Object> configParams) {
        JsonNode repo = act(201, "POST", cluster() + "/repository-configs",
                Map.of("repoType", "posix", "posix", Map.of("path", path)));
        // The backup config needs the id from this result, so a failed repository action stops
        // here instead of posting a wrong id.
        assertStatus("done", repo);
        JsonNode config = act(201, "POST", cluster() + "/backup-configs",
                Map.of("repoConfigId", result(repo).path("id").asInt(), "configParams", configParams));
        assertStatus("done", config);
        return result(config).path("id").asInt();
    }

    /** Backs up a database with the cluster's current config; returns the ended action's details. */
    protected static JsonNode backup(String database) {
        return act(201, "POST", cluster() + "/backups", Map.of("database", database));
    }
}
