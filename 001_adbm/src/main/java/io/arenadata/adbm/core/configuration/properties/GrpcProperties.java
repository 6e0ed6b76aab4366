/*
 * Binds configuration keys under server.grpc into the grpcProperties bean through Lombok-generated
 * setters; nested keys such as server.grpc.retry-policy fill the two inner classes.
 */
package io.arenadata.adbm.core.configuration.properties;

import java.util.Collection;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component("grpcProperties")
@Data
@ConfigurationProperties(prefix = "server.grpc")
public class GrpcProperties {
    private String host;
    /**
     * Primitive fields default to 0 when their key is absent, while syncMethodTimeout falls back
     * to 360.
     */
    private int port;
    private int timeout;
    private RetryPolicy retryPolicy;
    private NettyServerProperties nettyServerProperties;
    private int syncMethodTimeout = 360;

    @Data
    public static class RetryPolicy {
        /**
         * Retry settings are kept as raw text; nothing here parses them.
         */
        private String maxAttempts;
        private String initialBackoff;
        private String maxBackoff;
        private String backoffMultiplier;
        private String perAttemptRecvTimeout;
        private Collection<String> retryableStatusCodes;
    }

    @Data
    public static class NettyServerProperties {
        /**
         * Wrapper types stay null when a key is unset, so an absent option differs from an
         * explicit zero or false.
         */
        private Integer flowControlWindow;
        private Integer initialFlowControlWindow;
        private Integer maxConcurrentCallsPerConnection;
        private Long keepAliveTime;
        private Long keepAliveTimeout;
        private Long permitKeepAliveTime;
        private Boolean permitKeepAliveWithoutCalls;
        private Long maxConnectionAge;
        private Long maxConnectionAgeGrace;
        private Integer maxConnectionIdle;
        private Integer maxInboundMessageSize;
        private Integer maxInboundMetadataSize;
    }
}
