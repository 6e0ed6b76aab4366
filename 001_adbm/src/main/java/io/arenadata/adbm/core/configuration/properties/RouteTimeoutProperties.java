/*
 * Binds server.route.timeouts into timeout and retry values, each with a default except the
 * per-route-type map.
 */
package io.arenadata.adbm.core.configuration.properties;

import io.arenadata.adbm.common.model.route.RouteType;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "server.route.timeouts")
public class RouteTimeoutProperties {
    private int directResponseCompletionTimeoutMs = 10000;
    /**
     * Keyed by RouteType enum names and null unless configured.
     */
    private Map<RouteType, Long> types;
    private int startDependantStreamsTimeoutMs = 10000;
    private int acquireRestorePointLockTimeoutMs = 900000;
    private int archiveCommandTimeoutMs = 180000;
    private int directResponseCheckIntervalMs = 300;
    private int updateStorageStateDelay = 10000;
    private int updateStorageStateTries = 10;
    /**
     * 12 retries at 5000 ms comes to 60000 ms of waiting.
     */
    private RetrySettings actualizeAgentRoleMap = new RetrySettings(5000L, 12L);
    /**
     * 60 retries at 5000 ms comes to 300000 ms, which is five minutes.
     */
    private RetrySettings adpgClusterHealthCheck = new RetrySettings(5000L, 60L);

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static final class RetrySettings {
        private long retryIntervalMs = 5000L;
        private long maxRetries = 12L;
    }
}
