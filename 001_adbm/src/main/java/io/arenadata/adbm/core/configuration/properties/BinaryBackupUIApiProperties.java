/*
 * Binds settings for the binary-backup UI API: port 8870, the OpenAPI file name, a read timeout of
 * 30_000 for that file and the static files directory, all overridable under
 * server.api.binary-backup-ui.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component("binaryBackupUiApiProperties")
@ConfigurationProperties(prefix = "server.api.binary-backup-ui")
public class BinaryBackupUIApiProperties {
    private int port = 8870;
    private String openApiFileName = "adbm-binary-backup-private-api.yaml";
    private long readOpenApiFileTimeoutMs = 30_000L;
    private String staticFilesPath = "logs/incident";
}
