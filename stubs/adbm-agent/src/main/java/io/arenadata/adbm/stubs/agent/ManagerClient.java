// Stand-in for the agent, for tests and local runs; it never touches real clusters or storage.
// Calls back the manager's AdbmManagerService at a request's reply_to address: the one answer to
// an asynchronous command, progress reports and agent file uploads.
package io.arenadata.adbm.stubs.agent;

import ADBM.AdbmManagerServiceGrpc;
import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.FileResponse;
import ADBM.common.FileResponseAck;

import io.grpc.ManagedChannel;
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import io.grpc.stub.StreamObserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ManagerClient {
    /** A real agent takes a while; the manager also stores its exchange after sending requests. */
    private static final long ANSWER_DELAY_MS = Long.getLong("stub.answer-delay-ms", 500);
    private static final int ATTEMPTS = 5;

    private final Map<String, ManagedChannel> channels = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "manager-callback");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Runs the command's work after the acknowledgement, then sends progress (if any) and the
     * answer; each call is retried a few times while the manager is unreachable.
     */
    public void answerLater(String replyTo, Work work) {
        executor.submit(() -> {
            try {
                Thread.sleep(ANSWER_DELAY_MS);
                Answer answer = work.run();
                AdbmManagerServiceGrpc.AdbmManagerServiceBlockingStub stub = stub(replyTo);
                if (answer.progress != null) {
                    try {
                        stub.sendAgentProgressResponse(answer.progress);
                    } catch (Exception e) {
                        System.err.println("Progress report to " + replyTo + " failed: " + e);
                    }
                }
                for (int attempt = 1; ; attempt++) {
                    try {
                        stub(replyTo).sendAgentResponse(answer.response);
                        return;
                    } catch (Exception e) {
                        System.err.println("Answer to " + replyTo + " failed (attempt " + attempt + "): " + e);
                        if (attempt == ATTEMPTS) {
                            return;
                        }
                        Thread.sleep(1000L * attempt);
                    }
                }
            } catch (Exception e) {
                System.err.println("Asynchronous command failed: " + e);
                e.printStackTrace();
            }
        });
    }

    /** Reports the progress of a command that still runs. */
    public void progress(String replyTo, AdbmGrpcProgressResponse progress) {
        try {
            stub(replyTo).sendAgentProgressResponse(progress);
        } catch (Exception e) {
            System.err.println("Progress report to " + replyTo + " failed: " + e);
        }
    }

    /**
     * Streams a file: the metadata first, then the chunks; waits for the acknowledgements.
     */
    public void upload(String replyTo, List<FileResponse> messages) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        StreamObserver<FileResponse> upload = AdbmManagerServiceGrpc.newStub(channel(replyTo))
                .withDeadlineAfter(30, TimeUnit.SECONDS)
                .uploadAgentFile(new StreamObserver<>() {
                    @Override
                    public void onNext(FileResponseAck ack) {
                        if (!ack.getSuccess()) {
                            System.err.println("Upload chunk " + ack.getChunkIndex() + " refused: " + ack.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        System.err.println("Upload to " + replyTo + " failed: " + t);
                        done.countDown();
                    }

                    @Override
                    public void onCompleted() {
                        done.countDown();
                    }
                });
        messages.forEach(upload::onNext);
        upload.onCompleted();
        done.await(30, TimeUnit.SECONDS);
    }

    private AdbmManagerServiceGrpc.AdbmManagerServiceBlockingStub stub(String replyTo) {
        return AdbmManagerServiceGrpc.newBlockingStub(channel(replyTo)).withDeadlineAfter(30, TimeUnit.SECONDS);
    }

    private ManagedChannel channel(String replyTo) {
        return channels.computeIfAbsent(replyTo, target -> NettyChannelBuilder.forTarget(target).usePlaintext().build());
    }

    public void close() {
        channels.values().forEach(ManagedChannel::shutdownNow);
        executor.shutdownNow();
    }

    /** The work of an asynchronous command, done after the acknowledgement. */
    @FunctionalInterface
    public interface Work {
        Answer run() throws Exception;
    }

    public record Answer(AdbmGrpcResponse response, AdbmGrpcProgressResponse progress) {
    }
}
