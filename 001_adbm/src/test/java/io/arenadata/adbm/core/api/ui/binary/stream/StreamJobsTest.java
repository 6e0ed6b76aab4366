/*
 * Runs DR streams between two clusters through the UI API, with JdbcTemplate used to write and
 * read the service's own tables directly. The main test first runs a copy stream from a chosen
 * restore point of the source to the target. It then starts a streaming stream, pauses it by
 * inserting a source archiving issue, resumes it once the issue is gone and the archive timeout
 * has passed, and finally terminates it. The status history checked at the end is the record of
 * all those steps. request builds every stream request, and awaitStream polls a stream until its
 * status and its latest restore point log entry match.
 */
package io.arenadata.adbm.core.api.ui.binary.stream;

import com.fasterxml.jackson.databind.JsonNode;
import io.arenadata.adbm.core.StandIns;
import io.arenadata.adbm.core.api.ui.binary.backup.BackupJobsTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** DR streams between two clusters served by the agent stand-ins, through the UI API. */
class StreamJobsTest extends BackupJobsTestBase {
    /**
     * Used to add and remove a cluster_issue row and to compute the time after which a restore
     * point can be trusted.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * A copy stream restores the target from the source's restore point, with two backups under the
     * source's backup config; a streaming stream then restores it and streams the restore points until
     * it is terminated.
     */
    @Test
    void copyAndStreamingStreamsRestoreTheTarget() throws Exception {
        int source = readyToBackUp(StandIns.adb("str-src", 2, "6.27.1"), "ADB", 3);
        backUp(source, "ADB", "full");
        backUp(source, "ADB", "incr");
        JsonNode restorePoint = restorePoints(source).get(0);
        int target = readyToBackUp(StandIns.adb("str-dst", 2, "6.27.1"), "ADB", 3);
        // The copy config pairs the source with the target, and both streams are created from it.
        int copyConfigId = uiOk("POST", "/copy-configs", Map.of("sourceClusterId", source, "targetClusterId", target))
                .path("id").asInt();

        // A copy stream has to name a restore point, which is why the restore point id is passed
        // here.
        JsonNode copy = uiOk("POST", "/streams", request(copyConfigId, "copy", restorePoint.path("id").asInt()));
        // The stream is created in status init while its action runs, and the test then waits for
        // that action.
        assertEquals("init", copy.path("streamStatus").asText(), copy::toString);
        JsonNode copyAction = awaitAction(copy.path("actionData").path("id").asText());
        assertDone(copyAction);
        child(copyAction, "DR: start stream verify");
        child(copyAction, "Stream copy command");
        int copyId = copy.path("id").asInt();
        JsonNode copied = uiOk("GET", "/streams/" + copyId, null);
        // findValuesAsText collects streamStatus from each history entry in order.
        assertEquals(List.of("init", "ready", "copying", "restored"), copied.path("streamStatusHistory").findValuesAsText("streamStatus"));
        assertEquals(restorePoint.path("rpName").asText(), copied.path("restorePointName").asText(), copied::toString);
        assertTrue(ids("/streams/history").contains(copyId));
        // Once the copy has finished, the stream is listed in the history and no longer among the
        // active streams.
        assertFalse(ids("/streams/active").contains(copyId));

        // A target reported down is restored by force: the copy had the target stopped.
        awaitNotDown(target);
        // No restore point id is given, so the streaming stream starts from the latest restore
        // point.
        JsonNode streaming = uiOk("POST", "/streams", request(copyConfigId, "streaming", null));
        int id = streaming.path("id").asInt();
        // The restore points loop restores the latest restore point, then waits for newer ones.
        String rpName = restorePoint.path("rpName").asText();
        JsonNode details = awaitStream(id, "streaming", rpName, "done");
        // The target was awaited until it was not down, so this restore is not forced.
        assertFalse(details.path("isForceRestore").asBoolean());
        assertTrue(ids("/streams/active").contains(id));
        // The listing is newest first, so the streaming stream comes before the copy stream.
        assertEquals(List.of(id, copyId), ids("/streams?sourceClusterName=str-src"));

        // Only a paused stream is cancelled, resumed or restarted.
        assertEquals("Canceling is possible for streams in status PAUSED only.", message(ui("POST", "/streams/" + id + "/cancel", null)));
        Map<String, String> resume = Map.of("resumeHandler", "streaming_noop");
        assertEquals("Resuming is possible for streams in status PAUSED only.", message(ui("POST", "/streams/" + id + "/resume", resume)));
        assertEquals("Restarting is possible for streams in status PAUSED only.", message(ui("POST", "/streams/" + id + "/restart", resume)));

        // An archiving failure the source's agents report leaves the stream nothing it can trust: it
        // pauses, as its error handling mode says, and is resumed only once the failure is gone.
        jdbc.update("insert into adbm.cluster_issue (id, component, issue_type, details) values (?, 'pgbackrest', 'archiving_failure', ?)",
                source, "Archive command pgbackrest archive-get failed");
        awaitStream(id, "paused", rpName, "done");
        // While the issue row exists, the resume action fails at its resume command step.
        JsonNode refused = run("POST", "/streams/" + id + "/resume", resume);
        assertEquals("failed", status(refused), refused::toString);
        assertTrue(child(refused, "DR: resume command").path("result").asText()
                .contains("Cannot resume stream due to archiving issues on source cluster."), refused::toString);
        jdbc.update("delete from adbm.cluster_issue where id = ?", source);
        // Resuming restores the newest restore point older than the source's archive timeout: after a
        // failed archiving, by a restart from the source's backup.
        LocalDateTime trusted = jdbc.queryForObject("select rp.creation_time + bc.archive_timeout * interval '1 millisecond'"
                + " from adbm.restore_point rp join adbm.backup_config bc on bc.id = rp.backup_config_id where rp.id = ?",
                Timestamp.class, restorePoint.path("id").asInt()).toLocalDateTime();
        while (LocalDateTime.now(ZoneOffset.UTC).isBefore(trusted)) {
            StandIns.sleep(100);
        }
        assertDone(run("POST", "/streams/" + id + "/resume", resume));
        details = awaitStream(id, "streaming", rpName, "done");
        // The stream is streaming again before the restarted loop logs its restore point.
        for (int i = 0; i < 300 && details.path("restorePointLog").size() < 2; i++) {
            StandIns.sleep(100);
            details = awaitStream(id, "streaming", rpName, "done");
        }
        assertEquals(2, details.path("restorePointLog").size(), details::toString);

        assertDone(run("POST", "/streams/" + id + "/terminate", null));
        assertDone(awaitAction(streaming.path("actionData").path("id").asText()));
        // Terminating ends the streaming: the target is brought online at the last restored point.
        // Before it, the pause and the restart from the source's backup.
        List<String> history = uiOk("GET", "/streams/" + id, null).path("streamStatusHistory").findValuesAsText("streamStatus");
        // The first three history entries are skipped, and the rest must be exactly the pause, the
        // restart and the termination in this order.
        assertEquals(List.of("streaming", "paused", "copying", "streaming", "terminating", "restoring", "restored"),
                history.subList(3, history.size()));
        assertTrue(ids("/streams/history").contains(id));
    }

