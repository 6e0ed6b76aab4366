/*
 * Wraps an injected VertxServer in a GrpcVerticle and deploys it as a single instance on a named
 * worker pool. Every create call wraps the same server object.
 */
package io.arenadata.adbm.core.factory.verticle.impl;

import io.arenadata.adbm.core.factory.verticle.VerticleFactory;
import io.arenadata.adbm.core.verticle.grpc.GrpcVerticle;
import io.vertx.core.DeploymentOptions;
import io.vertx.core.Verticle;
import io.vertx.grpc.VertxServer;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.springframework.stereotype.Component;

/**
 * Factory for the grpc verticle
 */
@Component
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
@RequiredArgsConstructor
public class GrpcVerticleFactory implements VerticleFactory {
    VertxServer vertxServer;

    @Override
    public Verticle create() {
        return new GrpcVerticle(vertxServer);
    }

    @Override
    public DeploymentOptions options() {
        // The count is fixed at one, not taken from configuration, because each created verticle
        // would wrap the same VertxServer instance.
        return new DeploymentOptions()
                .setWorkerPoolName("grpc-worker-thread")
                .setInstances(1);
    }
}
