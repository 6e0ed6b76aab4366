/*
 * Binds the redelivery settings under server.route.agent-grpc-request.circuit-breaker into a
 * validated bean. Unset values fall back to a delay of 1000, a multiplier of 1.0 and three
 * redeliveries.
 */
package io.arenadata.adbm.core.configuration.camel;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

@Data
@Validated
@Component("agentGrpcCircuitBreakerProperties")
@ConfigurationProperties(prefix = "server.route.agent-grpc-request.circuit-breaker")
public class CamelCircuitBreakerProperties {
    private long redeliveryDelay = 1000;
    private double backOffMultiplier = 1.0;
    private int maximumRedeliveries = 3;
}
