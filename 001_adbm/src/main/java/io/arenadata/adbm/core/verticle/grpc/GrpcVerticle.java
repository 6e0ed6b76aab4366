/*
 * Registers event bus codecs for the two protobuf request types, then starts the injected gRPC
 * server and completes the start promise once the server listens or fails. stop undoes both steps
 * in reverse order.
 */
package io.arenadata.adbm.core.verticle.grpc;

import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.ClusterIssueRequest;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.Promise;
import io.vertx.grpc.VertxServer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Runs the manager's gRPC server, which the agents call back. The progress and cluster issue
 * calls put their protobuf requests on the event bus as they are, so their codecs are registered
 * before the server starts.
 */
@Slf4j
@RequiredArgsConstructor
public class GrpcVerticle extends AbstractVerticle {
    private final VertxServer vertxServer;

    @Override
    public void start(Promise<Void> startPromise) {
        // The codecs are registered first, so a request that arrives right after the server starts
        // can already be sent on the event bus. Registering a default codec for a class that
        // already has one throws, so only one instance can start per Vert.x instance.
        vertx.eventBus()
                .registerDefaultCodec(AdbmGrpcProgressResponse.class,
                        new ProtobufMessageCodec<>(AdbmGrpcProgressResponse.getDefaultInstance()))
                .registerDefaultCodec(ClusterIssueRequest.class,
                        new ProtobufMessageCodec<>(ClusterIssueRequest.getDefaultInstance()));
        vertxServer.start(ar -> {
            if (ar.succeeded()) {
                log.info("gRPC server started on port {}", vertxServer.getPort());
                startPromise.complete();
            } else {
                startPromise.fail(ar.cause());
            }
        });
    }

    @Override
    public void stop(Promise<Void> stopPromise) {
        vertx.eventBus()
                .unregisterDefaultCodec(AdbmGrpcProgressResponse.class)
                .unregisterDefaultCodec(ClusterIssueRequest.class);
        vertxServer.shutdown(stopPromise);
    }
}
