/*
 * Fixes the generic API verticle to ApiType.BINARY_BACKUP_UI, so on start it uses the registrator
 * that reports that type, together with the binary backup UI settings.
 */
package io.arenadata.adbm.core.verticle.api.ui.binary;

import io.arenadata.adbm.core.configuration.properties.BinaryBackupUIApiProperties;
import io.arenadata.adbm.core.configuration.properties.SslProperties;
import io.arenadata.adbm.core.model.api.ApiType;
import io.arenadata.adbm.core.verticle.api.AbstractApiVerticle;
import io.arenadata.adbm.core.verticle.api.RouterRegistrator;
import io.vertx.core.Vertx;

import java.util.Collection;

/**
 * HTTP server of the binary backup UI API (server.api.binary-backup-ui.port).
 */
public class BinaryBackupUiApiVerticle extends AbstractApiVerticle {

    public BinaryBackupUiApiVerticle(Vertx vertx,
                                     BinaryBackupUIApiProperties apiProperties,
                                     SslProperties sslProperties,
                                     Collection<RouterRegistrator> routerRegistrators) {
        // Port and timeout are read once, here; later changes to the properties don't reach a
        // running verticle.
        super(vertx, ApiType.BINARY_BACKUP_UI, apiProperties.getPort(), apiProperties.getReadOpenApiFileTimeoutMs(),
                sslProperties, routerRegistrators);
    }
}
