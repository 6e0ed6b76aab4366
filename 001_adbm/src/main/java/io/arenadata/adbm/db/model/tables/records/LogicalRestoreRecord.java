/*
 * Holds one row of the logical restore table as a mutable jOOQ record with thirty-three columns.
 * They are an id, integer and UUID references, a cluster id, start and update timestamps, a status
 * enum, and many boolean, string, array and integer options. Each named setter writes and each
 * getter reads one fixed slot by index, from 0 for the id to 32 for the last flag, so the index
 * sequence must stay aligned with the table's column order. Unlike the storage configuration
 * record, it exposes no positional RecordN interface, so columns are reached only through these
 * accessors or the generic base methods.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.LogicalRestoreStatus;
import io.arenadata.adbm.db.model.tables.LogicalRestore;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Extends only the updatable record base, with no typed positional row. Positional access goes
 * through the base methods, which return untyped values.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class LogicalRestoreRecord extends UpdatableRecordImpl<LogicalRestoreRecord> {

    private static final long serialVersionUID = 1L;

    // Slot 0. Every setter below follows the same one-slot pattern and also marks its slot changed
    // for later stores.
    public void setId(Integer value) {
        set(0, value);
    }

    
    public Integer getId() {
        return (Integer) get(0);
    }

    public void setLogicalBackupConfigId(Integer value) {
        set(1, value);
    }

    
    public Integer getLogicalBackupConfigId() {
        return (Integer) get(1);
    }

    public void setLogicalBackupId(Integer value) {
        set(2, value);
    }

    
    public Integer getLogicalBackupId() {
        return (Integer) get(2);
    }

    // Slot 3 holds a UUID object, so the getter's cast expects that type rather than a string
    // form.
    public void setActionId(UUID value) {
        set(3, value);
    }

    
    public UUID getActionId() {
        return (UUID) get(3);
    }

    public void setClusterId(Integer value) {
        set(4, value);
    }

    
    public Integer getClusterId() {
        return (Integer) get(4);
    }

    // The timestamps are LocalDateTime, with no zone or offset, so the values carry whatever local
    // time the caller supplied.
    public void setStartTime(LocalDateTime value) {
        set(5, value);
    }

    
    public LocalDateTime getStartTime() {
        return (LocalDateTime) get(5);
    }

    public void setUpdateTime(LocalDateTime value) {
        set(6, value);
    }

    
    public LocalDateTime getUpdateTime() {
        return (LocalDateTime) get(6);
    }

    // Slot 7 holds the status as the enum type itself; the getter's cast relies on values being
    // written as that enum.
    public void setStatus(LogicalRestoreStatus value) {
        set(7, value);
    }

    
    public LogicalRestoreStatus getStatus() {
        return (LogicalRestoreStatus) get(7);
    }

    public void setCopyQueueSize(Integer value) {
        set(8, value);
    }

    
    public Integer getCopyQueueSize() {
        return (Integer) get(8);
    }

    public void setIsCreateDb(Boolean value) {
        set(9, value);
    }

    
    public Boolean getIsCreateDb() {
        return (Boolean) get(9);
    }

    // Schema and table filters come in two forms: String arrays in slots 10 and 11, and single
    // Strings in slots 12 and 13. The record imposes no rule on using one form or both.
    public void setExcludeSchema(String[] value) {
        set(10, value);
    }

    
    public String[] getExcludeSchema() {
        return (String[]) get(10);
    }

    public void setExcludeTable(String[] value) {
        set(11, value);
    }

    
    public String[] getExcludeTable() {
        return (String[]) get(11);
    }

    public void setExcludeSchemaFile(String value) {
        set(12, value);
    }

    
    public String getExcludeSchemaFile() {
        return (String) get(12);
    }

    public void setExcludeTableFile(String value) {
        set(13, value);
    }

    
    public String getExcludeTableFile() {
        return (String) get(13);
    }

    // The include filters mirror the exclude ones at slots 14 to 17, arrays first and then single
    // strings.
    public void setIncludeSchema(String[] value) {
        set(14, value);
    }

    
    public String[] getIncludeSchema() {
        return (String[]) get(14);
    }

    public void setIncludeTable(String[] value) {
        set(15, value);
    }

    
    public String[] getIncludeTable() {
        return (String[]) get(15);
    }

    public void setIncludeSchemaFile(String value) {
        set(16, value);
    }

    
    public String getIncludeSchemaFile() {
        return (String) get(16);
    }

    public void setIncludeTableFile(String value) {
        set(17, value);
    }

    
    public String getIncludeTableFile() {
        return (String) get(17);
    }

    // The flags are boxed Booleans, so each has three states. Null differs from false and, through
    // the initialising constructor, leaves the column unmarked.
    public void setIsTruncateTable(Boolean value) {
        set(18, value);
    }

    
    public Boolean getIsTruncateTable() {
        return (Boolean) get(18);
    }

    public void setRedirectSchema(String value) {
        set(19, value);
    }

    
    public String getRedirectSchema() {
        return (String) get(19);
    }

    public void setIsResizeCluster(Boolean value) {
        set(20, value);
    }

    
    public Boolean getIsResizeCluster() {
        return (Boolean) get(20);
    }

    public void setIsDataOnly(Boolean value) {
        set(21, value);
    }

    
    public Boolean getIsDataOnly() {
        return (Boolean) get(21);
    }

    public void setIsMetadataOnly(Boolean value) {
        set(22, value);
    }

    
    public Boolean getIsMetadataOnly() {
        return (Boolean) get(22);
    }

    public void setIsIncremental(Boolean value) {
        set(23, value);
    }

    
    public Boolean getIsIncremental() {
        return (Boolean) get(23);
    }

    // Slot 24 accepts any Integer, including zero, negatives or null; no bounds are enforced here.
    public void setJobs(Integer value) {
        set(24, value);
    }

    
    public Integer getJobs() {
        return (Integer) get(24);
    }

    public void setIsOnErrorContinue(Boolean value) {
        set(25, value);
    }

    
    public Boolean getIsOnErrorContinue() {
        return (Boolean) get(25);
    }

    // Slot 26 is stored as a single String, with no parsing at this level.
    public void setPluginConfig(String value) {
        set(26, value);
    }

    
    public String getPluginConfig() {
        return (String) get(26);
    }

    public void setRedirectDb(String value) {
        set(27, value);
    }

    
    public String getRedirectDb() {
        return (String) get(27);
    }

    public void setIsWithGlobals(Boolean value) {
        set(28, value);
    }

    
    public Boolean getIsWithGlobals() {
        return (Boolean) get(28);
    }

    public void setIsWithStats(Boolean value) {
        set(29, value);
    }

    
    public Boolean getIsWithStats() {
        return (Boolean) get(29);
    }

    public void setIsRunAnalyze(Boolean value) {
        set(30, value);
    }

    
    public Boolean getIsRunAnalyze() {
        return (Boolean) get(30);
    }

    public void setIsVerbose(Boolean value) {
        set(31, value);
    }

    
    public Boolean getIsVerbose() {
        return (Boolean) get(31);
    }

    // Slot 32 is the last column. A new column would take slot 33 and need a matching setter,
    // getter and constructor change.
    public void setIsQuiet(Boolean value) {
        set(32, value);
    }

    
    public Boolean getIsQuiet() {
        return (Boolean) get(32);
    }

    
    // Narrows the base primary key to a one-column integer key, which the base record uses to find
    // the row for updates and deletes.
    @Override
    public Record1<Integer> key() {
        return (Record1) super.key();
    }

    
    /**
     * Create a detached LogicalRestoreRecord
     */
    public LogicalRestoreRecord() {
        // Creates an empty detached record for the logical restore table, with all thirty-three
        // slots null.
        super(LogicalRestore.LOGICAL_RESTORE);
    }

    
    /**
     * Create a detached, initialised LogicalRestoreRecord
     */
    public LogicalRestoreRecord(Integer id, Integer logicalBackupConfigId, Integer logicalBackupId, UUID actionId, Integer clusterId, LocalDateTime startTime, LocalDateTime updateTime, LogicalRestoreStatus status, Integer copyQueueSize, Boolean isCreateDb, String[] excludeSchema, String[] excludeTable, String excludeSchemaFile, String excludeTableFile, String[] includeSchema, String[] includeTable, String includeSchemaFile, String includeTableFile, Boolean isTruncateTable, String redirectSchema, Boolean isResizeCluster, Boolean isDataOnly, Boolean isMetadataOnly, Boolean isIncremental, Integer jobs, Boolean isOnErrorContinue, String pluginConfig, String redirectDb, Boolean isWithGlobals, Boolean isWithStats, Boolean isRunAnalyze, Boolean isVerbose, Boolean isQuiet) {
        // Writes all slots from the arguments in column order. The long parameter list must keep
        // that same order, because swapping two arguments of the same type would compile but store
        // the values in the wrong columns.
        super(LogicalRestore.LOGICAL_RESTORE);

        setId(id);
        setLogicalBackupConfigId(logicalBackupConfigId);
        setLogicalBackupId(logicalBackupId);
        setActionId(actionId);
        setClusterId(clusterId);
        setStartTime(startTime);
        setUpdateTime(updateTime);
        setStatus(status);
        setCopyQueueSize(copyQueueSize);
        setIsCreateDb(isCreateDb);
        setExcludeSchema(excludeSchema);
        setExcludeTable(excludeTable);
        setExcludeSchemaFile(excludeSchemaFile);
        setExcludeTableFile(excludeTableFile);
        setIncludeSchema(includeSchema);
        setIncludeTable(includeTable);
        setIncludeSchemaFile(includeSchemaFile);
        setIncludeTableFile(includeTableFile);
        setIsTruncateTable(isTruncateTable);
        setRedirectSchema(redirectSchema);
        setIsResizeCluster(isResizeCluster);
        setIsDataOnly(isDataOnly);
        setIsMetadataOnly(isMetadataOnly);
        setIsIncremental(isIncremental);
        setJobs(jobs);
        setIsOnErrorContinue(isOnErrorContinue);
        setPluginConfig(pluginConfig);
        setRedirectDb(redirectDb);
        setIsWithGlobals(isWithGlobals);
        setIsWithStats(isWithStats);
        setIsRunAnalyze(isRunAnalyze);
        setIsVerbose(isVerbose);
        setIsQuiet(isQuiet);
        // Clears change flags on null slots. For example, a row built with a null id and a null
        // start time marks neither column changed, so a following insert leaves both out.
        resetChangedOnNotNull();
    }
}