    /** Requests the stream checks refuse start nothing. */
    @Test
    void refusedStreamRequests() {
        // Both clusters are only created, not registered and given no backup config, because every
        // request below is refused before a stream is made.
        int source = uiOk("POST", "/v2/clusters", Map.of("name", "str-r1", "type", "ADB", "version", "6.27.1",
                "guid", UUID.randomUUID().toString())).path("id").asInt();
        int target = uiOk("POST", "/v2/clusters", Map.of("name", "str-r2", "type", "ADB", "version", "6.27.1",
                "guid", UUID.randomUUID().toString())).path("id").asInt();
        int copyConfigId = uiOk("POST", "/copy-configs", Map.of("sourceClusterId", source, "targetClusterId", target))
                .path("id").asInt();

        // Only the streaming and copy restore types are accepted, so self-restore is refused.
        assertEquals("Only streaming and copy restore types are supported",
                message(ui("POST", "/streams", request(copyConfigId, "self-restore", 1))));
        Map<String, Object> pausedCopy = request(copyConfigId, "copy", 1);
        pausedCopy.put("errorHandlingMode", "pause");
        // The copy type accepts only the no error handling mode, so pause is refused.
        assertEquals("Streaming error handling is not supported for copy operation", message(ui("POST", "/streams", pausedCopy)));
        assertEquals("CreateStreamRequest for copy-stream should contain restorePointId",
                message(ui("POST", "/streams", request(copyConfigId, "copy", null))));
        // An unknown restore point id is refused, and its id appears in the message.
        assertEquals("Restore point with id [987654] doesn't exist", message(ui("POST", "/streams", request(copyConfigId, "copy", 987654))));
        // None of the refused requests created a stream for the source.
        assertEquals(0, ids("/streams?sourceClusterName=str-r1").size());
    }

    private static Map<String, Object> request(int copyConfigId, String restoreType, Integer restorePointId) {
        // The request is built as a HashMap so keys can be added after creation. Streaming gets
        // the pause error handling mode and every other type gets no.
        Map<String, Object> request = new HashMap<>(Map.of("copyConfigId", copyConfigId, "restoreType", restoreType,
                "databases", List.of("db1"), "mirrorRestoreMode", "parallel",
                "errorHandlingMode", restoreType.equals("streaming") ? "pause" : "no", "repositoryPath", "/backups/str-src"));
        // Map.of rejects null values, so restorePointId is added only when it is given.
        if (restorePointId != null) {
            request.put("restorePointId", restorePointId);
        }
        return request;
    }

    /** Waits for the stream's status and its latest restore point log entry. */
    private static JsonNode awaitStream(int id, String status, String rpName, String logStatus) {
        JsonNode details = uiOk("GET", "/streams/" + id, null);
        for (int i = 0; i < 300 && !(details.path("streamStatus").asText().equals(status)
                && last(details.path("restorePointLog")).path("rpName").asText().equals(rpName)
                && last(details.path("restorePointLog")).path("status").asText().equals(logStatus)); i++) {
            StandIns.sleep(100);
            details = uiOk("GET", "/streams/" + id, null);
        }
        assertEquals(status, details.path("streamStatus").asText(), details::toString);
        assertEquals(rpName, last(details.path("restorePointLog")).path("rpName").asText(), details::toString);
        assertEquals(logStatus, last(details.path("restorePointLog")).path("status").asText(), details::toString);
        return details;
    }

    private static JsonNode last(JsonNode array) {
        // On an empty array the index is -1, and path returns a missing node, so its fields read
        // as empty text instead of throwing.
        return array.path(array.size() - 1);
    }

    private static List<Integer> ids(String path) {
        List<Integer> ids = new ArrayList<>();
        // Returns the stream ids in the order the listing gives them.
        uiOk("GET", path, null).forEach(stream -> ids.add(stream.path("id").asInt()));
        return ids;
    }
}
