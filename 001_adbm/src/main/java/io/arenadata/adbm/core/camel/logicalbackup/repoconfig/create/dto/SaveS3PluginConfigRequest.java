/*
 * Plain Lombok data holder with a builder, getters, setters and both constructors; it keeps the
 * repository config id and S3 connection values without checking them, so any field may be null.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Agent request data for saving the S3 plugin config of a logical backup repository. Encryption,
 * executable path and server certificate are optional.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SaveS3PluginConfigRequest {
    /**
     * Boxed, so an unset id stays null rather than zero.
     */
    private Integer repoConfigId;
    private String endpoint;
    private String key;
    private String secret;
    private String bucket;
    private String folder;
    private String region;
    private String encryption;
    private String executablePath;
    private String serverCertificate;
}
