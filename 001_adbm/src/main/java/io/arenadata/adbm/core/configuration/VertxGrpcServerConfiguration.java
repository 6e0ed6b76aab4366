/*
 * Builds the gRPC server that runs on the shared coreVertx instance and serves
 * VertxGrpcAdbmAgentService at the configured host and port. When SSL is enabled, TLS is set up
 * from the key store and trust store in SslProperties, and the client-authentication setting is
 * converted into the Vert.x form. Any Netty tuning values given in GrpcProperties are then copied
 * onto the underlying NettyServerBuilder. The server is built here but not started.
 */
package io.arenadata.adbm.core.configuration;

import io.arenadata.adbm.common.utils.SslUtils;
import io.arenadata.adbm.core.configuration.properties.GrpcProperties;
import io.arenadata.adbm.core.configuration.properties.SslProperties;
import io.arenadata.adbm.core.service.grpc.impl.VertxGrpcAdbmAgentService;
import io.grpc.netty.NettyServerBuilder;
import io.vertx.core.Vertx;
import io.vertx.core.http.ClientAuth;
import io.vertx.core.net.KeyCertOptions;
import io.vertx.core.net.TrustOptions;
import io.vertx.grpc.VertxServer;
import io.vertx.grpc.VertxServerBuilder;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class VertxGrpcServerConfiguration {
    private static final Logger log = LoggerFactory.getLogger(VertxGrpcServerConfiguration.class);

    @Bean("vertxServer")
    public VertxServer vertxServer(@Qualifier("coreVertx") Vertx vertx,
                                   GrpcProperties grpcProperties,
                                   SslProperties sslProperties,
                                   VertxGrpcAdbmAgentService vertxGrpcAdbmAgentService) {
        VertxServerBuilder grpcServerBuilder = VertxServerBuilder.forAddress(vertx, grpcProperties.getHost(), grpcProperties.getPort())
                .addService(vertxGrpcAdbmAgentService);
        // With SSL disabled, the server accepts plain connections. When enabled, the trust and key
        // manager factories are built from the configured store type, path and password.
        if (sslProperties.isEnabled()) {
            grpcServerBuilder.useSsl(options -> options
                    .setSsl(true)
                    .setClientAuth(getVertxClientAuth(SslUtils.getClientAuth(sslProperties.getClientAuth())))
                    .setTrustOptions(TrustOptions.wrap(SslUtils.getTrustManagerFactory(sslProperties.getTrustStoreType(),
                            sslProperties.getTrustStore(), sslProperties.getTrustStorePassword())))
                    .setKeyCertOptions(KeyCertOptions.wrap(SslUtils.getKeyManagerFactory(sslProperties.getKeyStoreType(),
                            sslProperties.getKeyStore(), sslProperties.getKeyStorePassword())))
            );
        }
        // Without Netty server properties, every Netty setting keeps the gRPC default.
        Optional.ofNullable(grpcProperties.getNettyServerProperties())
                .ifPresent(properties -> setNettyServerBuilder(properties, grpcServerBuilder.nettyBuilder()));
        return grpcServerBuilder.build();
    }

    /**
     * Converts the shaded Netty enum to the Vert.x one: REQUIRE becomes REQUIRED, OPTIONAL becomes
     * REQUEST, and NONE or any other value becomes NONE. The argument must not be null, because a
     * switch on null throws NullPointerException.
     */
    private ClientAuth getVertxClientAuth(io.grpc.netty.shaded.io.netty.handler.ssl.ClientAuth clientAuth) {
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

    /**
     * Each setting is applied only when its property is non-null, so unset values leave the
     * builder's default. Every time value is read as milliseconds, so a keepAliveTime of 30000
     * means 30 seconds.
     */
    private void setNettyServerBuilder(GrpcProperties.NettyServerProperties nettyServerProperties,
                                       NettyServerBuilder builder) {
        Optional.ofNullable(nettyServerProperties.getFlowControlWindow()).ifPresent(builder::flowControlWindow);
        Optional.ofNullable(nettyServerProperties.getInitialFlowControlWindow()).ifPresent(builder::initialFlowControlWindow);
        Optional.ofNullable(nettyServerProperties.getMaxConcurrentCallsPerConnection()).ifPresent(builder::maxConcurrentCallsPerConnection);
        Optional.ofNullable(nettyServerProperties.getKeepAliveTime()).ifPresent(value -> builder.keepAliveTime(value, TimeUnit.MILLISECONDS));
        Optional.ofNullable(nettyServerProperties.getKeepAliveTimeout()).ifPresent(value -> builder.keepAliveTimeout(value, TimeUnit.MILLISECONDS));
        Optional.ofNullable(nettyServerProperties.getPermitKeepAliveTime()).ifPresent(value -> builder.permitKeepAliveTime(value, TimeUnit.MILLISECONDS));
        Optional.ofNullable(nettyServerProperties.getPermitKeepAliveWithoutCalls()).ifPresent(builder::permitKeepAliveWithoutCalls);
        Optional.ofNullable(nettyServerProperties.getMaxConnectionAge()).ifPresent(value -> builder.maxConnectionAge(value, TimeUnit.MILLISECONDS));
        Optional.ofNullable(nettyServerProperties.getMaxConnectionAgeGrace()).ifPresent(value -> builder.maxConnectionAgeGrace(value, TimeUnit.MILLISECONDS));
        Optional.ofNullable(nettyServerProperties.getMaxConnectionIdle()).ifPresent(value -> builder.maxConnectionIdle(value.intValue(), TimeUnit.MILLISECONDS));
        // The gRPC builder reads both inbound limits in bytes.
        Optional.ofNullable(nettyServerProperties.getMaxInboundMessageSize()).ifPresent(builder::maxInboundMessageSize);
        Optional.ofNullable(nettyServerProperties.getMaxInboundMetadataSize()).ifPresent(builder::maxInboundMetadataSize);
    }
}
