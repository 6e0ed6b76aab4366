/*
 * Binds server.vertx.verticle settings into two groups, one for HTTP verticles and one for
 * operation verticles, each holding an instance count with a lower bound of one.
 */
package io.arenadata.adbm.core.configuration.properties;

import jakarta.validation.constraints.Min;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

@Data
@Component("verticleProperties")
@Validated
@ConfigurationProperties(prefix = "server.vertx.verticle")
public class VerticleProperties {

    private HttpVerticleProperties http = new HttpVerticleProperties(1);
    /**
     * Operation verticles default to one instance with a worker pool size of one, and
     * workerPoolSize carries no lower bound.
     */
    private OperationVerticleProperties operation = new OperationVerticleProperties(1, 1);

    @Data
    @AllArgsConstructor
    public static class HttpVerticleProperties {
        @Min(1)
        private int instances;
    }

    @Data
    @AllArgsConstructor
    public static class OperationVerticleProperties {
        @Min(1)
        private int instances;
        private int workerPoolSize;
    }
}
