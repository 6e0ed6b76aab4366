/*
 * Spring component that creates the HTTP API verticle for the binary backup UI endpoints. It hands
 * that verticle the Vertx instance, its own API properties, the SSL properties and every
 * RouterRegistrator bean that Spring collected. The deployment options name a worker pool and take
 * the instance count from the HTTP section of VerticleProperties.
 */
package io.arenadata.adbm.core.factory.verticle.impl;

import io.arenadata.adbm.core.configuration.properties.BinaryBackupUIApiProperties;
import io.arenadata.adbm.core.configuration.properties.SslProperties;
import io.arenadata.adbm.core.configuration.properties.VerticleProperties;
import io.arenadata.adbm.core.factory.verticle.VerticleFactory;
import io.arenadata.adbm.core.verticle.api.RouterRegistrator;
import io.arenadata.adbm.core.verticle.api.ui.binary.BinaryBackupUiApiVerticle;
import io.vertx.core.DeploymentOptions;
import io.vertx.core.Verticle;
import io.vertx.core.Vertx;

import java.util.Collection;

import org.springframework.stereotype.Component;

@Component
public class BinaryBackupUiApiVerticleFactory implements VerticleFactory {
    private final VerticleProperties verticleProperties;
    private final BinaryBackupUIApiProperties apiProperties;
    private final SslProperties sslProperties;
    private final Vertx vertx;
    /**
     * Spring fills this with all RouterRegistrator beans, and the same collection object is handed
     * to each verticle this factory creates.
     */
    private final Collection<RouterRegistrator> routerRegistrators;

    public BinaryBackupUiApiVerticleFactory(VerticleProperties verticleProperties,
                                            BinaryBackupUIApiProperties apiProperties,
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
        return new BinaryBackupUiApiVerticle(vertx, apiProperties, sslProperties, routerRegistrators);
    }

    @Override
    public DeploymentOptions options() {
        // No worker pool size is set, so Vert.x's default size applies to this pool name. The
        // instance count comes from the same getHttp() setting that the logical backup API factory
        // reads.
        return new DeploymentOptions()
                .setWorkerPoolName("binary-backup-private-api-worker-thread")
                .setInstances(verticleProperties.getHttp().getInstances());
    }
}
