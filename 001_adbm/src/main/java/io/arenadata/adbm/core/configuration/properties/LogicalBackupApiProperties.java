/*
 * Binds the server.api.logical-backup settings, and each field starts with a default that a
 * configured value replaces.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component("logicalBackupApiProperties")
@ConfigurationProperties(prefix = "server.api.logical-backup")
public class LogicalBackupApiProperties {

    private int port = 8970;
    private String openApiFileName = "adbm-logical-backup-public-api.yaml";
    /**
     * The default of 30000 ms is 30 seconds.
     */
    private long readOpenApiFileTimeoutMs = 30000L;
}
