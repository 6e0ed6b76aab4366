/*
 * Holds the option set for a logical restore as a mutable bean that is read from and written to
 * JSON and described in the OpenAPI schema. Each of the 25 options has a private field, a fluent
 * method that sets it and returns the same instance for chaining, a JavaBean getter carrying the
 * JSON name and schema text, and a plain setter. The four list options also get an add-item method
 * that creates the list on first use. Null values are left out of serialized JSON, the twelve
 * Boolean flags start at false, and equals, hashCode and toString each cover all 25 fields in the
 * same order.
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
 * Logical restore parameters
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "LogicalRestoreParams", description = "Logical restore parameters")
@JsonTypeName("LogicalRestoreParams")
public class LogicalRestoreParamsDto {

  /**
   * Optional; null means the option was not supplied and, through the class-level NON_NULL rule,
   * the key is omitted when this object is written to JSON. No range is enforced here, so zero or
   * negative values are stored and passed on unchanged.
   */
  private Integer copyQueueSize;

  /**
   * Same handling as copyQueueSize: nullable, with no bounds check, and included in equals,
   * hashCode and toString like every other field.
   */
  private Integer jobs;

  /**
   * Plain path string; this class never checks that it is non-empty or that anything exists at
   * that location.
   */
  private String pluginConfig;

  /**
   * Starts null and is omitted from JSON until set; the value is held as given, with no name
   * validation.
   */
  private String redirectSchema;

  /**
   * Independent of redirectSchema; nothing here requires one to be set with the other.
   */
  private String redirectDb;

  @Valid
  private List<String> excludeSchema;

  @Valid
  private List<String> excludeTable;

  /**
   * The file form and the list form of the same filter are separate fields. Both can be set at
   * once, and this class carries both as given without merging or choosing between them.
   */
  private String excludeSchemaFile;

  private String excludeTableFile;

  /**
   * No check in this class keeps includeSchema and excludeSchema apart, so the same name can
   * appear in both lists.
   */
  @Valid
  private List<String> includeSchema;

  @Valid
  private List<String> includeTable;

  private String includeSchemaFile;

  private String includeTableFile;

  /**
   * The flags default to false rather than null, so an object made with the implicit no-argument
   * constructor, or read from JSON that omits the key, writes every flag out as false. An explicit
   * JSON null, or null passed to a setter, still stores null, and NON_NULL then drops that key.
   */
  private Boolean isDataOnly = false;

  /**
   * isDataOnly and isMetadataOnly are stored independently; this class does not reject both being
   * true.
   */
  private Boolean isMetadataOnly = false;

  private Boolean isIncremental = false;

  private Boolean isWithStats = false;

  private Boolean isCreateDb = false;

  private Boolean isTruncateTable = false;

  /**
   * Like the other flags, this is only carried through as a value; nothing in this class reads it
   * to change behaviour.
   */
  private Boolean isResizeCluster = false;

  private Boolean isOnErrorContinue = false;

  private Boolean isWithGlobals = false;

  private Boolean isRunAnalyze = false;

  /**
   * isQuiet and isVerbose are independent flags, so both may be true at once here.
   */
  private Boolean isQuiet = false;

  private Boolean isVerbose = false;

  public LogicalRestoreParamsDto copyQueueSize(Integer copyQueueSize) {
    // Fluent form of setCopyQueueSize: it writes the same field and returns this, so calls chain.
    // For example, new LogicalRestoreParamsDto().copyQueueSize(4).jobs(2) leaves copyQueueSize 4
    // and jobs 2 on one instance.
    this.copyQueueSize = copyQueueSize;
    return this;
  }

  /**
   * Specifies the number of COPY commands gpbackup should enqueue when backing up.
   *
   * @return copyQueueSize
   */

  @Schema(name = "copyQueueSize", description = "Specifies the number of COPY commands gpbackup should enqueue when backing up", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("copyQueueSize")
  public Integer getCopyQueueSize() {
    // The JSON key comes from @JsonProperty above. A null return is skipped on output because of
    // the class-level NON_NULL.
    return copyQueueSize;
  }

  /**
   * Plain JavaBean setter used by deserializers and frameworks; unlike the fluent method it
   * returns nothing, so it cannot be chained.
   */
  public void setCopyQueueSize(Integer copyQueueSize) {
    this.copyQueueSize = copyQueueSize;
  }

  public LogicalRestoreParamsDto jobs(Integer jobs) {
    this.jobs = jobs;
    return this;
  }

  /**
   * Specifies the number of jobs to run in parallel when backing up tables.
   *
   * @return jobs
   */

  @Schema(name = "jobs", description = "Specifies the number of jobs to run in parallel when backing up tables", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("jobs")
  public Integer getJobs() {
    // A null here means no parallelism was requested; any defaulting has to happen in the code
    // that reads this object.
    return jobs;
  }

  public void setJobs(Integer jobs) {
    this.jobs = jobs;
  }

  public LogicalRestoreParamsDto pluginConfig(String pluginConfig) {
    this.pluginConfig = pluginConfig;
    return this;
  }

  /**
   * The location of the gpbackup plugin configuration file.
   *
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

  public LogicalRestoreParamsDto redirectSchema(String redirectSchema) {
    this.redirectSchema = redirectSchema;
    return this;
  }

  /**
   * Restore data in the specified schema instead of the original schemas.
   *
   * @return redirectSchema
   */

  @Schema(name = "redirectSchema", description = "Restore data in the specified schema instead of the original schemas", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("redirectSchema")
  public String getRedirectSchema() {
    return redirectSchema;
  }

  public void setRedirectSchema(String redirectSchema) {
    this.redirectSchema = redirectSchema;
  }

  public LogicalRestoreParamsDto redirectDb(String redirectDb) {
    this.redirectDb = redirectDb;
    return this;
  }

  /**
   * Restore to the specified database_name instead of to the database that was backed up.
   *
   * @return redirectDb
   */

  @Schema(name = "redirectDb", description = "Restore to the specified database_name instead of to the database that was backed up", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("redirectDb")
  public String getRedirectDb() {
    return redirectDb;
  }

  public void setRedirectDb(String redirectDb) {
    this.redirectDb = redirectDb;
  }

  /**
   * Stores the caller's list by reference rather than copying it. Later changes to that list show
   * through this object and alter equals and hashCode. Passing null clears the option.
   */
  public LogicalRestoreParamsDto excludeSchema(List<String> excludeSchema) {
    this.excludeSchema = excludeSchema;
    return this;
  }

  public LogicalRestoreParamsDto addExcludeSchemaItem(String excludeSchemaItem) {
    // The null check makes the first add create a fresh ArrayList. Later adds append to whatever
    // list is already held, so a list set earlier must accept add. For example,
    // addExcludeSchemaItem("a").addExcludeSchemaItem("a") on a new object yields [a, a], because
    // duplicates are kept.
    if (this.excludeSchema == null) {
      this.excludeSchema = new ArrayList<>();
    }
    this.excludeSchema.add(excludeSchemaItem);
    return this;
  }

  /**
   * Specifies a database schema to exclude from the backup.
   *
   * @return excludeSchema
   */

  @Schema(name = "excludeSchema", description = "Specifies a database schema to exclude from the backup", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("excludeSchema")
  public List<String> getExcludeSchema() {
    // Returns the held list itself, not a copy, so adding or removing through the result changes
    // this object's state.
    return excludeSchema;
  }

  public void setExcludeSchema(List<String> excludeSchema) {
    this.excludeSchema = excludeSchema;
  }

  public LogicalRestoreParamsDto excludeTable(List<String> excludeTable) {
    this.excludeTable = excludeTable;
    return this;
  }

  public LogicalRestoreParamsDto addExcludeTableItem(String excludeTableItem) {
    // Same lazy creation as addExcludeSchemaItem: the first call allocates the list, and each
    // later call appends in call order.
    if (this.excludeTable == null) {
      this.excludeTable = new ArrayList<>();
    }
    this.excludeTable.add(excludeTableItem);
    return this;
  }

  /**
   * Specifies a table to exclude from the backup.
   *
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

  public LogicalRestoreParamsDto excludeSchemaFile(String excludeSchemaFile) {
    this.excludeSchemaFile = excludeSchemaFile;
    return this;
  }

  /**
   * Specifies a text file containing a list of schemas to exclude from the backup.
   *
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

  public LogicalRestoreParamsDto excludeTableFile(String excludeTableFile) {
    this.excludeTableFile = excludeTableFile;
    return this;
  }

  /**
   * Specifies a text file containing a list of tables to exclude from the backup.
   *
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

  public LogicalRestoreParamsDto includeSchema(List<String> includeSchema) {
    this.includeSchema = includeSchema;
    return this;
  }

  public LogicalRestoreParamsDto addIncludeSchemaItem(String includeSchemaItem) {
    // Lazily creates the include list on first use, then appends, so call order is kept in the
    // list and in its JSON array.
    if (this.includeSchema == null) {
      this.includeSchema = new ArrayList<>();
    }
    this.includeSchema.add(includeSchemaItem);
    return this;
  }

  /**
   * Specifies a database schema to include in the backup.
   *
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

  public LogicalRestoreParamsDto includeTable(List<String> includeTable) {
    this.includeTable = includeTable;
    return this;
  }

  public LogicalRestoreParamsDto addIncludeTableItem(String includeTableItem) {
    // Same pattern as the other add-item methods; a null item is appended as-is, because ArrayList
    // accepts null.
    if (this.includeTable == null) {
      this.includeTable = new ArrayList<>();
    }
    this.includeTable.add(includeTableItem);
    return this;
  }

  /**
   * Specifies a table to include in the backup.
   *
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

  public LogicalRestoreParamsDto includeSchemaFile(String includeSchemaFile) {
    this.includeSchemaFile = includeSchemaFile;
    return this;
  }

  /**
   * Specifies a text file containing a list of schemas to backup.
   *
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

  public LogicalRestoreParamsDto includeTableFile(String includeTableFile) {
    this.includeTableFile = includeTableFile;
    return this;
  }

  /**
   * Specifies a text file containing a list of tables to include in the backup.
   *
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

  public LogicalRestoreParamsDto isDataOnly(Boolean isDataOnly) {
    this.isDataOnly = isDataOnly;
    return this;
  }

  /**
   * Backs up only the table data into CSV files, but does not backup metadata files needed to recreate the tables and other database objects.
   *
   * @return isDataOnly
   */

  @Schema(name = "isDataOnly", description = "Backs up only the table data into CSV files, but does not backup metadata files needed to recreate the tables and other database objects", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("isDataOnly")
  public Boolean getIsDataOnly() {
    // Returns the boxed value, which is null only if null was set explicitly. Callers that unbox
    // it into a boolean need a null check to avoid a NullPointerException.
    return isDataOnly;
  }

  /**
   * Accepts null, which replaces the false default and makes the key disappear from serialized
   * JSON.
   */
  public void setIsDataOnly(Boolean isDataOnly) {
    this.isDataOnly = isDataOnly;
  }

  public LogicalRestoreParamsDto isMetadataOnly(Boolean isMetadataOnly) {
    this.isMetadataOnly = isMetadataOnly;
    return this;
  }

  /**
   * Creates only the metadata files (DDL) needed to recreate the database objects, but does not back up the actual table data.
   *
   * @return isMetadataOnly
   */

  @Schema(name = "isMetadataOnly", description = "Creates only the metadata files (DDL) needed to recreate the database objects, but does not back up the actual table data", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("isMetadataOnly")
  public Boolean getIsMetadataOnly() {
    return isMetadataOnly;
  }

  public void setIsMetadataOnly(Boolean isMetadataOnly) {
    this.isMetadataOnly = isMetadataOnly;
  }

  public LogicalRestoreParamsDto isIncremental(Boolean isIncremental) {
    // As with every fluent flag method, passing null is allowed and stored unchanged.
    this.isIncremental = isIncremental;
    return this;
  }

  /**
   * Option for making incremental backup
   *
   * @return isIncremental
   */

  @Schema(name = "isIncremental", description = "Option for making incremental backup", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("isIncremental")
  public Boolean getIsIncremental() {
    return isIncremental;
  }

  public void setIsIncremental(Boolean isIncremental) {
    this.isIncremental = isIncremental;
  }

  public LogicalRestoreParamsDto isWithStats(Boolean isWithStats) {
    this.isWithStats = isWithStats;
    return this;
  }

  /**
   * Include query plan statistics in the backup set.
   *
   * @return isWithStats
   */

  @Schema(name = "isWithStats", description = "Include query plan statistics in the backup set", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("isWithStats")
  public Boolean getIsWithStats() {
    return isWithStats;
  }

  public void setIsWithStats(Boolean isWithStats) {
    this.isWithStats = isWithStats;
  }

  public LogicalRestoreParamsDto isCreateDb(Boolean isCreateDb) {
    this.isCreateDb = isCreateDb;
    return this;
  }

  /**
   * Creates the database before restoring the database object metadata.
   *
   * @return isCreateDb
   */

  @Schema(name = "isCreateDb", description = "Creates the database before restoring the database object metadata", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("isCreateDb")
  public Boolean getIsCreateDb() {
    return isCreateDb;
  }

  public void setIsCreateDb(Boolean isCreateDb) {
    this.isCreateDb = isCreateDb;
  }

  public LogicalRestoreParamsDto isTruncateTable(Boolean isTruncateTable) {
    this.isTruncateTable = isTruncateTable;
    return this;
  }

  /**
   * Truncate data from a set of tables before restoring the table data from a backup.
   *
   * @return isTruncateTable
   */

  @Schema(name = "isTruncateTable", description = "Truncate data from a set of tables before restoring the table data from a backup", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("isTruncateTable")
  public Boolean getIsTruncateTable() {
    return isTruncateTable;
  }

  public void setIsTruncateTable(Boolean isTruncateTable) {
    this.isTruncateTable = isTruncateTable;
  }

  public LogicalRestoreParamsDto isResizeCluster(Boolean isResizeCluster) {
    this.isResizeCluster = isResizeCluster;
    return this;
  }

  /**
   * Enable restoring data to a cluster that has a different number of segments than the cluster from which the data was backed up.
   *
   * @return isResizeCluster
   */

  @Schema(name = "isResizeCluster", description = "Enable restoring data to a cluster that has a different number of segments than the cluster from which the data was backed up", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("isResizeCluster")
  public Boolean getIsResizeCluster() {
    return isResizeCluster;
  }

  public void setIsResizeCluster(Boolean isResizeCluster) {
    this.isResizeCluster = isResizeCluster;
  }

  public LogicalRestoreParamsDto isOnErrorContinue(Boolean isOnErrorContinue) {
    this.isOnErrorContinue = isOnErrorContinue;
    return this;
  }

  /**
   * Continue the restore operation if an SQL error occurs when creating database metadata (such as tables, roles, or functions) or restoring data.
   *
   * @return isOnErrorContinue
   */

  @Schema(name = "isOnErrorContinue", description = "Continue the restore operation if an SQL error occurs when creating database metadata (such as tables, roles, or functions) or restoring data", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("isOnErrorContinue")
  public Boolean getIsOnErrorContinue() {
    return isOnErrorContinue;
  }

  public void setIsOnErrorContinue(Boolean isOnErrorContinue) {
    this.isOnErrorContinue = isOnErrorContinue;
  }

  public LogicalRestoreParamsDto isWithGlobals(Boolean isWithGlobals) {
    this.isWithGlobals = isWithGlobals;
    return this;
  }

  /**
   * Restores Greenplum Database system objects in the backup set, in addition to database objects.
   *
   * @return isWithGlobals
   */

  @Schema(name = "isWithGlobals", description = "Restores Greenplum Database system objects in the backup set, in addition to database objects", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("isWithGlobals")
  public Boolean getIsWithGlobals() {
    return isWithGlobals;
  }

  public void setIsWithGlobals(Boolean isWithGlobals) {
    this.isWithGlobals = isWithGlobals;
  }

  public LogicalRestoreParamsDto isRunAnalyze(Boolean isRunAnalyze) {
    this.isRunAnalyze = isRunAnalyze;
    return this;
  }

  /**
   * Run ANALYZE on the tables that are restored.
   *
   * @return isRunAnalyze
   */

  @Schema(name = "isRunAnalyze", description = "Run ANALYZE on the tables that are restored", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("isRunAnalyze")
  public Boolean getIsRunAnalyze() {
    return isRunAnalyze;
  }

  public void setIsRunAnalyze(Boolean isRunAnalyze) {
    this.isRunAnalyze = isRunAnalyze;
  }

  public LogicalRestoreParamsDto isQuiet(Boolean isQuiet) {
    this.isQuiet = isQuiet;
    return this;
  }

  /**
   * Suppress all non-warning, non-error log messages.
   *
   * @return isQuiet
   */

  @Schema(name = "isQuiet", description = "Suppress all non-warning, non-error log messages.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("isQuiet")
  public Boolean getIsQuiet() {
    return isQuiet;
  }

  public void setIsQuiet(Boolean isQuiet) {
    this.isQuiet = isQuiet;
  }

  /**
   * Last of the fluent methods; like the others, it returns this so it can end or continue a
   * chain.
   */
  public LogicalRestoreParamsDto isVerbose(Boolean isVerbose) {
    this.isVerbose = isVerbose;
    return this;
  }

  /**
   * Print verbose log messages.
   *
   * @return isVerbose
   */

  @Schema(name = "isVerbose", description = "Print verbose log messages.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("isVerbose")
  public Boolean getIsVerbose() {
    return isVerbose;
  }

  public void setIsVerbose(Boolean isVerbose) {
    this.isVerbose = isVerbose;
  }

  @Override
  public boolean equals(Object o) {
    // Identity shortcut: the same reference is equal without comparing 25 fields.
    if (this == o) {
      return true;
    }
    // Using getClass rather than instanceof means an instance of a subclass never equals an
    // instance of this class, which keeps equals symmetric. A null argument returns false here.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LogicalRestoreParamsDto logicalRestoreParams = (LogicalRestoreParamsDto) o;
    // Every field is compared with Objects.equals, so two nulls match. A null list and an empty
    // list do not match, and neither do Boolean false and null. Lists compare element by element
    // in order, so [a, b] and [b, a] are unequal.
    return Objects.equals(this.copyQueueSize, logicalRestoreParams.copyQueueSize) &&
        Objects.equals(this.jobs, logicalRestoreParams.jobs) &&
        Objects.equals(this.pluginConfig, logicalRestoreParams.pluginConfig) &&
        Objects.equals(this.redirectSchema, logicalRestoreParams.redirectSchema) &&
        Objects.equals(this.redirectDb, logicalRestoreParams.redirectDb) &&
        Objects.equals(this.excludeSchema, logicalRestoreParams.excludeSchema) &&
        Objects.equals(this.excludeTable, logicalRestoreParams.excludeTable) &&
        Objects.equals(this.excludeSchemaFile, logicalRestoreParams.excludeSchemaFile) &&
        Objects.equals(this.excludeTableFile, logicalRestoreParams.excludeTableFile) &&
        Objects.equals(this.includeSchema, logicalRestoreParams.includeSchema) &&
        Objects.equals(this.includeTable, logicalRestoreParams.includeTable) &&
        Objects.equals(this.includeSchemaFile, logicalRestoreParams.includeSchemaFile) &&
        Objects.equals(this.includeTableFile, logicalRestoreParams.includeTableFile) &&
        Objects.equals(this.isDataOnly, logicalRestoreParams.isDataOnly) &&
        Objects.equals(this.isMetadataOnly, logicalRestoreParams.isMetadataOnly) &&
        Objects.equals(this.isIncremental, logicalRestoreParams.isIncremental) &&
        Objects.equals(this.isWithStats, logicalRestoreParams.isWithStats) &&
        Objects.equals(this.isCreateDb, logicalRestoreParams.isCreateDb) &&
        Objects.equals(this.isTruncateTable, logicalRestoreParams.isTruncateTable) &&
        Objects.equals(this.isResizeCluster, logicalRestoreParams.isResizeCluster) &&
        Objects.equals(this.isOnErrorContinue, logicalRestoreParams.isOnErrorContinue) &&
        Objects.equals(this.isWithGlobals, logicalRestoreParams.isWithGlobals) &&
        Objects.equals(this.isRunAnalyze, logicalRestoreParams.isRunAnalyze) &&
        Objects.equals(this.isQuiet, logicalRestoreParams.isQuiet) &&
        Objects.equals(this.isVerbose, logicalRestoreParams.isVerbose);
  }

  @Override
  public int hashCode() {
    // Hashes the same 25 fields that equals compares, so equal objects get equal hashes. Because
    // every field is mutable, the hash changes after any setter or add-item call, so an instance
    // used as a HashMap key or HashSet element must not be modified while stored.
    return Objects.hash(copyQueueSize, jobs, pluginConfig, redirectSchema, redirectDb, excludeSchema, excludeTable, excludeSchemaFile, excludeTableFile, includeSchema, includeTable, includeSchemaFile, includeTableFile, isDataOnly, isMetadataOnly, isIncremental, isWithStats, isCreateDb, isTruncateTable, isResizeCluster, isOnErrorContinue, isWithGlobals, isRunAnalyze, isQuiet, isVerbose);
  }

  @Override
  public String toString() {
    // Builds a multi-line dump: a header line, one four-space-indented "name: value" line per
    // field in declaration order, and a closing brace.
    StringBuilder sb = new StringBuilder();
    sb.append("class LogicalRestoreParamsDto {\n");
    sb.append("    copyQueueSize: ").append(toIndentedString(copyQueueSize)).append("\n");
    sb.append("    jobs: ").append(toIndentedString(jobs)).append("\n");
    sb.append("    pluginConfig: ").append(toIndentedString(pluginConfig)).append("\n");
    sb.append("    redirectSchema: ").append(toIndentedString(redirectSchema)).append("\n");
    sb.append("    redirectDb: ").append(toIndentedString(redirectDb)).append("\n");
    // Lists render through List.toString, for example [public, sales]; a null list prints as null.
    sb.append("    excludeSchema: ").append(toIndentedString(excludeSchema)).append("\n");
    sb.append("    excludeTable: ").append(toIndentedString(excludeTable)).append("\n");
    sb.append("    excludeSchemaFile: ").append(toIndentedString(excludeSchemaFile)).append("\n");
    sb.append("    excludeTableFile: ").append(toIndentedString(excludeTableFile)).append("\n");
    sb.append("    includeSchema: ").append(toIndentedString(includeSchema)).append("\n");
    sb.append("    includeTable: ").append(toIndentedString(includeTable)).append("\n");
    sb.append("    includeSchemaFile: ").append(toIndentedString(includeSchemaFile)).append("\n");
    sb.append("    includeTableFile: ").append(toIndentedString(includeTableFile)).append("\n");
    // Flags print as true, false or null, so an unset flag shows false because of the field
    // default.
    sb.append("    isDataOnly: ").append(toIndentedString(isDataOnly)).append("\n");
    sb.append("    isMetadataOnly: ").append(toIndentedString(isMetadataOnly)).append("\n");
    sb.append("    isIncremental: ").append(toIndentedString(isIncremental)).append("\n");
    sb.append("    isWithStats: ").append(toIndentedString(isWithStats)).append("\n");
    sb.append("    isCreateDb: ").append(toIndentedString(isCreateDb)).append("\n");
    sb.append("    isTruncateTable: ").append(toIndentedString(isTruncateTable)).append("\n");
    sb.append("    isResizeCluster: ").append(toIndentedString(isResizeCluster)).append("\n");
    sb.append("    isOnErrorContinue: ").append(toIndentedString(isOnErrorContinue)).append("\n");
    sb.append("    isWithGlobals: ").append(toIndentedString(isWithGlobals)).append("\n");
    sb.append("    isRunAnalyze: ").append(toIndentedString(isRunAnalyze)).append("\n");
    sb.append("    isQuiet: ").append(toIndentedString(isQuiet)).append("\n");
    sb.append("    isVerbose: ").append(toIndentedString(isVerbose)).append("\n");
    // Closing brace with no trailing newline, so the text can be nested inside another object's
    // toString and indented by its toIndentedString.
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    // Turns null into the literal text null, so the field dump never calls toString on a null
    // reference.
    if (o == null) {
      return "null";
    }
    // Each embedded newline gains four spaces after it, so a value that spans lines stays aligned
    // under its field. For example, "a\nb" appended after "pluginConfig: " produces a second line
    // of "    b".
    return o.toString().replace("\n", "\n    ");
  }

}
