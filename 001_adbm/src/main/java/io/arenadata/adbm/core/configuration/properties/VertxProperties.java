/*
 * Binds server.vertx.config settings: the cluster response timeout, the event-loop and worker pool
 * sizes, and the longest time a worker may execute, given as an amount plus a TimeUnit.
 */
package io.arenadata.adbm.core.configuration.properties;

import jakarta.validation.constraints.Min;

import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

@Data
@Component("vertxProperties")
@Validated
@ConfigurationProperties(prefix = "server.vertx.config")
public class VertxProperties {
    /**
     * It has no default, so leaving it unset binds 0 and fails the minimum of 100.
     */
    @Min(100)
    private long clusterResponseTimeoutMs;
    /**
     * Stays null unless configured.
     */
    private VertxPoolProperties pools;

    private long maxWorkerExecuteTime = 1;
    private TimeUnit maxWorkerExecuteTimeUnit = TimeUnit.HOURS;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class VertxPoolProperties {
        @Min(1)
        private int eventLoopPoolSize = 8;
        @Min(1)
        private int workerPoolSize = 20;
    }
}
