/*
 * A mutable data holder for one logical restore record; Lombok generates its accessors, equality,
 * toString and both constructors, so it has no behavior of its own.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore.logical;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes the fields in declaration order, so reordering or inserting
 * fields changes its parameter order for every caller.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class LogicalRestoreEntity {
    /**
     * Boxed, unlike the other ids, so it can stay null until assigned, while the int ids default
     * to 0.
     */
    private Integer id;
    private int backupConfigId;
    private int backupId;
    private UUID actionId;
    private int clusterId;
    private LocalDateTime startTime;
    private LocalDateTime updateTime;
    private LogicalRestoreStatus status;
    private Integer copyQueueSize;
    private Boolean isCreateDb;
    private List<String> excludeSchema;
    private List<String> excludeTable;
    private String excludeSchemaFile;
    private String excludeTableFile;
    private List<String> includeSchema;
    private List<String> includeTable;
    private String includeSchemaFile;
    private String includeTableFile;
    private Boolean isTruncateTable;
    private String redirectSchema;
    private Boolean isResizeCluster;
    private Boolean isDataOnly;
    private Boolean isMetadataOnly;
    private Boolean isIncremental;
    private Integer jobs;
    private Boolean isOnErrorContinue;
    private String pluginConfig;
    private String redirectDb;
    private Boolean isWithGlobals;
    private Boolean isWithStats;
    private Boolean isRunAnalyze;
    /**
     * For primitive booleans with an "is" prefix, Lombok names the accessors isQuiet() and
     * setQuiet(), whereas Boolean fields get getIsCreateDb() style names.
     */
    private boolean isQuiet;
    private boolean isVerbose;
}
