/*
 * Maps one row of a logical-backup table into a jOOQ updatable record, using one positional slot
 * for each of 41 columns, numbered 0 to 40. Each typed setter writes a slot through set(index,
 * value), which also marks that column as changed. Each getter reads the same slot back through
 * get(index) and casts it. The no-argument constructor leaves every slot empty for a later fetch
 * or fill. The all-values constructor runs every setter in slot order and then clears selected
 * changed flags, so the new record can be stored without first being loaded.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.LogicalBackupCompressionType;
import io.arenadata.adbm.db.model.enums.LogicalBackupStatus;
import io.arenadata.adbm.db.model.enums.LogicalBackupType;
import io.arenadata.adbm.db.model.tables.LogicalBackup;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jooq.JSON;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Bound to the LogicalBackup.LOGICAL_BACKUP table by both constructors; the slot numbers used
 * below must follow that table's column order exactly.
 */
public class LogicalBackupRecord extends UpdatableRecordImpl<LogicalBackupRecord> {
    private static final long serialVersionUID = 1L;

    /**
     * Slot 0 holds the single-column primary key that key() exposes.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        // Each getter casts an untyped slot value, so an index that points at a column of another
        // Java type fails with ClassCastException on read rather than at compile time.
        return (Integer) get(0);
    }

    public void setLogicalBackupConfigId(Integer value) {
        set(1, value);
    }

    public Integer getLogicalBackupConfigId() {
        // Slot 1 links the run to a logical backup configuration, the same kind of id that
        // LogicalClusterConfigRecord keeps in its slot 1.
        return (Integer) get(1);
    }

    public void setActionId(UUID value) {
        set(2, value);
    }

    public UUID getActionId() {
        // Returns null until a UUID has been set or fetched; nothing here generates one.
        return (UUID) get(2);
    }

    public void setClusterId(Integer value) {
        set(3, value);
    }

    public Integer getClusterId() {
        return (Integer) get(3);
    }

    public void setName(String value) {
        set(4, value);
    }

    public String getName() {
        // Slot 4; plain text with no length or format check at this level, so any constraint is
        // enforced only by the database on store.
        return (String) get(4);
    }

    public void setDatabase(String value) {
        set(5, value);
    }

    public String getDatabase() {
        return (String) get(5);
    }

    public void setStartTime(LocalDateTime value) {
        set(6, value);
    }

    public LocalDateTime getStartTime() {
        // Slots 6 and 7 are LocalDateTime with no zone, so comparing them with zoned times needs
        // an explicit zone.
        return (LocalDateTime) get(6);
    }

    public void setUpdateTime(LocalDateTime value) {
        set(7, value);
    }

    public LocalDateTime getUpdateTime() {
        return (LocalDateTime) get(7);
    }

    public void setStatus(LogicalBackupStatus value) {
        set(8, value);
    }

    public LogicalBackupStatus getStatus() {
        // Slot 8, the ninth column, is mapped to the LogicalBackupStatus enum; a stored value with
        // no matching constant cannot be held here.
        return (LogicalBackupStatus) get(8);
    }

    public void setType(LogicalBackupType value) {
        set(9, value);
    }

    public LogicalBackupType getType() {
        return (LogicalBackupType) get(9);
    }

    public void setTopology(JSON value) {
        set(10, value);
    }

    public JSON getTopology() {
        // Slot 10 keeps the JSON wrapper as is, so callers parse the document themselves.
        return (JSON) get(10);
    }

    public void setVersion(String value) {
        set(11, value);
    }

    public String getVersion() {
        return (String) get(11);
    }

    public void setIsDataOnly(Boolean value) {
        set(12, value);
    }

    public Boolean getIsDataOnly() {
        // All Boolean flags use the boxed type, so a getter can return null and unboxing into a
        // boolean without a check throws NullPointerException.
        return (Boolean) get(12);
    }

    public void setIsDebug(Boolean value) {
        set(13, value);
    }

    public Boolean getIsDebug() {
        return (Boolean) get(13);
    }

    public void setExcludeSchema(String[] value) {
        set(14, value);
    }

    public String[] getExcludeSchema() {
        // Slots 14, 15, 18 and 19 hold String arrays as given to the setter; a null slot and an
        // empty array are different values.
        return (String[]) get(14);
    }

    public void setExcludeTable(String[] value) {
        set(15, value);
    }

    public String[] getExcludeTable() {
        return (String[]) get(15);
    }

    public void setExcludeSchemaFile(String value) {
        set(16, value);
    }

    public String getExcludeSchemaFile() {
        // Slots 16, 17, 20 and 21 store a single String each, separate from the array slots beside
        // them.
        return (String) get(16);
    }

    public void setExcludeTableFile(String value) {
        set(17, value);
    }

    public String getExcludeTableFile() {
        return (String) get(17);
    }

    public void setIncludeSchema(String[] value) {
        set(18, value);
    }

    public String[] getIncludeSchema() {
        return (String[]) get(18);
    }

    public void setIncludeTable(String[] value) {
        set(19, value);
    }

    public String[] getIncludeTable() {
        return (String[]) get(19);
    }

    public void setIncludeSchemaFile(String value) {
        set(20, value);
    }

    public String getIncludeSchemaFile() {
        return (String) get(20);
    }

    public void setIncludeTableFile(String value) {
        set(21, value);
    }

    public String getIncludeTableFile() {
        return (String) get(21);
    }

    public void setIsIncremental(Boolean value) {
        set(22, value);
    }

    public Boolean getIsIncremental() {
        return (Boolean) get(22);
    }

    public void setIsWithoutGlobals(Boolean value) {
        set(23, value);
    }

    public Boolean getIsWithoutGlobals() {
        return (Boolean) get(23);
    }

    public void setCompressionLevel(Integer value) {
        set(24, value);
    }

    public Integer getCompressionLevel() {
        // Slot 24 accepts any Integer; no range is checked before store.
        return (Integer) get(24);
    }

    public void setCompressionType(LogicalBackupCompressionType value) {
        set(25, value);
    }

    public LogicalBackupCompressionType getCompressionType() {
        // Slot 25 is an enum, stored apart from the Boolean no-compression flag in slot 30;
        // nothing here keeps the two consistent.
        return (LogicalBackupCompressionType) get(25);
    }

    public void setCopyQueueSize(Integer value) {
        set(26, value);
    }

    public Integer getCopyQueueSize() {
        return (Integer) get(26);
    }

    public void setJobs(Integer value) {
        set(27, value);
    }

    public Integer getJobs() {
        // Slots 26 and 27 are counts passed through unchecked, so zero, negative or null values
        // reach the database as given.
        return (Integer) get(27);
    }

    public void setIsLeafPartitionData(Boolean value) {
        set(28, value);
    }

    public Boolean getIsLeafPartitionData() {
        return (Boolean) get(28);
    }

    public void setIsMetadataOnly(Boolean value) {
        set(29, value);
    }

    public Boolean getIsMetadataOnly() {
        return (Boolean) get(29);
    }

    public void setIsNoCompression(Boolean value) {
        set(30, value);
    }

    public Boolean getIsNoCompression() {
        return (Boolean) get(30);
    }

    public void setIsNoInherits(Boolean value) {
        set(31, value);
    }

    public Boolean getIsNoInherits() {
        return (Boolean) get(31);
    }

    public void setIsNoHistory(Boolean value) {
        set(32, value);
    }

    public Boolean getIsNoHistory() {
        return (Boolean) get(32);
    }

    public void setPluginConfig(String value) {
        set(33, value);
    }

    public String getPluginConfig() {
        // Slot 33 is free text.
        return (String) get(33);
    }

    public void setIsSingleDataFile(Boolean value) {
        set(34, value);
    }

    public Boolean getIsSingleDataFile() {
        return (Boolean) get(34);
    }

    public void setIsWithStats(Boolean value) {
        set(35, value);
    }

    public Boolean getIsWithStats() {
        return (Boolean) get(35);
    }

    public void setIsMultiFormatBackups(Boolean value) {
        set(36, value);
    }

    public Boolean getIsMultiFormatBackups() {
        return (Boolean) get(36);
    }

    public void setReport(String value) {
        set(37, value);
    }

    public String getReport() {
        // Slots 37 and 38 are free text.
        return (String) get(37);
    }

    public void setRepoPath(String value) {
        set(38, value);
    }

    public String getRepoPath() {
        return (String) get(38);
    }

    public void setIsVerbose(Boolean value) {
        set(39, value);
    }

    public Boolean getIsVerbose() {
        return (Boolean) get(39);
    }

    public void setIsQuiet(Boolean value) {
        set(40, value);
    }

    public Boolean getIsQuiet() {
        // Slot 40 is the last one, so this record has 41 slots, numbered 0 to 40.
        return (Boolean) get(40);
    }

    @Override
    public Record1<Integer> key() {
        // The raw cast is sound because the table's key is the one Integer column in slot 0,
        // giving Record1<Integer>.
        return (Record1) super.key();
    }

    public LogicalBackupRecord() {
        // Starts with every slot null and unchanged, ready for a fetch or for setters.
        super(LogicalBackup.LOGICAL_BACKUP);
    }

    public LogicalBackupRecord(Integer id, Integer logicalBackupConfigId, UUID actionId, Integer clusterId, String name, String database, LocalDateTime startTime, LocalDateTime updateTime, LogicalBackupStatus status, LogicalBackupType type, JSON topology, String version, Boolean isDataOnly, Boolean isDebug, String[] excludeSchema, String[] excludeTable, String excludeSchemaFile, String excludeTableFile, String[] includeSchema, String[] includeTable, String includeSchemaFile, String includeTableFile, Boolean isIncremental, Boolean isWithoutGlobals, Integer compressionLevel, LogicalBackupCompressionType compressionType, Integer copyQueueSize, Integer jobs, Boolean isLeafPartitionData, Boolean isMetadataOnly, Boolean isNoCompression, Boolean isNoInherits, Boolean isNoHistory, String pluginConfig, Boolean isSingleDataFile, Boolean isWithStats, Boolean isMultiFormatBackups, String report, String repoPath, Boolean isVerbose, Boolean isQuiet) {
        // Parameters follow slot order 0 to 40, so the 41 arguments must be given in exactly that
        // sequence.
        super(LogicalBackup.LOGICAL_BACKUP);

        // Every setter marks its column as changed, including those given null.
        setId(id);
        setLogicalBackupConfigId(logicalBackupConfigId);
        setActionId(actionId);
        setClusterId(clusterId);
        setName(name);
        setDatabase(database);
        setStartTime(startTime);
        setUpdateTime(updateTime);
        setStatus(status);
        setType(type);
        setTopology(topology);
        setVersion(version);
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
        setReport(report);
        setRepoPath(repoPath);
        setIsVerbose(isVerbose);
        setIsQuiet(isQuiet);
        // Must run after all setters: the base class then clears changed flags on null values in
        // NOT NULL columns, so an insert leaves those to database defaults instead of sending
        // explicit nulls.
        resetChangedOnNotNull();
    }
}
