/*
 * Binds keys under server.http into the httpServerProperties bean, with these defaults used
 * whenever a key is absent.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component("httpServerProperties")
@Data
@ConfigurationProperties(prefix = "server.http")
public class HttpServerProperties {
    private int port = 8888;
    private String openApiFileName = "adbm-api.yaml";
    /**
     * 30_000 ms gives a 30-second default.
     */
    private long readOpenApiFileTimeoutMs = 30_000L;
}
