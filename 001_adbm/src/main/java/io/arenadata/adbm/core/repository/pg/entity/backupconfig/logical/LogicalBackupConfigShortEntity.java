/*
 * Lombok-generated data holder for a logical backup configuration, with accessors,
 * equals/hashCode/toString, an empty constructor and an all-arguments constructor whose parameter
 * names are published for name-based binding.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical;

import java.beans.ConstructorProperties;
import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"id", "repoConfigId", "excludeSchema", "excludeTable", "excludeSchemaFile", "excludeTableFile", "includeSchema", "includeTable", "includeSchemaFile", "includeTableFile", "compressionLevel", "compressionType", "copyQueueSize", "jobs", "pluginConfig", "backupDir"})))
@NoArgsConstructor
public class LogicalBackupConfigShortEntity {
    private Integer id;
    // Primitive, so it is never null and stays 0 after the no-argument constructor, unlike the
    // nullable Integer fields.
    private int repoConfigId;
    private List<String> excludeSchema;
    private List<String> excludeTable;
    private String excludeSchemaFile;
    private String excludeTableFile;
    private List<String> includeSchema;
    private List<String> includeTable;
    private String includeSchemaFile;
    private String includeTableFile;
    private Integer compressionLevel;
    private LogicalBackupCompressionType compressionType;
    private Integer copyQueueSize;
    private Integer jobs;
    private String pluginConfig;
    private String backupDir;
}
