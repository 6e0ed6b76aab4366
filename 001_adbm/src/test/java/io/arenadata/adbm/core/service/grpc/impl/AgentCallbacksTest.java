/*
 * Acts as an agent calling the manager's gRPC service over one plaintext channel to the service's
 * gRPC port. The channel is shared by all tests and shut down after them. One test streams a file
 * in chunks, then downloads it through the UI HTTP API, both whole and by byte range. The other
 * test reports cluster issues and reads them back from the cluster's UI view. upload and get are
 * the client sides of the streaming call and of the HTTP reads.
 */
package io.arenadata.adbm.core.service.grpc.impl;

import ADBM.AdbmManagerServiceGrpc;
import ADBM.common.BlockReason;
import ADBM.common.ClusterIssueRequest;
import ADBM.common.FileMetadata;
import ADBM.common.FileResponse;
import ADBM.common.FileResponseAck;
import ADBM.common.Headers;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.protobuf.ByteString;
import io.arenadata.adbm.core.ServiceTestBase;
import io.arenadata.adbm.core.StandIns;
import io.grpc.ManagedChannel;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import io.grpc.stub.StreamObserver;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** What agents send to the manager's gRPC service on their own: incident files and cluster issues. */
class AgentCallbacksTest extends ServiceTestBase {
    /**
     * The channel is static so one connection serves every test; close shuts it down after all of
     * them.
     */
    private static final ManagedChannel CHANNEL = NettyChannelBuilder.forAddress("127.0.0.1", StandIns.GRPC_PORT)
            .usePlaintext().build();

    @AfterAll
    static void close() {
        CHANNEL.shutdownNow();
    }

    @Test
    void anUploadedIncidentFileIsServed() throws Exception {
        String actionId = UUID.randomUUID().toString();
        // One metadata message and two chunks give three acknowledgements, one per message, and
        // all must report success.
        List<FileResponseAck> acks = upload(17, actionId, "part one,", "part two");
        assertEquals(3, acks.size(), acks::toString);
        acks.forEach(ack -> assertTrue(ack.getSuccess(), ack::toString));

        HttpResponse<String> file = get("/clusters/17/actions/" + actionId + "/file", null);
        assertEquals(200, file.statusCode());
        assertEquals("part one,part two", file.body());
        // The range 5-7 is inclusive. In "part one,part two", offsets 5, 6 and 7 hold o, n and e,
        // so the answer is a 206 with body "one".
        HttpResponse<String> part = get("/clusters/17/actions/" + actionId + "/file", "bytes=5-7");
        assertEquals(206, part.statusCode());
        assertEquals("one", part.body());
        assertEquals(404, get("/clusters/17/actions/" + UUID.randomUUID() + "/file", null).statusCode());

        // An operation id that leads out of the files' directory is refused.
        List<FileResponseAck> refused = upload(17, "../../../escaped", "x");
        // Only the first acknowledgement is checked, and it must report failure.
        assertFalse(refused.get(0).getSuccess(), refused::toString);
    }

    @Test
    void anArchivingIssueShowsOnTheCluster() {
        StandIns.Cluster cluster = StandIns.adb("j17-issue", 1, "6.27.1");
        int clusterId = register(cluster, "ADB");
        AdbmManagerServiceGrpc.AdbmManagerServiceBlockingStub manager = AdbmManagerServiceGrpc.newBlockingStub(CHANNEL)
                .withDeadlineAfter(30, TimeUnit.SECONDS);
        manager.addClusterIssue(ClusterIssueRequest.newBuilder().setClusterGuid(cluster.guid().toString())
                .setArchiveCommand("pgbackrest archive-push %p").setReason(BlockReason.ArchivePushFailure).build());
        // A report with the reason ArchivePushFailure leaves the cluster's issue list empty.
        assertEquals(0, uiOk("GET", "/clusters/" + clusterId, null).path("issues").size());

        // The same report without a reason is recorded: one archiving_failure issue, with
        // component pgbackrest and the archive command in its details.
        manager.addClusterIssue(ClusterIssueRequest.newBuilder().setClusterGuid(cluster.guid().toString())
                .setArchiveCommand("pgbackrest archive-push %p").build());
        JsonNode issues = uiOk("GET", "/clusters/" + clusterId, null).path("issues");
        assertEquals(1, issues.size(), issues::toString);
        assertEquals("archiving_failure", issues.get(0).path("issueType").asText(), issues::toString);
        assertEquals("pgbackrest", issues.get(0).path("component").asText(), issues::toString);
        assertTrue(issues.get(0).path("details").asText().contains("pgbackrest archive-push %p"), issues::toString);

        String unknownGuid = UUID.randomUUID().toString();
        // A guid that no cluster has makes the call fail with INTERNAL, and the error message
        // names that guid.
        StatusRuntimeException unknown = assertThrows(StatusRuntimeException.class, () -> manager.addClusterIssue(
                ClusterIssueRequest.newBuilder().setClusterGuid(unknownGuid).build()));
        assertEquals(Status.Code.INTERNAL, unknown.getStatus().getCode());
        assertTrue(unknown.getMessage().contains(unknownGuid), unknown::getMessage);
    }

    /** Streams the chunks as an agent does, the metadata first; returns the acknowledgements. */
    private static List<FileResponseAck> upload(int clusterId, String operationId, String... chunks) throws Exception {
        // A copy-on-write list is used because acks are added on gRPC threads, while the test
        // thread reads them after done completes.
        List<FileResponseAck> acks = new CopyOnWriteArrayList<>();
        // The future completes on either end of the stream, so an error also ends the wait, and
        // the acks gathered up to then are returned.
        CompletableFuture<Void> done = new CompletableFuture<>();
        StreamObserver<FileResponse> upload = AdbmManagerServiceGrpc.newStub(CHANNEL).withDeadlineAfter(30, TimeUnit.SECONDS)
                .uploadAgentFile(new StreamObserver<>() {
                    @Override
                    public void onNext(FileResponseAck ack) {
                        acks.add(ack);
                    }

                    @Override
                    public void onError(Throwable t) {
                        done.complete(null);
                    }

                    @Override
                    public void onCompleted() {
                        done.complete(null);
                    }
                });
        // Chunk index 1 carries the metadata and the chunk count, and the data chunks follow from
        // index 2 on; for example, two chunks are sent at indexes 2 and 3.
        upload.onNext(FileResponse.newBuilder().setChunkIndex(1).setMetadata(FileMetadata.newBuilder()
                .setHeaders(Headers.newBuilder().setClusterId(clusterId).setOperationId(operationId).addSegmentIds(-1))
                .setName("logs.zip").setChunkCount(chunks.length)).build());
        for (int i = 0; i < chunks.length; i++) {
            upload.onNext(FileResponse.newBuilder().setChunkIndex(i + 2)
                    .setFile(ByteString.copyFrom(chunks[i], StandardCharsets.UTF_8)).build());
        }
        // onCompleted half-closes the stream, and the test then waits up to 30 seconds for the
        // server to close its side.
        upload.onCompleted();
        done.get(30, TimeUnit.SECONDS);
        return acks;
    }

    private static HttpResponse<String> get(String path, String range) throws Exception {
        // Every request carries the X-ADBM-USER header with the value tester.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + StandIns.UI_PORT + path))
                .header("X-ADBM-USER", "tester");
        // The Range header is set only when one is given, so a null range asks for the whole file.
        if (range != null) {
            request.header("Range", range);
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }
}
