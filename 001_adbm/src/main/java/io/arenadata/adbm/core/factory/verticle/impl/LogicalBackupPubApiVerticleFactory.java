/*
 * Spring component that creates the public HTTP API verticle for logical backups. It passes that
 * verticle the Vertx instance, the logical backup API and SSL properties, and all
 * RouterRegistrator beans. The deployment options name a worker pool and take the instance count
 * from the HTTP section of VerticleProperties, the same setting the binary backup UI factory uses.
 */
package io.arenadata.adbm.core.factory.verticle.impl;

import io.arenadata.adbm.core.configuration.properties.LogicalBackupApiProperties;
import io.arenadata.adbm.core.configuration.properties.SslProperties;
import io.arenadata.adbm.core.configuration.properties.VerticleProperties;
import io.arenadata.adbm.core.factory.verticle.VerticleFactory;
import io.arenadata.adbm.core.verticle.api.RouterRegistrator;
import io.arenadata.adbm.core.verticle.api.pub.logical.LogicalBackupApiVerticle;
import io.vertx.core.DeploymentOptions;
import io.vertx.core.Verticle;
import io.vertx.core.Vertx;

import java.util.Collection;

import org.springframework.stereotype.Component;

@Component
public class LogicalBackupPubApiVerticleFactory implements VerticleFactory {
    private final VerticleProperties verticleProperties;
    private final LogicalBackupApiProperties apiProperties;
    private final SslProperties sslProperties;
    private final Vertx vertx;
    /**
     * Spring injects every RouterRegistrator bean here, and the same collection is shared by each
     * verticle this factory creates.
     */
    private final Collection<RouterRegistrator> routerRegistrators;

    public LogicalBackupPubApiVerticleFactory(VerticleProperties verticleProperties,
                                              LogicalBackupApiProperties apiProperties,
                                              SslProperties sslProperties,
                                              Vertx vertx,
                                              Collection<RouterRegistrator> routerRegistrators) {
        this.verticleProperties = verticleProperties;
        this.apiProperties = apiProperties;
        this.sslProperties = sslProperties;
        this.vertx = vertx;
        this.routerRegistrators = routerRegistrators;
    }

    @Override
    public Verticle create() {
        return new LogicalBackupApiVerticle(vertx, apiProperties, sslProperties, routerRegistrators);
    }

    @Override
    public DeploymentOptions options() {
        // Only the pool name and instance count are set, so the pool size is Vert.x's default.
        // Changing the HTTP instance count also changes the binary backup UI deployment.
        return new DeploymentOptions()
                .setWorkerPoolName("logical-backup-public-api-worker-thread")
                .setInstances(verticleProperties.getHttp().getInstances());
    }
}
