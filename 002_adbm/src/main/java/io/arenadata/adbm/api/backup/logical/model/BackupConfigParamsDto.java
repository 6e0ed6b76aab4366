/*
 * Holds the optional tuning and object-selection parameters of a logical backup as one JSON
 * object. Each field has a fluent method that returns this for chaining, a plain getter carrying
 * the JSON and schema annotations, and a void setter, all writing the same field. The four list
 * fields can also be built one item at a time through add methods that create the list on first
 * use. Because of NON_NULL, any field left null is left out when the object is written as JSON.
 * equals, hashCode and toString cover all thirteen fields.
 */
package io.arenadata.adbm.api.backup.logical.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Logical backup config parameters
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "BackupConfigParams", description = "Logical backup config parameters")
@JsonTypeName("BackupConfigParams")
public class BackupConfigParamsDto {

  /**
   * Boxed so that null can mean "not given"; no range or sign check is made here, so zero or
   * negative values are stored and compared as they are.
   */
  private Integer compressionLevel;

  private CompressionTypeDto compressionType;

  /**
   * Like compressionLevel, copyQueueSize and jobs carry no bounds of their own in this class.
   */
  private Integer copyQueueSize;

  private Integer jobs;

  private String pluginConfig;

  @Valid
  private List<String> excludeSchema;

  @Valid
  private List<String> excludeTable;

  /**
   * The four file fields hold the given string unchanged; nothing here ties them to the matching
   * list field or stops both being set.
   */
  private String excludeSchemaFile;

  private String excludeTableFile;

  @Valid
  private List<String> includeSchema;

  @Valid
  private List<String> includeTable;

  private String includeSchemaFile;

  private String includeTableFile;

  /**
   * Fluent form of the setter: for example, new
   * BackupConfigParamsDto().jobs(4).compressionLevel(1) sets two fields and yields the same
   * instance.
   */
  public BackupConfigParamsDto compressionLevel(Integer compressionLevel) {
    this.compressionLevel = compressionLevel;
    return this;
  }

  /**
   * Specifies the compression level used to compress data files
   * @return compressionLevel
  */
  
