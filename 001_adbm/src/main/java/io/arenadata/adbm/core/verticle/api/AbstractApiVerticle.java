/*
 * Starts the HTTP server of one API type as a single future chain. The matching registrator builds
 * the router from the OpenAPI file, the build is bounded by the timeout, and then a server created
 * on coreVertx is bound to that router. Subclasses only fix the API type and pass in
 * configuration. Any failure along the chain fails the start promise, so the verticle's deployment
 * fails: no matching registrator, a router build error, the timeout, or a failed bind.
 */
package io.arenadata.adbm.core.verticle.api;

import io.arenadata.adbm.common.utils.SslUtils;
import io.arenadata.adbm.core.configuration.properties.SslProperties;
import io.arenadata.adbm.core.model.api.ApiType;
import io.vertx.core.AbstractVerticle;
import io.vertx.core.Future;
import io.vertx.core.Promise;
import io.vertx.core.Vertx;
import io.vertx.core.http.ClientAuth;
import io.vertx.core.http.HttpServerOptions;
import io.vertx.core.net.KeyCertOptions;
import io.vertx.core.net.TrustOptions;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

/**
 * HTTP server of one API: takes the router registrator of its API type, waits for the router up
 * to the OpenAPI file read timeout and listens on the API port, with TLS when server.ssl is
 * enabled.
 */
@Slf4j
public abstract class AbstractApiVerticle extends AbstractVerticle {
    /**
     * The HTTP server is created on this injected instance, not on the verticle's own vertx field.
     */
    private final Vertx coreVertx;
    private final ApiType apiType;
    private final int port;
    private final long readOpenApiFileTimeoutMs;
    private final SslProperties sslProperties;
    private final Collection<RouterRegistrator> routerRegistrators;

    protected AbstractApiVerticle(Vertx coreVertx,
                                  ApiType apiType,
                                  int port,
                                  long readOpenApiFileTimeoutMs,
                                  SslProperties sslProperties,
                                  Collection<RouterRegistrator> routerRegistrators) {
        this.coreVertx = coreVertx;
        this.apiType = apiType;
        this.port = port;
        this.readOpenApiFileTimeoutMs = readOpenApiFileTimeoutMs;
        this.sslProperties = sslProperties;
        this.routerRegistrators = routerRegistrators;
    }

    @Override
    public void start(Promise<Void> startPromise) {
        // Only the first registrator that reports this verticle's type is used; any others of the
        // same type are ignored.
        routerRegistrators.stream()
                .filter(registrator -> registrator.getApiType() == apiType)
                .findFirst()
                .map(RouterRegistrator::createRouter)
                .orElseGet(() -> Future.failedFuture(new IllegalStateException("No router registrator for " + apiType)))
                .timeout(readOpenApiFileTimeoutMs, TimeUnit.MILLISECONDS)
                .compose(router -> coreVertx.createHttpServer(createServerOptions())
                        .requestHandler(router)
                        .listen())
                .onSuccess(server -> log.info("{} API is listening on port {}", apiType, server.actualPort()))
                .<Void>mapEmpty()
                .onComplete(startPromise);
    }

    private HttpServerOptions createServerOptions() {
        // Port 0 lets the OS pick a free port; the start log then reports the bound port through
        // actualPort.
        HttpServerOptions options = new HttpServerOptions().setPort(port);
        // When SSL is not enabled, only the port is set and the server speaks plain HTTP. When it
        // is enabled, key and trust managers are built from the configured stores on every start.
        if (sslProperties.isEnabled()) {
            options.setSsl(true)
                    .setClientAuth(toVertxClientAuth(SslUtils.getClientAuth(sslProperties.getClientAuth())))
                    .setTrustOptions(TrustOptions.wrap(SslUtils.getTrustManagerFactory(sslProperties.getTrustStoreType(),
                            sslProperties.getTrustStore(), sslProperties.getTrustStorePassword())))
                    .setKeyCertOptions(KeyCertOptions.wrap(SslUtils.getKeyManagerFactory(sslProperties.getKeyStoreType(),
                            sslProperties.getKeyStore(), sslProperties.getKeyStorePassword())));
        }
        return options;
    }

    /**
     * Translates the gRPC-shaded Netty ClientAuth into Vert.x terms. REQUIRE makes a client
     * certificate mandatory, OPTIONAL only requests one, and NONE or any other value asks for
     * none.
     */
    private static ClientAuth toVertxClientAuth(io.grpc.netty.shaded.io.netty.handler.ssl.ClientAuth clientAuth) {
        switch (clientAuth) {
            case REQUIRE:
                return ClientAuth.REQUIRED;
            case OPTIONAL:
                return ClientAuth.REQUEST;
            case NONE:
            default:
                return ClientAuth.NONE;
        }
    }
}
