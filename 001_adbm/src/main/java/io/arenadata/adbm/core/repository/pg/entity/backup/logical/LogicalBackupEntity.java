/*
 * Mutable Lombok data holder filled through setters. It holds the backup's identity and status,
 * include and exclude filters given as lists or as file names, and the compression, parallelism
 * and output settings.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup.logical;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupCompressionType;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A logical backup with the full set of options it was made with. topology holds the cluster
 * topology as JSON text.
 */
@Data
@NoArgsConstructor
public class LogicalBackupEntity {
    /**
     * id is boxed and stays null until set, while configId and clusterId are primitive and read as
     * zero.
     */
    private Integer id;
    private int configId;
    private UUID actionId;
    private int clusterId;
    private String name;
    private String database;
    private LocalDateTime startTime;
    private LocalDateTime updateTime;
    private LogicalBackupStatus status;
    private LogicalBackupType type;
    private String topology;
    private String version;
    /**
     * Boxed option flags such as isDataOnly get the Lombok accessors getIsDataOnly and
     * setIsDataOnly, and stay null when not set.
     */
    private Boolean isDataOnly;
    private Boolean isDebug;
    private List<String> excludeSchema;
    private List<String> excludeTable;
    private String excludeSchemaFile;
    private String excludeTableFile;
    private List<String> includeSchema;
    private List<String> includeTable;
    private String includeSchemaFile;
    private String includeTableFile;
    private Boolean isIncremental;
    private Boolean isWithoutGlobals;
    private Integer compressionLevel;
    private LogicalBackupCompressionType compressionType;
    private Integer copyQueueSize;
    private Integer jobs;
    private Boolean isLeafPartitionData;
    private Boolean isMetadataOnly;
    private Boolean isNoCompression;
    private Boolean isNoInherits;
    private Boolean isNoHistory;
    private String pluginConfig;
    private Boolean isSingleDataFile;
    private Boolean isWithStats;
    private Boolean isMultiFormatBackups;
    private String report;
    private String repoPath;
    /**
     * quiet and verbose are primitive, so they read as false when not set and get the Lombok
     * accessors isQuiet and isVerbose.
     */
    private boolean quiet;
    private boolean verbose;
}