  @Schema(name = "compressionLevel", description = "Specifies the compression level used to compress data files", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("compressionLevel")
  public Integer getCompressionLevel() {
    return compressionLevel;
  }

  /**
   * Void setter with the same effect as the fluent method, for bean-style frameworks that look for
   * setX.
   */
  public void setCompressionLevel(Integer compressionLevel) {
    this.compressionLevel = compressionLevel;
  }

  public BackupConfigParamsDto compressionType(CompressionTypeDto compressionType) {
    this.compressionType = compressionType;
    return this;
  }

  /**
   * Get compressionType
   * @return compressionType
  */
  @Valid 
  @Schema(name = "compressionType", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("compressionType")
  public CompressionTypeDto getCompressionType() {
    return compressionType;
  }

  public void setCompressionType(CompressionTypeDto compressionType) {
    this.compressionType = compressionType;
  }

  public BackupConfigParamsDto copyQueueSize(Integer copyQueueSize) {
    this.copyQueueSize = copyQueueSize;
    return this;
  }

  /**
   * Specifies the number of COPY commands gpbackup should enqueue when backing up using the --single-data-file option
   * @return copyQueueSize
  */
  
  @Schema(name = "copyQueueSize", description = "Specifies the number of COPY commands gpbackup should enqueue when backing up using the --single-data-file option", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("copyQueueSize")
  public Integer getCopyQueueSize() {
    return copyQueueSize;
  }

  public void setCopyQueueSize(Integer copyQueueSize) {
    this.copyQueueSize = copyQueueSize;
  }

  public BackupConfigParamsDto jobs(Integer jobs) {
    this.jobs = jobs;
    return this;
  }

  /**
   * Specifies the number of jobs to run in parallel when backing up tables
   * @return jobs
  */
  
  @Schema(name = "jobs", description = "Specifies the number of jobs to run in parallel when backing up tables", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("jobs")
  public Integer getJobs() {
    return jobs;
  }

  public void setJobs(Integer jobs) {
    this.jobs = jobs;
  }

  public BackupConfigParamsDto pluginConfig(String pluginConfig) {
    this.pluginConfig = pluginConfig;
    return this;
  }

  /**
   * The location of the gpbackup plugin configuration file
   * @return pluginConfig
  */
  
  @Schema(name = "pluginConfig", description = "The location of the gpbackup plugin configuration file", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("pluginConfig")
  public String getPluginConfig() {
    return pluginConfig;
  }

  public void setPluginConfig(String pluginConfig) {
    this.pluginConfig = pluginConfig;
  }

  /**
   * Keeps the caller's list reference rather than a copy, so later changes to that list show up in
   * this object and in its equals and hashCode.
   */
  public BackupConfigParamsDto excludeSchema(List<String> excludeSchema) {
    this.excludeSchema = excludeSchema;
    return this;
  }

  /**
   * Creates an ArrayList on the first call only, then appends, keeping order and duplicates. If an
   * unmodifiable list was set earlier through excludeSchema or the setter, the add call throws
   * UnsupportedOperationException.
   */
  public BackupConfigParamsDto addExcludeSchemaItem(String excludeSchemaItem) {
    if (this.excludeSchema == null) {
      this.excludeSchema = new ArrayList<>();
    }
    this.excludeSchema.add(excludeSchemaItem);
    return this;
  }

  /**
   * Specifies a database schema to exclude from the backup
   * @return excludeSchema
  */
  
  @Schema(name = "excludeSchema", description = "Specifies a database schema to exclude from the backup", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("excludeSchema")
  public List<String> getExcludeSchema() {
    // Returns the stored list itself or null, so a caller that changes the returned list changes
    // this object.
    return excludeSchema;
  }

  public void setExcludeSchema(List<String> excludeSchema) {
    this.excludeSchema = excludeSchema;
  }

  /**
   * Same reference semantics as excludeSchema: the list is stored as given.
   */
  public BackupConfigParamsDto excludeTable(List<String> excludeTable) {
    this.excludeTable = excludeTable;
    return this;
  }

  /**
   * Same lazy creation as addExcludeSchemaItem; for example, two calls with "a" and "a" give the
   * list [a, a].
   */
  public BackupConfigParamsDto addExcludeTableItem(String excludeTableItem) {
    if (this.excludeTable == null) {
      this.excludeTable = new ArrayList<>();
    }
    this.excludeTable.add(excludeTableItem);
    return this;
  }

  /**
   * Specifies a table to exclude from the backup
   * @return excludeTable
  */
  
  @Schema(name = "excludeTable", description = "Specifies a table to exclude from the backup", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("excludeTable")
  public List<String> getExcludeTable() {
    return excludeTable;
  }

  public void setExcludeTable(List<String> excludeTable) {
    this.excludeTable = excludeTable;
  }

  public BackupConfigParamsDto excludeSchemaFile(String excludeSchemaFile) {
    this.excludeSchemaFile = excludeSchemaFile;
    return this;
  }

  /**
   * Specifies a text file containing a list of schemas to exclude from the backup
   * @return excludeSchemaFile
  */
  
  @Schema(name = "excludeSchemaFile", description = "Specifies a text file containing a list of schemas to exclude from the backup", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("excludeSchemaFile")
  public String getExcludeSchemaFile() {
    return excludeSchemaFile;
  }

  public void setExcludeSchemaFile(String excludeSchemaFile) {
    this.excludeSchemaFile = excludeSchemaFile;
  }

  public BackupConfigParamsDto excludeTableFile(String excludeTableFile) {
    this.excludeTableFile = excludeTableFile;
    return this;
  }

  /**
   * Specifies a text file containing a list of tables to exclude from the backup
   * @return excludeTableFile
  */
  
  @Schema(name = "excludeTableFile", description = "Specifies a text file containing a list of tables to exclude from the backup", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("excludeTableFile")
  public String getExcludeTableFile() {
    return excludeTableFile;
  }

  public void setExcludeTableFile(String excludeTableFile) {
    this.excludeTableFile = excludeTableFile;
  }

  /**
   * Include lists follow the same storage and item-adding rules as the exclude lists.
   */
  public BackupConfigParamsDto includeSchema(List<String> includeSchema) {
    this.includeSchema = includeSchema;
    return this;
  }

  /**
   * The first call replaces a null list with a new ArrayList; later calls append in call order.
   */
  public BackupConfigParamsDto addIncludeSchemaItem(String includeSchemaItem) {
    if (this.includeSchema == null) {
      this.includeSchema = new ArrayList<>();
    }
    this.includeSchema.add(includeSchemaItem);
    return this;
  }

  /**
   * Specifies a database schema to include in the backup
   * @return includeSchema
  */
  
  @Schema(name = "includeSchema", description = "Specifies a database schema to include in the backup", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("includeSchema")
  public List<String> getIncludeSchema() {
    return includeSchema;
  }

  public void setIncludeSchema(List<String> includeSchema) {
    this.includeSchema = includeSchema;
  }

  public BackupConfigParamsDto includeTable(List<String> includeTable) {
    this.includeTable = includeTable;
    return this;
  }

  public BackupConfigParamsDto addIncludeTableItem(String includeTableItem) {
    if (this.includeTable == null) {
      this.includeTable = new ArrayList<>();
    }
    this.includeTable.add(includeTableItem);
    return this;
  }

  /**
   * Specifies a table to include in the backup
   * @return includeTable
  */
  
  @Schema(name = "includeTable", description = "Specifies a table to include in the backup", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("includeTable")
  public List<String> getIncludeTable() {
    return includeTable;
  }

  public void setIncludeTable(List<String> includeTable) {
    this.includeTable = includeTable;
  }

  public BackupConfigParamsDto includeSchemaFile(String includeSchemaFile) {
    this.includeSchemaFile = includeSchemaFile;
    return this;
  }

  /**
   * Specifies a text file containing a list of schemas to backup
   * @return includeSchemaFile
  */
  
  @Schema(name = "includeSchemaFile", description = "Specifies a text file containing a list of schemas to backup", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("includeSchemaFile")
  public String getIncludeSchemaFile() {
    return includeSchemaFile;
  }

  public void setIncludeSchemaFile(String includeSchemaFile) {
    this.includeSchemaFile = includeSchemaFile;
  }

  public BackupConfigParamsDto includeTableFile(String includeTableFile) {
    this.includeTableFile = includeTableFile;
    return this;
  }

  /**
   * Specifies a text file containing a list of tables to include in the backup
   * @return includeTableFile
  */
  
  @Schema(name = "includeTableFile", description = "Specifies a text file containing a list of tables to include in the backup", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("includeTableFile")
  public String getIncludeTableFile() {
    return includeTableFile;
  }

  public void setIncludeTableFile(String includeTableFile) {
    this.includeTableFile = includeTableFile;
  }


  /**
   * Uses getClass rather than instanceof, so an instance of a subclass is never equal to an
   * instance of this class.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BackupConfigParamsDto backupConfigParams = (BackupConfigParamsDto) o;
    // Lists compare element by element in order, and a null list differs from an empty one: one
    // object with excludeSchema null and another with an empty list are not equal, and the empty
    // list is still written to JSON as [] since only nulls are dropped.
    return Objects.equals(this.compressionLevel, backupConfigParams.compressionLevel) &&
        Objects.equals(this.compressionType, backupConfigParams.compressionType) &&
        Objects.equals(this.copyQueueSize, backupConfigParams.copyQueueSize) &&
        Objects.equals(this.jobs, backupConfigParams.jobs) &&
        Objects.equals(this.pluginConfig, backupConfigParams.pluginConfig) &&
        Objects.equals(this.excludeSchema, backupConfigParams.excludeSchema) &&
        Objects.equals(this.excludeTable, backupConfigParams.excludeTable) &&
        Objects.equals(this.excludeSchemaFile, backupConfigParams.excludeSchemaFile) &&
        Objects.equals(this.excludeTableFile, backupConfigParams.excludeTableFile) &&
        Objects.equals(this.includeSchema, backupConfigParams.includeSchema) &&
        Objects.equals(this.includeTable, backupConfigParams.includeTable) &&
        Objects.equals(this.includeSchemaFile, backupConfigParams.includeSchemaFile) &&
        Objects.equals(this.includeTableFile, backupConfigParams.includeTableFile);
  }

  @Override
  public int hashCode() {
    // Hashes the same thirteen fields equals compares, so equal objects give equal hashes;
    // changing a stored list after the object is put in a hash-based collection changes its hash.
    return Objects.hash(compressionLevel, compressionType, copyQueueSize, jobs, pluginConfig, excludeSchema, excludeTable, excludeSchemaFile, excludeTableFile, includeSchema, includeTable, includeSchemaFile, includeTableFile);
  }

  @Override
  public String toString() {
    // Writes one field per line inside braces; nested values go through toIndentedString so their
    // own line breaks stay indented under the field name.
    StringBuilder sb = new StringBuilder();
    sb.append("class BackupConfigParamsDto {\n");
    sb.append("    compressionLevel: ").append(toIndentedString(compressionLevel)).append("\n");
    sb.append("    compressionType: ").append(toIndentedString(compressionType)).append("\n");
    sb.append("    copyQueueSize: ").append(toIndentedString(copyQueueSize)).append("\n");
    sb.append("    jobs: ").append(toIndentedString(jobs)).append("\n");
    sb.append("    pluginConfig: ").append(toIndentedString(pluginConfig)).append("\n");
    sb.append("    excludeSchema: ").append(toIndentedString(excludeSchema)).append("\n");
    sb.append("    excludeTable: ").append(toIndentedString(excludeTable)).append("\n");
    sb.append("    excludeSchemaFile: ").append(toIndentedString(excludeSchemaFile)).append("\n");
    sb.append("    excludeTableFile: ").append(toIndentedString(excludeTableFile)).append("\n");
    sb.append("    includeSchema: ").append(toIndentedString(includeSchema)).append("\n");
    sb.append("    includeTable: ").append(toIndentedString(includeTable)).append("\n");
    sb.append("    includeSchemaFile: ").append(toIndentedString(includeSchemaFile)).append("\n");
    sb.append("    includeTableFile: ").append(toIndentedString(includeTableFile)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the word null instead of failing on toString.
    if (o == null) {
      return "null";
    }
    // Each line break becomes a break plus four spaces, so a value printing as "A\nB" appears as
    // "A\n    B", lining up its later lines with the field lines.
    return o.toString().replace("\n", "\n    ");
  }
}
