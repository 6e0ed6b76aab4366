/*
 * Binds settings under server.vertx.circuit-breakers into a Spring bean named
 * circuitBreakerProperties: one shared retry timeout plus a nested settings group for eureka.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component(value = "circuitBreakerProperties")
@ConfigurationProperties(prefix = "server.vertx.circuit-breakers")
public class CircuitBreakerProperties {
    private long retryTimeoutMs;
    /**
     * Created up front so the eureka group is never null, even when no eureka keys are configured.
     */
    private Properties eureka = new Properties();

    @Data
    public static class Properties {
        private long timeout;
        private boolean fallbackOnFailure;
        private long resetTimeout;
        private int maxFailures;
        private int maxRetries;
    }
}
