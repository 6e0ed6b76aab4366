/*
 * Holds the options of a logical backup as a mutable model that Jackson reads and writes as JSON
 * and that the OpenAPI schema describes. Jackson builds an instance through the no-argument
 * constructor and the setX methods; Java code can instead chain the same-named fluent methods,
 * which assign the field and return this. The numeric, string and list options start null and stay
 * out of the JSON until assigned, while the fourteen Boolean flags start at false and are written
 * out unless set to null. equals, hashCode and toString each read all twenty-seven fields, so a
 * new field has to be added to all three to keep them in step.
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
 * Serialization skips only properties whose value is null; an empty list or a false flag is still
 * written, so even a freshly constructed instance yields every isX key with value false.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "BackupConfigParamsDetails", description = "Logical backup config parameters")
@JsonTypeName("BackupConfigParamsDetails")
public class BackupConfigParamsDetailsDto {

    /**
     * Null means no level was chosen; nothing here checks a range, so zero, negative or large
     * values are stored and serialized exactly as given.
     */
    private Integer compressionLevel;

    private CompressionTypeDto compressionType;

    /**
     * Kept independent of isSingleDataFile: nothing in this class links the two, so a queue size
     * can be set while that flag stays false.
     */
    private Integer copyQueueSize;

    /**
     * No default and no bound here; null means the caller left the parallelism unset.
     */
    private Integer jobs;

    /**
     * Kept as a plain path string; this class does not check that the file exists or is readable.
     */
    private String pluginConfig;

    @Valid
    private List<String> excludeSchema;

    @Valid
    private List<String> excludeTable;

    /**
     * Can be set together with the excludeSchema list; the class keeps both and leaves any merging
     * to the code that consumes it.
     */
    private String excludeSchemaFile;

    private String excludeTableFile;

    /**
     * Include and exclude lists are stored separately, and nothing here stops the same name from
     * appearing in both.
     */
    @Valid
    private List<String> includeSchema;

    @Valid
    private List<String> includeTable;

    /**
     * Paired with includeSchema the same way excludeSchemaFile is paired with excludeSchema; both
     * can be non-null at once.
     */
    private String includeSchemaFile;
    private String includeTableFile;
    /**
     * Boxed Boolean with a false default: a JSON body that omits the key leaves false, but an
     * explicit null replaces it with null, which then differs from false in equals and is dropped
     * on output.
     */
    private Boolean isDataOnly = false;
    private Boolean isDebug = false;
    private Boolean isIncremental = false;
    private Boolean isWithoutGlobals = false;
    private Boolean isLeafPartitionData = false;
    /**
     * Can be true together with isDataOnly; this class does not reject or resolve that
     * combination.
     */
    private Boolean isMetadataOnly = false;
    /**
     * Stored independently of compressionLevel and compressionType, so a level may be present
     * while this flag is true.
     */
    private Boolean isNoCompression = false;
    private Boolean isNoInherits = false;
    private Boolean isNoHistory = false;
    private Boolean isSingleDataFile = false;
    private Boolean isWithStats = false;
    private Boolean isMultiFormatBackups = false;
    private Boolean isQuiet = false;
    /**
     * Can be true together with isQuiet; both flags are kept as given.
     */
    private Boolean isVerbose = false;

    /**
     * Jackson calls this constructor before applying setters, so the field initializers above
     * supply the false defaults for flags missing from the input.
     */
    public BackupConfigParamsDetailsDto() {
    }

    /**
     * Fluent twin of setCompressionLevel: same assignment, but returns this so calls chain, e.g.
     * new BackupConfigParamsDetailsDto().compressionLevel(6).jobs(4) leaves both fields set on one
     * instance.
     */
    public BackupConfigParamsDetailsDto compressionLevel(Integer compressionLevel) {
        this.compressionLevel = compressionLevel;
        return this;
    }

    /**
     * Marked not required in the published schema, which matches the null default and the absence
     * of any validation constraint on the field.
     */
    @Schema(name = "compressionLevel", description = "Specifies the compression level used to compress data files",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("compressionLevel")
    public Integer getCompressionLevel() {
        return compressionLevel;
    }

    /**
     * Bean-style setter used by Jackson during deserialization; unlike the fluent form it returns
     * nothing, so it cannot be chained.
     */
    public void setCompressionLevel(Integer compressionLevel) {
        this.compressionLevel = compressionLevel;
    }

    public BackupConfigParamsDetailsDto compressionType(CompressionTypeDto compressionType) {
        this.compressionType = compressionType;
        return this;
    }

    @Valid

    @Schema(name = "compressionType", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("compressionType")
    public CompressionTypeDto getCompressionType() {
        return compressionType;
    }

    public void setCompressionType(CompressionTypeDto compressionType) {
        this.compressionType = compressionType;
    }

    /**
     * Returns this like the other fluent methods; passing null clears the value, so it is omitted
     * from JSON again.
     */
    public BackupConfigParamsDetailsDto copyQueueSize(Integer copyQueueSize) {
        this.copyQueueSize = copyQueueSize;
        return this;
    }

    @Schema(name = "copyQueueSize", description = "Specifies the number of COPY commands gpbackup should enqueue when backing up using the --single-data-file option",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("copyQueueSize")
    public Integer getCopyQueueSize() {
        return copyQueueSize;
    }

    public void setCopyQueueSize(Integer copyQueueSize) {
        this.copyQueueSize = copyQueueSize;
    }

    public BackupConfigParamsDetailsDto jobs(Integer jobs) {
        this.jobs = jobs;
        return this;
    }

    @Schema(name = "jobs", description = "Specifies the number of jobs to run in parallel when backing up tables",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("jobs")
    public Integer getJobs() {
        return jobs;
    }

    public void setJobs(Integer jobs) {
        this.jobs = jobs;
    }

    public BackupConfigParamsDetailsDto pluginConfig(String pluginConfig) {
        this.pluginConfig = pluginConfig;
        return this;
    }

    @Schema(name = "pluginConfig", description = "The location of the gpbackup plugin configuration file",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("pluginConfig")
    public String getPluginConfig() {
        return pluginConfig;
    }

    public void setPluginConfig(String pluginConfig) {
        this.pluginConfig = pluginConfig;
    }

    /**
     * Stores the given list reference without copying it, so a later addExcludeSchemaItem appends
     * to that same list object.
     */
    public BackupConfigParamsDetailsDto excludeSchema(List<String> excludeSchema) {
        this.excludeSchema = excludeSchema;
        return this;
    }

    /**
     * Creates the list on first use, so items can be added to a fresh instance without calling a
     * setter first; e.g. addExcludeSchemaItem("a").addExcludeSchemaItem("a") yields ["a", "a"],
     * since duplicates are kept.
     */
    public BackupConfigParamsDetailsDto addExcludeSchemaItem(String excludeSchemaItem) {
        // Only a null list is replaced; a list that already exists, possibly passed in by the
        // caller, keeps its contents and receives the new item at the end.
        if (this.excludeSchema == null) {
            this.excludeSchema = new ArrayList<>();
        }
        this.excludeSchema.add(excludeSchemaItem);
        return this;
    }

    @Schema(name = "excludeSchema", description = "Specifies a database schema to exclude from the backup",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("excludeSchema")
    public List<String> getExcludeSchema() {
        return excludeSchema;
    }

    public void setExcludeSchema(List<String> excludeSchema) {
        this.excludeSchema = excludeSchema;
    }

    /**
     * Replaces the whole list, discarding any items added earlier through addExcludeTableItem.
     */
    public BackupConfigParamsDetailsDto excludeTable(List<String> excludeTable) {
        this.excludeTable = excludeTable;
        return this;
    }

    /**
     * Same lazy creation as addExcludeSchemaItem: the first call makes an ArrayList, later calls
     * append in call order.
     */
    public BackupConfigParamsDetailsDto addExcludeTableItem(String excludeTableItem) {
        if (this.excludeTable == null) {
            this.excludeTable = new ArrayList<>();
        }
        this.excludeTable.add(excludeTableItem);
        return this;
    }

    @Schema(name = "excludeTable", description = "Specifies a table to exclude from the backup",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("excludeTable")
    public List<String> getExcludeTable() {
        return excludeTable;
    }

    public void setExcludeTable(List<String> excludeTable) {
        this.excludeTable = excludeTable;
    }

    public BackupConfigParamsDetailsDto excludeSchemaFile(String excludeSchemaFile) {
        this.excludeSchemaFile = excludeSchemaFile;
        return this;
    }

    @Schema(name = "excludeSchemaFile", description = "Specifies a text file containing a list of schemas to exclude from the backup",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("excludeSchemaFile")
    public String getExcludeSchemaFile() {
        return excludeSchemaFile;
    }

    public void setExcludeSchemaFile(String excludeSchemaFile) {
        this.excludeSchemaFile = excludeSchemaFile;
    }

    public BackupConfigParamsDetailsDto excludeTableFile(String excludeTableFile) {
        this.excludeTableFile = excludeTableFile;
        return this;
    }

    @Schema(name = "excludeTableFile", description = "Specifies a text file containing a list of tables to exclude from the backup",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("excludeTableFile")
    public String getExcludeTableFile() {
        return excludeTableFile;
    }

    public void setExcludeTableFile(String excludeTableFile) {
        this.excludeTableFile = excludeTableFile;
    }

    /**
     * Passing null here resets the list, so the next addIncludeSchemaItem starts a new one-element
     * list.
     */
    public BackupConfigParamsDetailsDto includeSchema(List<String> includeSchema) {
        this.includeSchema = includeSchema;
        return this;
    }

    public BackupConfigParamsDetailsDto addIncludeSchemaItem(String includeSchemaItem) {
        if (this.includeSchema == null) {
            this.includeSchema = new ArrayList<>();
        }
        this.includeSchema.add(includeSchemaItem);
        return this;
    }

    @Schema(name = "includeSchema", description = "Specifies a database schema to include in the backup",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("includeSchema")
    public List<String> getIncludeSchema() {
        return includeSchema;
    }

    public void setIncludeSchema(List<String> includeSchema) {
        this.includeSchema = includeSchema;
    }

    public BackupConfigParamsDetailsDto includeTable(List<String> includeTable) {
        this.includeTable = includeTable;
        return this;
    }

    /**
     * Items are appended unchecked; an empty string or null item is stored as is.
     */
    public BackupConfigParamsDetailsDto addIncludeTableItem(String includeTableItem) {
        if (this.includeTable == null) {
            this.includeTable = new ArrayList<>();
        }
        this.includeTable.add(includeTableItem);
        return this;
    }

    @Schema(name = "includeTable", description = "Specifies a table to include in the backup",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("includeTable")
    public List<String> getIncludeTable() {
        return includeTable;
    }

    public void setIncludeTable(List<String> includeTable) {
        this.includeTable = includeTable;
    }

    public BackupConfigParamsDetailsDto includeSchemaFile(String includeSchemaFile) {
        this.includeSchemaFile = includeSchemaFile;
        return this;
    }

    @Schema(name = "includeSchemaFile", description = "Specifies a text file containing a list of schemas to backup",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("includeSchemaFile")
    public String getIncludeSchemaFile() {
        return includeSchemaFile;
    }

    public void setIncludeSchemaFile(String includeSchemaFile) {
        this.includeSchemaFile = includeSchemaFile;
    }

    public BackupConfigParamsDetailsDto includeTableFile(String includeTableFile) {
        this.includeTableFile = includeTableFile;
        return this;
    }

    @Schema(name = "includeTableFile", description = "Specifies a text file containing a list of tables to include in the backup",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("includeTableFile")
    public String getIncludeTableFile() {
        return includeTableFile;
    }

    public void setIncludeTableFile(String includeTableFile) {
        this.includeTableFile = includeTableFile;
    }

    /**
     * Passing null here overrides the false default, and the flag then disappears from the
     * serialized JSON.
     */
    public BackupConfigParamsDetailsDto isDataOnly(Boolean isDataOnly) {
        this.isDataOnly = isDataOnly;
        return this;
    }

    @Schema(name = "isDataOnly", description = "Backs up only the table data into CSV files, but does not backup metadata files needed to recreate the tables and other database objects",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("isDataOnly")
    public Boolean getIsDataOnly() {
        return isDataOnly;
    }

    public void setIsDataOnly(Boolean isDataOnly) {
        this.isDataOnly = isDataOnly;
    }

    public BackupConfigParamsDetailsDto isDebug(Boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    @Schema(name = "isDebug", description = "Displays verbose debug messages during operation",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("isDebug")
    public Boolean getIsDebug() {
        return isDebug;
    }

    public void setIsDebug(Boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Like every flag setter, it only records the value; nothing here checks what an incremental
     * run needs.
     */
    public BackupConfigParamsDetailsDto isIncremental(Boolean isIncremental) {
        this.isIncremental = isIncremental;
        return this;
    }

    @Schema(name = "isIncremental", description = "Option for making incremental backup",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("isIncremental")
    public Boolean getIsIncremental() {
        return isIncremental;
    }

    public void setIsIncremental(Boolean isIncremental) {
        this.isIncremental = isIncremental;
    }

    public BackupConfigParamsDetailsDto isWithoutGlobals(Boolean isWithoutGlobals) {
        this.isWithoutGlobals = isWithoutGlobals;
        return this;
    }

    @Schema(name = "isWithoutGlobals", description = "Omit the global Greenplum Database system objects during backup",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("isWithoutGlobals")
    public Boolean getIsWithoutGlobals() {
        return isWithoutGlobals;
    }

    public void setIsWithoutGlobals(Boolean isWithoutGlobals) {
        this.isWithoutGlobals = isWithoutGlobals;
    }

    public BackupConfigParamsDetailsDto isLeafPartitionData(Boolean isLeafPartitionData) {
        this.isLeafPartitionData = isLeafPartitionData;
        return this;
    }

    @Schema(name = "isLeafPartitionData", description = "For partitioned tables, creates one data file per leaf partition instead of one data file for the entire table",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("isLeafPartitionData")
    public Boolean getIsLeafPartitionData() {
        return isLeafPartitionData;
    }

    public void setIsLeafPartitionData(Boolean isLeafPartitionData) {
        this.isLeafPartitionData = isLeafPartitionData;
    }

    public BackupConfigParamsDetailsDto isMetadataOnly(Boolean isMetadataOnly) {
        this.isMetadataOnly = isMetadataOnly;
        return this;
    }

    @Schema(name = "isMetadataOnly", description = "Creates only the metadata files (DDL) needed to recreate the database objects, but does not back up the actual table data",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("isMetadataOnly")
    public Boolean getIsMetadataOnly() {
        return isMetadataOnly;
    }

    public void setIsMetadataOnly(Boolean isMetadataOnly) {
        this.isMetadataOnly = isMetadataOnly;
    }

    public BackupConfigParamsDetailsDto isNoCompression(Boolean isNoCompression) {
        this.isNoCompression = isNoCompression;
        return this;
    }

    @Schema(name = "isNoCompression", description = "Do not compress the table data CSV files",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("isNoCompression")
    public Boolean getIsNoCompression() {
        return isNoCompression;
    }

    public void setIsNoCompression(Boolean isNoCompression) {
        this.isNoCompression = isNoCompression;
    }

    public BackupConfigParamsDetailsDto isNoInherits(Boolean isNoInherits) {
        this.isNoInherits = isNoInherits;
        return this;
    }

    @Schema(name = "isNoInherits", description = "When invoked, only the metadata of the table itself is backed up, ignoring any inheritance relationships with other tables that would normally cause those tables to also be included in the backup set",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("isNoInherits")
    public Boolean getIsNoInherits() {
        return isNoInherits;
    }

    public void setIsNoInherits(Boolean isNoInherits) {
        this.isNoInherits = isNoInherits;
    }

    public BackupConfigParamsDetailsDto isNoHistory(Boolean isNoHistory) {
        this.isNoHistory = isNoHistory;
        return this;
    }

    @Schema(name = "isNoHistory", description = "When invoked, gpbackup does not write backup run metadata to the history database",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("isNoHistory")
    public Boolean getIsNoHistory() {
        return isNoHistory;
    }

    public void setIsNoHistory(Boolean isNoHistory) {
        this.isNoHistory = isNoHistory;
    }

    public BackupConfigParamsDetailsDto isSingleDataFile(Boolean isSingleDataFile) {
        this.isSingleDataFile = isSingleDataFile;
        return this;
    }

    @Schema(name = "isSingleDataFile", description = "Create a single data file on each segment host for all tables backed up on that segment",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("isSingleDataFile")
    public Boolean getIsSingleDataFile() {
        return isSingleDataFile;
    }

    public void setIsSingleDataFile(Boolean isSingleDataFile) {
        this.isSingleDataFile = isSingleDataFile;
    }

    public BackupConfigParamsDetailsDto isWithStats(Boolean isWithStats) {
        this.isWithStats = isWithStats;
        return this;
    }

    @Schema(name = "isWithStats", description = "Include query plan statistics in the backup set",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("isWithStats")
    public Boolean getIsWithStats() {
        return isWithStats;
    }

    public void setIsWithStats(Boolean isWithStats) {
        this.isWithStats = isWithStats;
    }

    /**
     * Fluent setter for the flag that requests binary and logical backups together; it only stores
     * the choice.
     */
    public BackupConfigParamsDetailsDto isMultiFormatBackups(Boolean isMultiFormatBackups) {
        this.isMultiFormatBackups = isMultiFormatBackups;
        return this;
    }

    @Schema(name = "isMultiFormatBackups", description = "Simultaneous launch of binary and logical backups",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("isMultiFormatBackups")
    public Boolean getIsMultiFormatBackups() {
        return isMultiFormatBackups;
    }

    public void setIsMultiFormatBackups(Boolean isMultiFormatBackups) {
        this.isMultiFormatBackups = isMultiFormatBackups;
    }

    public BackupConfigParamsDetailsDto isQuiet(Boolean isQuiet) {
        this.isQuiet = isQuiet;
        return this;
    }

    @Schema(name = "isQuiet", description = "Suppress all non-warning, non-error log messages.",requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("isQuiet")
    public Boolean getIsQuiet() {
        return isQuiet;
    }

    public void setIsQuiet(Boolean isQuiet) {
        this.isQuiet = isQuiet;
    }

    public BackupConfigParamsDetailsDto isVerbose(Boolean isVerbose) {
        this.isVerbose = isVerbose;
        return this;
    }

    @Schema(name = "isVerbose", description = "Print verbose log messages.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("isVerbose")
    public Boolean getIsVerbose() {
        return isVerbose;
    }

    public void setIsVerbose(Boolean isVerbose) {
        this.isVerbose = isVerbose;
    }

    /**
     * Compares all twenty-seven fields; Boolean null and false count as different, and a null list
     * is not equal to an empty one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof means an instance of a subclass never equals an instance
        // of this class, even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;
        BackupConfigParamsDetailsDto backupConfigParamsDetails = (BackupConfigParamsDetailsDto) o;
        // Lists are compared with List.equals, which is order-sensitive, so ["a","b"] and
        // ["b","a"] make two objects unequal.
        return Objects.equals(this.compressionLevel, backupConfigParamsDetails.compressionLevel) &&
                Objects.equals(this.compressionType, backupConfigParamsDetails.compressionType) &&
                Objects.equals(this.copyQueueSize, backupConfigParamsDetails.copyQueueSize) &&
                Objects.equals(this.jobs, backupConfigParamsDetails.jobs) &&
                Objects.equals(this.pluginConfig, backupConfigParamsDetails.pluginConfig) &&
                Objects.equals(this.excludeSchema, backupConfigParamsDetails.excludeSchema) &&
                Objects.equals(this.excludeTable, backupConfigParamsDetails.excludeTable) &&
                Objects.equals(this.excludeSchemaFile, backupConfigParamsDetails.excludeSchemaFile) &&
                Objects.equals(this.excludeTableFile, backupConfigParamsDetails.excludeTableFile) &&
                Objects.equals(this.includeSchema, backupConfigParamsDetails.includeSchema) &&
                Objects.equals(this.includeTable, backupConfigParamsDetails.includeTable) &&
                Objects.equals(this.includeSchemaFile, backupConfigParamsDetails.includeSchemaFile) &&
                Objects.equals(this.includeTableFile, backupConfigParamsDetails.includeTableFile) &&
                Objects.equals(this.isDataOnly, backupConfigParamsDetails.isDataOnly) &&
                Objects.equals(this.isDebug, backupConfigParamsDetails.isDebug) &&
                Objects.equals(this.isIncremental, backupConfigParamsDetails.isIncremental) &&
                Objects.equals(this.isWithoutGlobals, backupConfigParamsDetails.isWithoutGlobals) &&
                Objects.equals(this.isLeafPartitionData, backupConfigParamsDetails.isLeafPartitionData) &&
                Objects.equals(this.isMetadataOnly, backupConfigParamsDetails.isMetadataOnly) &&
                Objects.equals(this.isNoCompression, backupConfigParamsDetails.isNoCompression) &&
                Objects.equals(this.isNoInherits, backupConfigParamsDetails.isNoInherits) &&
                Objects.equals(this.isNoHistory, backupConfigParamsDetails.isNoHistory) &&
                Objects.equals(this.isSingleDataFile, backupConfigParamsDetails.isSingleDataFile) &&
                Objects.equals(this.isWithStats, backupConfigParamsDetails.isWithStats) &&
                Objects.equals(this.isMultiFormatBackups, backupConfigParamsDetails.isMultiFormatBackups) &&
                Objects.equals(this.isQuiet, backupConfigParamsDetails.isQuiet) &&
                Objects.equals(this.isVerbose, backupConfigParamsDetails.isVerbose);
    }

    /**
     * Hashes exactly the fields equals compares, so two equal objects always get the same hash
     * code and can be used as keys in hash-based collections.
     */
    @Override
    public int hashCode() {
        // Objects.hash hashes list contents in order; changing a list after the object is put into
        // a HashSet changes its hash and leaves it in the wrong bucket.
        return Objects.hash(compressionLevel, compressionType, copyQueueSize, jobs, pluginConfig, excludeSchema,
                excludeTable, excludeSchemaFile, excludeTableFile, includeSchema, includeTable, includeSchemaFile,
                includeTableFile, isDataOnly, isDebug, isIncremental, isWithoutGlobals, isLeafPartitionData,
                isMetadataOnly, isNoCompression, isNoInherits, isNoHistory, isSingleDataFile, isWithStats,
                isMultiFormatBackups, isQuiet, isVerbose);
    }

    @Override
    public String toString() {
        // Builds a multi-line dump with one "name: value" line per field, in the same order as the
        // fields are declared.
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupConfigParamsDetailsDto {\n");
        // Each value goes through toIndentedString, so null prints as the word null and nested
        // multi-line values keep the block indentation.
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
        sb.append("    isDataOnly: ").append(toIndentedString(isDataOnly)).append("\n");
        sb.append("    isDebug: ").append(toIndentedString(isDebug)).append("\n");
        sb.append("    isIncremental: ").append(toIndentedString(isIncremental)).append("\n");
        sb.append("    isWithoutGlobals: ").append(toIndentedString(isWithoutGlobals)).append("\n");
        sb.append("    isLeafPartitionData: ").append(toIndentedString(isLeafPartitionData)).append("\n");
        sb.append("    isMetadataOnly: ").append(toIndentedString(isMetadataOnly)).append("\n");
        sb.append("    isNoCompression: ").append(toIndentedString(isNoCompression)).append("\n");
        sb.append("    isNoInherits: ").append(toIndentedString(isNoInherits)).append("\n");
        sb.append("    isNoHistory: ").append(toIndentedString(isNoHistory)).append("\n");
        sb.append("    isSingleDataFile: ").append(toIndentedString(isSingleDataFile)).append("\n");
        sb.append("    isWithStats: ").append(toIndentedString(isWithStats)).append("\n");
        sb.append("    isMultiFormatBackups: ").append(toIndentedString(isMultiFormatBackups)).append("\n");
        sb.append("    isQuiet: ").append(toIndentedString(isQuiet)).append("\n");
        sb.append("    isVerbose: ").append(toIndentedString(isVerbose)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Needed because o.toString() would throw NullPointerException for the many fields that
        // default to null.
        if (o == null) {
            return "null";
        }
        // Indents every line after the first: a nested value printing "a\nb" becomes "a\n    b",
        // lining up under the field name inside the class block.
        return o.toString().replace("\n", "\n    ");
    }

}
