/*
 * Binds spring.retry.eureka-client settings into a Spring component named springRetryProperties.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component(value = "springRetryProperties")
@ConfigurationProperties(prefix = "spring.retry.eureka-client")
public class EurekaClientSpringRetryProperties {
    int maxAttempts;
    int delay;
}
