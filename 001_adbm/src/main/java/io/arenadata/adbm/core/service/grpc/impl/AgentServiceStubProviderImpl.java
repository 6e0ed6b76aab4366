/*
 * Runs a caller's function against a blocking ADBM agent-service stub over a new gRPC channel for
 * each call, and shuts the channel down afterwards. The service config applies the configured
 * retry policy and timeout to that service's methods only. The stub also gets a per-call deadline
 * in seconds, which is 30 unless a timeout is given.
 */
package io.arenadata.adbm.core.service.grpc.impl;

import ADBM.AdbmAgentServiceGrpc;
import ADBM.AdbmAgentServiceGrpc.AdbmAgentServiceBlockingStub;

import io.arenadata.adbm.common.utils.SslUtils;
import io.arenadata.adbm.core.configuration.properties.GrpcProperties;
import io.arenadata.adbm.core.configuration.properties.SslProperties;
import io.arenadata.adbm.core.service.grpc.AgentServiceStubProvider;
import io.grpc.netty.shaded.io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import io.vertx.core.json.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class AgentServiceStubProviderImpl implements AgentServiceStubProvider {
  /**
   * Deadline in seconds used by the two-argument apply.
   */
  protected static final int DEFAULT_CALL_TIMEOUT = 30;

  private final GrpcProperties grpcProperties;
  private final SslProperties sslProperties;

  @Override
  public <T> T apply(String agentServer, Function<AdbmAgentServiceBlockingStub, T> function) {
    return apply(agentServer, function, DEFAULT_CALL_TIMEOUT);
  }

  @Override
  public <T> T apply(String agentServer, Function<AdbmAgentServiceBlockingStub, T> function, int timeout) {
    try {
      // The timeout text is in seconds, so 30000 becomes "30.0s"; the name entry limits this
      // config to the ADBM agent service.
      Map<String, Object> serviceConfig = Map.of(
        "methodConfig", List.of(Map.of(
          "name", List.of(Map.of("service", AdbmAgentServiceGrpc.SERVICE_NAME)),
          "retryPolicy", JsonObject.mapFrom(grpcProperties.getRetryPolicy()).getMap(),
          "timeout", grpcProperties.getTimeout() / 1000.0 + "s"
        ))
      );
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
        // The deadline is fixed when the stub is created, so it bounds everything the function
        // does with the stub, retries included. The service-config timeout also applies to each
        // call, and the earlier of the two takes effect.
        return function.apply(AdbmAgentServiceGrpc.newBlockingStub(channel).withDeadlineAfter(timeout, TimeUnit.SECONDS));
      } finally {
        channel.shutdown();
      }
    } catch (Exception e) {
      // Failures, including gRPC status errors from the function, are rethrown unchecked with the
      // same message.
      throw new RuntimeException(e.getMessage(), e);
    }
  }
}
