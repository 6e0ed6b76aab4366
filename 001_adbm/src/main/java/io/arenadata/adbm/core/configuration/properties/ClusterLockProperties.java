/*
 * Binds server.cluster-lock settings into a Spring configuration bean, where schedulerPoolSize
 * stays 0 if unset.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "server.cluster-lock")
public class ClusterLockProperties {
    private int schedulerPoolSize;
}
