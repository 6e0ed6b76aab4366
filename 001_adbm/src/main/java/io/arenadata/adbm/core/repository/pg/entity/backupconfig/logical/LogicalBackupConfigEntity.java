/*
 * Holds one logical backup configuration as a plain Lombok data object, with generated accessors,
 * equals, hashCode, toString and both an empty and a full constructor.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical;

import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class LogicalBackupConfigEntity {
    private Integer id;
    /**
     * Being a primitive int, this defaults to 0 and can never be null, unlike the boxed fields.
     */
    private int repoConfigId;
    /**
     * Lombok names accessors for boxed Boolean fields getIsDataOnly and setIsDataOnly, keeping the
     * is prefix.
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
    private Boolean isQuiet;
    private Boolean isVerbose;
}
