/*
 * Fixes the generic API verticle to ApiType.LOGICAL_BACKUP_PUBLIC, so on start it uses the
 * registrator that reports that type, together with the logical backup API settings.
 */
package io.arenadata.adbm.core.verticle.api.pub.logical;

import io.arenadata.adbm.core.configuration.properties.LogicalBackupApiProperties;
import io.arenadata.adbm.core.configuration.properties.SslProperties;
import io.arenadata.adbm.core.model.api.ApiType;
import io.arenadata.adbm.core.verticle.api.AbstractApiVerticle;
import io.arenadata.adbm.core.verticle.api.RouterRegistrator;
import io.vertx.core.Vertx;

import java.util.Collection;

/**
 * HTTP server of the logical backup public API (server.api.logical-backup.port).
 */
public class LogicalBackupApiVerticle extends AbstractApiVerticle {

    public LogicalBackupApiVerticle(Vertx vertx,
                                    LogicalBackupApiProperties apiProperties,
                                    SslProperties sslProperties,
                                    Collection<RouterRegistrator> routerRegistrators) {
        // Port and timeout are read once, here; later changes to the properties don't reach a
        // running verticle.
        super(vertx, ApiType.LOGICAL_BACKUP_PUBLIC, apiProperties.getPort(), apiProperties.getReadOpenApiFileTimeoutMs(),
                sslProperties, routerRegistrators);
    }
}
