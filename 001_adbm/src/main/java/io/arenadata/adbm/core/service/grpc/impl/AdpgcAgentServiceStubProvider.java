/*
 * Opens a new gRPC channel to an agent for each call, hands a blocking Adpgc agent-service stub to
 * the caller's function, and shuts the channel down once the function returns. The retry policy
 * and timeout come from the gRPC properties. TLS with the configured key and trust stores is used
 * when SSL is enabled; otherwise the channel is plaintext.
 */
package io.arenadata.adbm.core.service.grpc.impl;

import io.arenadata.adbm.common.utils.SslUtils;
import io.arenadata.adbm.core.configuration.properties.GrpcProperties;
import io.arenadata.adbm.core.configuration.properties.SslProperties;
import io.arenadata.adpgc.grpc.agent.AdpgcAgentServiceGrpc;
import io.grpc.netty.shaded.io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import io.vertx.core.json.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class AdpgcAgentServiceStubProvider {

    private final GrpcProperties grpcProperties;
    private final SslProperties sslProperties;

    public <T> T apply(String agentServer, Function<AdpgcAgentServiceGrpc.AdpgcAgentServiceBlockingStub, T> function) {
        try {
            // The retry policy and timeout are passed as a method config for all methods. The
            // timeout is sent as text in seconds: 5000 milliseconds becomes "5.0s".
            Map<String, Object> serviceConfig = Map.of(
                    "methodConfig", List.of(Map.of(
                            "name", List.of(Map.of()),
                            "retryPolicy", JsonObject.mapFrom(grpcProperties.getRetryPolicy()).getMap(),
                            "timeout", grpcProperties.getTimeout() / 1000.0 + "s"
                    ))
            );
            // enableRetry turns on retries so that the retryPolicy in the service config can be
            // applied.
            val channelBuilder = NettyChannelBuilder.forTarget(agentServer)
                    .defaultServiceConfig(serviceConfig)
                    .enableRetry();
            if (sslProperties.isEnabled()) {
                channelBuilder.sslContext(GrpcSslContexts.forClient()
                        .clientAuth(SslUtils.getClientAuth(sslProperties.getClientAuth()))
                        .keyManager(SslUtils.getKeyManagerFactory(sslProperties.getKeyStoreType(), sslProperties.getKeyStore(),
                                sslProperties.getKeyStorePassword()))
                        .trustManager(SslUtils.getTrustManagerFactory(sslProperties.getTrustStoreType(), sslProperties.getTrustStore(),
                                sslProperties.getTrustStorePassword()))
                        .build());
            } else {
                channelBuilder.usePlaintext();
            }
            val channel = channelBuilder.build();
            try {
                // No deadline is set on the stub, so each call is bounded only by the
                // service-config timeout.
                return function.apply(AdpgcAgentServiceGrpc.newBlockingStub(channel));
            } finally {
                // shutdown starts an orderly close: new calls are refused, but calls still in
                // progress, such as a streamed result the function returned, may finish.
                channel.shutdown();
            }
        } catch (Exception e) {
            // Any failure, from SSL setup or from the function, including gRPC status errors, is
            // rethrown unchecked with the same message.
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
