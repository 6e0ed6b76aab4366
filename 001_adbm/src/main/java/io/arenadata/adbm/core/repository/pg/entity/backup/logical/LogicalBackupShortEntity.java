/*
 * Mutable Lombok data holder filled through setters; it keeps the identity, status, filter,
 * compression and output fields of LogicalBackupEntity but drops the on or off option flags other
 * than quiet and verbose.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup.logical;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupCompressionType;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A logical backup with the options shown in backup lists.
 */
@Data
@NoArgsConstructor
public class LogicalBackupShortEntity {
    /**
     * id stays null until set, while configId and clusterId read as zero.
     */
    private Integer id;
    private int configId;
    private UUID actionId;
    private int clusterId;
    private String name;
    private String repoPath;
    private String database;
    private LocalDateTime startTime;
    private LocalDateTime updateTime;
    private LogicalBackupStatus status;
    private LogicalBackupType type;
    private String topology;
    private String version;
    private List<String> excludeSchema;
    private List<String> excludeTable;
    private String excludeSchemaFile;
    private String excludeTableFile;
    private List<String> includeSchema;
    private List<String> includeTable;
    private String includeSchemaFile;
    private String includeTableFile;
    /**
     * compressionLevel, copyQueueSize and jobs are boxed, so unset values stay null rather than
     * zero.
     */
    private Integer compressionLevel;
    private LogicalBackupCompressionType compressionType;
    private Integer copyQueueSize;
    private Integer jobs;
    private String pluginConfig;
    private String report;
    private boolean quiet;
    private boolean verbose;
}
