/*
 * Holds one row of adbm.logical_backup_config as a 29-slot jOOQ updatable record. Each column has
 * a named setter and getter that write and read a fixed index from 0 to 28 through
 * UpdatableRecordImpl, and every set marks its slot as changed for a later store(). The columns
 * include a key and repository config id, schema/table include and exclude settings (both as
 * String arrays and as single String values), many Boolean flags, compression settings and Integer
 * tuning values. Unlike the other record types here, it implements no typed RecordN interface.
 * Values are reached only through the named accessors or jOOQ's generic get/set by field or index.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.LogicalBackupCompressionType;
import io.arenadata.adbm.db.model.tables.LogicalBackupConfig;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * jOOQ's typed Record1 to Record22 interfaces stop at 22 columns, so this 29-column record has no
 * field1()/value1() style positional accessors and no values(...) bulk setter. Code that needs
 * columns by position must use the generic Record methods.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class LogicalBackupConfigRecord extends UpdatableRecordImpl<LogicalBackupConfigRecord> {

    // Gives a fixed version for Java serialization of the record.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>adbm.logical_backup_config.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.id</code>.
     */
    public Integer getId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.logical_backup_repository_config_id</code>.
     */
    public void setLogicalBackupRepositoryConfigId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.logical_backup_repository_config_id</code>.
     */
    public Integer getLogicalBackupRepositoryConfigId() {
        // Holds only the referenced id; this record neither loads nor checks the referenced
        // configuration row.
        return (Integer) get(1);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.is_data_only</code>.
     */
    public void setIsDataOnly(Boolean value) {
        set(2, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.is_data_only</code>.
     */
    public Boolean getIsDataOnly() {
        // Each Boolean flag is stored independently and the setters never check one flag against
        // another. For example, is_data_only and is_metadata_only can both be true in this record;
        // any rule between them has to be applied by whoever fills it.
        return (Boolean) get(2);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.is_debug</code>.
     */
    public void setIsDebug(Boolean value) {
        set(3, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.is_debug</code>.
     */
    public Boolean getIsDebug() {
        return (Boolean) get(3);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.exclude_schema</code>.
     */
    public void setExcludeSchema(String[] value) {
        set(4, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.exclude_schema</code>.
     */
    public String[] getExcludeSchema() {
        // The exclude list is an array in slot 4, while exclude_schema_file in slot 6 is a single
        // String. The record does not tie the two together, so both can be set at once.
        return (String[]) get(4);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.exclude_table</code>.
     */
    public void setExcludeTable(String[] value) {
        set(5, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.exclude_table</code>.
     */
    public String[] getExcludeTable() {
        return (String[]) get(5);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.exclude_schema_file</code>.
     */
    public void setExcludeSchemaFile(String value) {
        set(6, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.exclude_schema_file</code>.
     */
    public String getExcludeSchemaFile() {
        // A plain String with no path handling or existence check here. null means the slot is
        // unset.
        return (String) get(6);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.exclude_table_file</code>.
     */
    public void setExcludeTableFile(String value) {
        set(7, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.exclude_table_file</code>.
     */
    public String getExcludeTableFile() {
        return (String) get(7);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.include_schema</code>.
     */
    public void setIncludeSchema(String[] value) {
        set(8, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.include_schema</code>.
     */
    public String[] getIncludeSchema() {
        // The include arrays in slots 8 and 9 sit beside the exclude arrays in slots 4 and 5, and
        // nothing here stops the same name from appearing in both.
        return (String[]) get(8);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.include_table</code>.
     */
    public void setIncludeTable(String[] value) {
        set(9, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.include_table</code>.
     */
    public String[] getIncludeTable() {
        return (String[]) get(9);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.include_schema_file</code>.
     */
    public void setIncludeSchemaFile(String value) {
        set(10, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.include_schema_file</code>.
     */
    public String getIncludeSchemaFile() {
        return (String) get(10);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.include_table_file</code>.
     */
    public void setIncludeTableFile(String value) {
        set(11, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.include_table_file</code>.
     */
    public String getIncludeTableFile() {
        return (String) get(11);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.is_incremental</code>.
     */
    public void setIsIncremental(Boolean value) {
        set(12, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.is_incremental</code>.
     */
    public Boolean getIsIncremental() {
        // Like the other Boolean getters, this can return null as well as true or false, so a
        // caller must handle null before unboxing.
        return (Boolean) get(12);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.is_without_globals</code>.
     */
    public void setIsWithoutGlobals(Boolean value) {
        set(13, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.is_without_globals</code>.
     */
    public Boolean getIsWithoutGlobals() {
        return (Boolean) get(13);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.compression_level</code>.
     */
    public void setCompressionLevel(Integer value) {
        set(14, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.compression_level</code>.
     */
    public Integer getCompressionLevel() {
        // Any Integer is accepted as given, including zero or a negative value, because no range
        // check happens in this record.
        return (Integer) get(14);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.compression_type</code>.
     */
    public void setCompressionType(LogicalBackupCompressionType value) {
        set(15, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.compression_type</code>.
     */
    public LogicalBackupCompressionType getCompressionType() {
        // The cast requires slot 15 to hold a LogicalBackupCompressionType enum constant or null.
        // The compression level in slot 14 and is_no_compression in slot 20 are stored separately
        // and never reconciled.
        return (LogicalBackupCompressionType) get(15);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.copy_queue_size</code>.
     */
    public void setCopyQueueSize(Integer value) {
        set(16, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.copy_queue_size</code>.
     */
    public Integer getCopyQueueSize() {
        // A boxed Integer with no bounds enforced; null and zero are both possible results.
        return (Integer) get(16);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.jobs</code>.
     */
    public void setJobs(Integer value) {
        set(17, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.jobs</code>.
     */
    public Integer getJobs() {
        // Stored as given, so a value of 0 or null passes through this record unchanged.
        return (Integer) get(17);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.is_leaf_partition_data</code>.
     */
    public void setIsLeafPartitionData(Boolean value) {
        set(18, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.is_leaf_partition_data</code>.
     */
    public Boolean getIsLeafPartitionData() {
        return (Boolean) get(18);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.is_metadata_only</code>.
     */
    public void setIsMetadataOnly(Boolean value) {
        set(19, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.is_metadata_only</code>.
     */
    public Boolean getIsMetadataOnly() {
        return (Boolean) get(19);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.is_no_compression</code>.
     */
    public void setIsNoCompression(Boolean value) {
        set(20, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.is_no_compression</code>.
     */
    public Boolean getIsNoCompression() {
        return (Boolean) get(20);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.is_no_inherits</code>.
     */
    public void setIsNoInherits(Boolean value) {
        set(21, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.is_no_inherits</code>.
     */
    public Boolean getIsNoInherits() {
        return (Boolean) get(21);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.is_no_history</code>.
     */
    public void setIsNoHistory(Boolean value) {
        set(22, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.is_no_history</code>.
     */
    public Boolean getIsNoHistory() {
        return (Boolean) get(22);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.plugin_config</code>.
     */
    public void setPluginConfig(String value) {
        set(23, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.plugin_config</code>.
     */
    public String getPluginConfig() {
        // Kept as an opaque String; this record does not parse or validate its contents.
        return (String) get(23);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.is_single_data_file</code>.
     */
    public void setIsSingleDataFile(Boolean value) {
        set(24, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.is_single_data_file</code>.
     */
    public Boolean getIsSingleDataFile() {
        return (Boolean) get(24);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.is_with_stats</code>.
     */
    public void setIsWithStats(Boolean value) {
        set(25, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.is_with_stats</code>.
     */
    public Boolean getIsWithStats() {
        return (Boolean) get(25);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.is_multi_format_backups</code>.
     */
    public void setIsMultiFormatBackups(Boolean value) {
        set(26, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.is_multi_format_backups</code>.
     */
    public Boolean getIsMultiFormatBackups() {
        return (Boolean) get(26);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.is_verbose</code>.
     */
    public void setIsVerbose(Boolean value) {
        set(27, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.is_verbose</code>.
     */
    public Boolean getIsVerbose() {
        // is_verbose in slot 27 and is_quiet in slot 28 are independent slots, so setting both to
        // true is not rejected here.
        return (Boolean) get(27);
    }

    /**
     * Setter for <code>adbm.logical_backup_config.is_quiet</code>.
     */
    public void setIsQuiet(Boolean value) {
        set(28, value);
    }

    /**
     * Getter for <code>adbm.logical_backup_config.is_quiet</code>.
     */
    public Boolean getIsQuiet() {
        return (Boolean) get(28);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // Narrows the inherited key to a one-column record holding an Integer. store(), update()
        // and delete() match the row by it.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached LogicalBackupConfigRecord
     */
    public LogicalBackupConfigRecord() {
        // Creates an empty, unattached record bound to the table definition. Every slot starts as
        // null and unchanged, and the record must be attached to a Configuration before it is
        // stored.
        super(LogicalBackupConfig.LOGICAL_BACKUP_CONFIG);
    }

    /**
     * Create a detached, initialised LogicalBackupConfigRecord
     */
    public LogicalBackupConfigRecord(Integer id, Integer logicalBackupRepositoryConfigId, Boolean isDataOnly, Boolean isDebug, String[] excludeSchema, String[] excludeTable, String excludeSchemaFile, String excludeTableFile, String[] includeSchema, String[] includeTable, String includeSchemaFile, String includeTableFile, Boolean isIncremental, Boolean isWithoutGlobals, Integer compressionLevel, LogicalBackupCompressionType compressionType, Integer copyQueueSize, Integer jobs, Boolean isLeafPartitionData, Boolean isMetadataOnly, Boolean isNoCompression, Boolean isNoInherits, Boolean isNoHistory, String pluginConfig, Boolean isSingleDataFile, Boolean isWithStats, Boolean isMultiFormatBackups, Boolean isVerbose, Boolean isQuiet) {
        // The 29 parameters follow slot order 0 to 28, and many adjacent ones share a type, such
        // as runs of Boolean. Swapping two arguments still compiles and silently stores them in
        // the wrong columns.
        super(LogicalBackupConfig.LOGICAL_BACKUP_CONFIG);

        setId(id);
        setLogicalBackupRepositoryConfigId(logicalBackupRepositoryConfigId);
        setIsDataOnly(isDataOnly);
        setIsDebug(isDebug);
        setExcludeSchema(excludeSchema);
        setExcludeTable(excludeTable);
        setExcludeSchemaFile(excludeSchemaFile);
        setExcludeTableFile(excludeTableFile);
        setIncludeSchema(includeSchema);
        setIncludeTable(includeTable);
        setIncludeSchemaFile(includeSchemaFile);
        setIncludeTableFile(includeTableFile);
        setIsIncremental(isIncremental);
        setIsWithoutGlobals(isWithoutGlobals);
        setCompressionLevel(compressionLevel);
        setCompressionType(compressionType);
        setCopyQueueSize(copyQueueSize);
        setJobs(jobs);
        setIsLeafPartitionData(isLeafPartitionData);
        setIsMetadataOnly(isMetadataOnly);
        setIsNoCompression(isNoCompression);
        setIsNoInherits(isNoInherits);
        setIsNoHistory(isNoHistory);
        setPluginConfig(pluginConfig);
        setIsSingleDataFile(isSingleDataFile);
        setIsWithStats(isWithStats);
        setIsMultiFormatBackups(isMultiFormatBackups);
        setIsVerbose(isVerbose);
        setIsQuiet(isQuiet);
        // After the setters flag all 29 slots as changed, this clears the flag on slots holding
        // null in columns declared NOT NULL. An INSERT then omits those columns so the database
        // can supply their values.
        resetChangedOnNotNull();
    }
}
