/*
 * Maps one row of adbm.backup_config onto a mutable jOOQ record of 41 columns, each exposed as a
 * typed getter and setter pair. Every accessor delegates to the inherited positional get and set,
 * so the index in each pair must stay aligned with the field order of the BackupConfig table
 * passed to the constructors. Setters only change in-memory values and mark them changed; nothing
 * reaches the database until the record is attached to a configuration and stored. The
 * all-argument constructor fills indices 0 to 40 in order and then adjusts the changed flags.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.ArchiveMode;
import io.arenadata.adbm.db.model.enums.BackupConfigStatus;
import io.arenadata.adbm.db.model.enums.BufferSize;
import io.arenadata.adbm.db.model.enums.BufferSizeUnit;
import io.arenadata.adbm.db.model.enums.BundleLimitUnit;
import io.arenadata.adbm.db.model.enums.BundleSizeUnit;
import io.arenadata.adbm.db.model.enums.CompressType;
import io.arenadata.adbm.db.model.enums.FastStart;
import io.arenadata.adbm.db.model.enums.LogLevel;
import io.arenadata.adbm.db.model.tables.BackupConfig;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Unlike the five-column records, this class implements no RecordN interface, because jOOQ's typed
 * RecordN interfaces stop at 22 columns and this table has 41. Its columns are therefore reached
 * only through these named accessors, the index-based get and set, or field references on
 * BackupConfig.BACKUP_CONFIG.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class BackupConfigRecord extends UpdatableRecordImpl<BackupConfigRecord> {

    // Fixed serial version for the Serializable contract that jOOQ records carry; changing it
    // makes previously serialized instances unreadable.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>adbm.backup_config.id</code>. Pk
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>adbm.backup_config.id</code>. Pk
     */
    public Integer getId() {
        // Index 0 is the column that key() wraps. On a record built with the no-argument
        // constructor it stays null until set, so unboxing it into an int would throw.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>adbm.backup_config.buffer_size</code>.
     */
    public void setBufferSize(BufferSize value) {
        set(1, value);
    }

    /**
     * Getter for <code>adbm.backup_config.buffer_size</code>.
     */
    public BufferSize getBufferSize() {
        // The cast holds only while the table field at index 1 is typed BufferSize. If the column
        // order in BackupConfig changes without this class changing with it, the cast fails with
        // ClassCastException. The number and its unit live in separate columns, at indices 1 and
        // 2.
        return (BufferSize) get(1);
    }

    /**
     * Setter for <code>adbm.backup_config.buffer_size_unit</code>.
     */
    public void setBufferSizeUnit(BufferSizeUnit value) {
        set(2, value);
    }

    /**
     * Getter for <code>adbm.backup_config.buffer_size_unit</code>.
     */
    public BufferSizeUnit getBufferSizeUnit() {
        return (BufferSizeUnit) get(2);
    }

    /**
     * Setter for <code>adbm.backup_config.compress_type</code>.
     */
    public void setCompressType(CompressType value) {
        set(3, value);
    }

    /**
     * Getter for <code>adbm.backup_config.compress_type</code>.
     */
    public CompressType getCompressType() {
        return (CompressType) get(3);
    }

    /**
     * Setter for <code>adbm.backup_config.compress_level</code>.
     */
    public void setCompressLevel(Integer value) {
        set(4, value);
    }

    /**
     * Getter for <code>adbm.backup_config.compress_level</code>.
     */
    public Integer getCompressLevel() {
        // Index 4 is read independently of the compress type at index 3. No range check happens
        // here, so whatever Integer was set, including null, is returned as given.
        return (Integer) get(4);
    }

    /**
     * Setter for <code>adbm.backup_config.db_timeout</code>.
     */
    public void setDbTimeout(Integer value) {
        set(5, value);
    }

    /**
     * Getter for <code>adbm.backup_config.db_timeout</code>.
     */
    public Integer getDbTimeout() {
        // Indices 5 to 8 hold four separate Integer timeouts with no unit column of their own.
        // Buffer size (1 and 2), bundle size (20 and 21) and bundle limit (22 and 23) each pair a
        // value with a unit enum instead.
        return (Integer) get(5);
    }

    /**
     * Setter for <code>adbm.backup_config.protocol_timeout</code>.
     */
    public void setProtocolTimeout(Integer value) {
        set(6, value);
    }

    /**
     * Getter for <code>adbm.backup_config.protocol_timeout</code>.
     */
    public Integer getProtocolTimeout() {
        return (Integer) get(6);
    }

    /**
     * Setter for <code>adbm.backup_config.io_timeout</code>.
     */
    public void setIoTimeout(Integer value) {
        set(7, value);
    }

    /**
     * Getter for <code>adbm.backup_config.io_timeout</code>.
     */
    public Integer getIoTimeout() {
        return (Integer) get(7);
    }

    /**
     * Setter for <code>adbm.backup_config.job_timeout</code>.
     */
    public void setJobTimeout(Integer value) {
        set(8, value);
    }

    /**
     * Getter for <code>adbm.backup_config.job_timeout</code>.
     */
    public Integer getJobTimeout() {
        return (Integer) get(8);
    }

    /**
     * Setter for <code>adbm.backup_config.process_max</code>.
     */
    public void setProcessMax(Integer value) {
        set(9, value);
    }

    /**
     * Getter for <code>adbm.backup_config.process_max</code>.
     */
    public Integer getProcessMax() {
        // Index 9 is independent of tmp_process_max at index 32, so setting one never changes the
        // other.
        return (Integer) get(9);
    }

    /**
     * Setter for <code>adbm.backup_config.stanza_name</code>. имя кластера СУБД
     */
    public void setStanzaName(String value) {
        set(10, value);
    }

    /**
     * Getter for <code>adbm.backup_config.stanza_name</code>. имя кластера СУБД
     */
    public String getStanzaName() {
        return (String) get(10);
    }

    /**
     * Setter for <code>adbm.backup_config.full_num</code>.
     */
    public void setFullNum(Integer value) {
        set(11, value);
    }

    /**
     * Getter for <code>adbm.backup_config.full_num</code>.
     */
    public Integer getFullNum() {
        return (Integer) get(11);
    }

    /**
     * Setter for <code>adbm.backup_config.diff_num</code>.
     */
    public void setDiffNum(Integer value) {
        set(12, value);
    }

    /**
     * Getter for <code>adbm.backup_config.diff_num</code>.
     */
    public Integer getDiffNum() {
        return (Integer) get(12);
    }

    /**
     * Setter for <code>adbm.backup_config.console_log_level</code>.
     */
    public void setConsoleLogLevel(LogLevel value) {
        set(13, value);
    }

    /**
     * Getter for <code>adbm.backup_config.console_log_level</code>.
     */
    public LogLevel getConsoleLogLevel() {
        // Indices 13 and 14 share the LogLevel type, so passing a level to the wrong setter
        // compiles without complaint; only the index distinguishes them.
        return (LogLevel) get(13);
    }

    /**
     * Setter for <code>adbm.backup_config.file_log_level</code>.
     */
    public void setFileLogLevel(LogLevel value) {
        set(14, value);
    }

    /**
     * Getter for <code>adbm.backup_config.file_log_level</code>.
     */
    public LogLevel getFileLogLevel() {
        return (LogLevel) get(14);
    }

    /**
     * Setter for <code>adbm.backup_config.log_path</code>.
     */
    public void setLogPath(String value) {
        set(15, value);
    }

    /**
     * Getter for <code>adbm.backup_config.log_path</code>.
     */
    public String getLogPath() {
        return (String) get(15);
    }

    /**
     * Setter for <code>adbm.backup_config.fast_start</code>.
     */
    public void setFastStart(FastStart value) {
        set(16, value);
    }

    /**
     * Getter for <code>adbm.backup_config.fast_start</code>.
     */
    public FastStart getFastStart() {
        // Index 16 is an enum rather than a Boolean, unlike the flags at indices 26 and 39, so its
        // possible values come from FastStart.
        return (FastStart) get(16);
    }

    /**
     * Setter for <code>adbm.backup_config.username</code>. пользователь СУБД
     */
    public void setUsername(String value) {
        set(17, value);
    }

    /**
     * Getter for <code>adbm.backup_config.username</code>. пользователь СУБД
     */
    public String getUsername() {
        return (String) get(17);
    }

    /**
     * Setter for <code>adbm.backup_config.create_time</code>.
     */
    public void setCreateTime(LocalDateTime value) {
        set(18, value);
    }

    /**
     * Getter for <code>adbm.backup_config.create_time</code>.
     */
    public LocalDateTime getCreateTime() {
        // Index 18 is a LocalDateTime and carries no zone or offset. Any conversion to an instant
        // has to supply the zone from outside this record.
        return (LocalDateTime) get(18);
    }

    /**
     * Setter for <code>adbm.backup_config.timeline_id</code>.
     */
    public void setTimelineId(Integer value) {
        set(19, value);
    }

    /**
     * Getter for <code>adbm.backup_config.timeline_id</code>.
     */
    public Integer getTimelineId() {
        return (Integer) get(19);
    }

    /**
     * Setter for <code>adbm.backup_config.bundle_size</code>.
     */
    public void setBundleSize(Integer value) {
        set(20, value);
    }

    /**
     * Getter for <code>adbm.backup_config.bundle_size</code>.
     */
    public Integer getBundleSize() {
        // Index 20 is a bare number. It only has a size meaning together with the BundleSizeUnit
        // at index 21, which is set and read separately.
        return (Integer) get(20);
    }

    /**
     * Setter for <code>adbm.backup_config.bundle_size_unit</code>.
     */
    public void setBundleSizeUnit(BundleSizeUnit value) {
        set(21, value);
    }

    /**
     * Getter for <code>adbm.backup_config.bundle_size_unit</code>.
     */
    public BundleSizeUnit getBundleSizeUnit() {
        return (BundleSizeUnit) get(21);
    }

    /**
     * Setter for <code>adbm.backup_config.bundle_limit</code>.
     */
    public void setBundleLimit(Integer value) {
        set(22, value);
    }

    /**
     * Getter for <code>adbm.backup_config.bundle_limit</code>.
     */
    public Integer getBundleLimit() {
        return (Integer) get(22);
    }

    /**
     * Setter for <code>adbm.backup_config.bundle_limit_unit</code>.
     */
    public void setBundleLimitUnit(BundleLimitUnit value) {
        set(23, value);
    }

    /**
     * Getter for <code>adbm.backup_config.bundle_limit_unit</code>.
     */
    public BundleLimitUnit getBundleLimitUnit() {
        return (BundleLimitUnit) get(23);
    }

    /**
     * Setter for <code>adbm.backup_config.status</code>.
     */
    public void setStatus(BackupConfigStatus value) {
        set(24, value);
    }

    /**
     * Getter for <code>adbm.backup_config.status</code>.
     */
    public BackupConfigStatus getStatus() {
        // Index 24 uses BackupConfigStatus, a different enum from the BackupStatus used by
        // BackupHistoryRecord, so values cannot be copied between the two records without mapping.
        return (BackupConfigStatus) get(24);
    }

    /**
     * Setter for <code>adbm.backup_config.repo_hash</code>. Хэш конфигурации
     */
    public void setRepoHash(String value) {
        set(25, value);
    }

    /**
     * Getter for <code>adbm.backup_config.repo_hash</code>. Хэш конфигурации
     */
    public String getRepoHash() {
        return (String) get(25);
    }

    /**
     * Setter for <code>adbm.backup_config.use_block_incremental_backup</code>.
     */
    public void setUseBlockIncrementalBackup(Boolean value) {
        set(26, value);
    }

    /**
     * Getter for <code>adbm.backup_config.use_block_incremental_backup</code>.
     */
    public Boolean getUseBlockIncrementalBackup() {
        // This is a boxed three-state value: TRUE, FALSE or null. A caller testing it directly in
        // a condition must handle null first, or unboxing throws. The same holds for index 39.
        return (Boolean) get(26);
    }

    /**
     * Setter for <code>adbm.backup_config.metadata</code>.
     */
    public void setMetadata(JSONB value) {
        set(27, value);
    }

    /**
     * Getter for <code>adbm.backup_config.metadata</code>.
     */
    public JSONB getMetadata() {
        // Index 27 holds a JSONB wrapper around the JSON text. The text itself is reached through
        // the wrapper's data(), and the getter returns null when the column is unset.
        return (JSONB) get(27);
    }

    /**
     * Setter for <code>adbm.backup_config.primary_count</code>.
     */
    public void setPrimaryCount(Integer value) {
        set(28, value);
    }

    /**
     * Getter for <code>adbm.backup_config.primary_count</code>.
     */
    public Integer getPrimaryCount() {
        return (Integer) get(28);
    }

    /**
     * Setter for <code>adbm.backup_config.total_num</code>.
     */
    public void setTotalNum(Integer value) {
        set(29, value);
    }

    /**
     * Getter for <code>adbm.backup_config.total_num</code>.
     */
    public Integer getTotalNum() {
        return (Integer) get(29);
    }

    /**
     * Setter for <code>adbm.backup_config.tmp_dir</code>.
     */
    public void setTmpDir(String value) {
        set(30, value);
    }

    /**
     * Getter for <code>adbm.backup_config.tmp_dir</code>.
     */
    public String getTmpDir() {
        return (String) get(30);
    }

    /**
     * Setter for <code>adbm.backup_config.tmp_port_base</code>.
     */
    public void setTmpPortBase(Integer value) {
        set(31, value);
    }

    /**
     * Getter for <code>adbm.backup_config.tmp_port_base</code>.
     */
    public Integer getTmpPortBase() {
        return (Integer) get(31);
    }

    /**
     * Setter for <code>adbm.backup_config.tmp_process_max</code>.
     */
    public void setTmpProcessMax(Integer value) {
        set(32, value);
    }

    /**
     * Getter for <code>adbm.backup_config.tmp_process_max</code>.
     */
    public Integer getTmpProcessMax() {
        return (Integer) get(32);
    }

    /**
     * Setter for <code>adbm.backup_config.archive_command</code>.
     */
    public void setArchiveCommand(String value) {
        set(33, value);
    }

    /**
     * Getter for <code>adbm.backup_config.archive_command</code>.
     */
    public String getArchiveCommand() {
        return (String) get(33);
    }

    /**
     * Setter for <code>adbm.backup_config.archive_timeout</code>.
     */
    public void setArchiveTimeout(Integer value) {
        set(34, value);
    }

    /**
     * Getter for <code>adbm.backup_config.archive_timeout</code>.
     */
    public Integer getArchiveTimeout() {
        return (Integer) get(34);
    }

    /**
     * Setter for <code>adbm.backup_config.exclude_path</code>.
     */
    public void setExcludePath(String value) {
        set(35, value);
    }

    /**
     * Getter for <code>adbm.backup_config.exclude_path</code>.
     */
    public String getExcludePath() {
        // Index 35 is a single String. No splitting or path handling happens in this record.
        return (String) get(35);
    }

    /**
     * Setter for <code>adbm.backup_config.action_id</code>.
     */
    public void setActionId(UUID value) {
        set(36, value);
    }

    /**
     * Getter for <code>adbm.backup_config.action_id</code>.
     */
    public UUID getActionId() {
        // Index 36 is a UUID, the same type used by the action_id column at index 4 of the storage
        // and history records.
        return (UUID) get(36);
    }

    /**
     * Setter for <code>adbm.backup_config.version</code>.
     */
    public void setVersion(Integer value) {
        set(37, value);
    }

    /**
     * Getter for <code>adbm.backup_config.version</code>.
     */
    public Integer getVersion() {
        // Index 37 is read and written like any other Integer column by these accessors.
        return (Integer) get(37);
    }

    /**
     * Setter for <code>adbm.backup_config.cluster_id</code>.
     */
    public void setClusterId(Integer value) {
        set(38, value);
    }

    /**
     * Getter for <code>adbm.backup_config.cluster_id</code>.
     */
    public Integer getClusterId() {
        return (Integer) get(38);
    }

    /**
     * Setter for <code>adbm.backup_config.use_checksums</code>.
     */
    public void setUseChecksums(Boolean value) {
        set(39, value);
    }

    /**
     * Getter for <code>adbm.backup_config.use_checksums</code>.
     */
    public Boolean getUseChecksums() {
        return (Boolean) get(39);
    }

    /**
     * Setter for <code>adbm.backup_config.archive_mode</code>.
     */
    public void setArchiveMode(ArchiveMode value) {
        set(40, value);
    }

    /**
     * Getter for <code>adbm.backup_config.archive_mode</code>.
     */
    public ArchiveMode getArchiveMode() {
        // Index 40 is the last column, giving 41 in total. Adding a column means extending this
        // accessor list, the all-argument constructor and its call sequence together.
        return (ArchiveMode) get(40);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // Narrows the inherited key record to Record1. The primary key of this table is one
        // Integer column, the one at index 0, so the result holds the current id value (null if
        // unset).
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached BackupConfigRecord
     */
    public BackupConfigRecord() {
        // Binds the record to BACKUP_CONFIG, which supplies the 41 fields and their order. All
        // values start null and unchanged, and the record starts detached, so store, update or
        // delete need it attached to a configuration first.
        super(BackupConfig.BACKUP_CONFIG);
    }

    /**
     * Create a detached, initialised BackupConfigRecord
     */
    public BackupConfigRecord(Integer id, BufferSize bufferSize, BufferSizeUnit bufferSizeUnit, CompressType compressType, Integer compressLevel, Integer dbTimeout, Integer protocolTimeout, Integer ioTimeout, Integer jobTimeout, Integer processMax, String stanzaName, Integer fullNum, Integer diffNum, LogLevel consoleLogLevel, LogLevel fileLogLevel, String logPath, FastStart fastStart, String username, LocalDateTime createTime, Integer timelineId, Integer bundleSize, BundleSizeUnit bundleSizeUnit, Integer bundleLimit, BundleLimitUnit bundleLimitUnit, BackupConfigStatus status, String repoHash, Boolean useBlockIncrementalBackup, JSONB metadata, Integer primaryCount, Integer totalNum, String tmpDir, Integer tmpPortBase, Integer tmpProcessMax, String archiveCommand, Integer archiveTimeout, String excludePath, UUID actionId, Integer version, Integer clusterId, Boolean useChecksums, ArchiveMode archiveMode) {
        // The table binding must come before any setter, because set(index, value) resolves the
        // index against the field list this call supplies.
        super(BackupConfig.BACKUP_CONFIG);

        // Each argument goes through its own setter in index order 0 to 40, which marks every
        // field as changed, including those passed as null.
        setId(id);
        setBufferSize(bufferSize);
        setBufferSizeUnit(bufferSizeUnit);
        setCompressType(compressType);
        setCompressLevel(compressLevel);
        setDbTimeout(dbTimeout);
        setProtocolTimeout(protocolTimeout);
        setIoTimeout(ioTimeout);
        setJobTimeout(jobTimeout);
        setProcessMax(processMax);
        setStanzaName(stanzaName);
        setFullNum(fullNum);
        setDiffNum(diffNum);
        setConsoleLogLevel(consoleLogLevel);
        setFileLogLevel(fileLogLevel);
        setLogPath(logPath);
        setFastStart(fastStart);
        setUsername(username);
        setCreateTime(createTime);
        setTimelineId(timelineId);
        setBundleSize(bundleSize);
        setBundleSizeUnit(bundleSizeUnit);
        setBundleLimit(bundleLimit);
        setBundleLimitUnit(bundleLimitUnit);
        setStatus(status);
        setRepoHash(repoHash);
        setUseBlockIncrementalBackup(useBlockIncrementalBackup);
        setMetadata(metadata);
        setPrimaryCount(primaryCount);
        setTotalNum(totalNum);
        setTmpDir(tmpDir);
        setTmpPortBase(tmpPortBase);
        setTmpProcessMax(tmpProcessMax);
        setArchiveCommand(archiveCommand);
        setArchiveTimeout(archiveTimeout);
        setExcludePath(excludePath);
        setActionId(actionId);
        setVersion(version);
        setClusterId(clusterId);
        setUseChecksums(useChecksums);
        setArchiveMode(archiveMode);
        // Clears the changed flag on fields that are still null but belong to NOT NULL columns. A
        // later insert then omits them, letting database defaults apply instead of sending
        // explicit NULLs. Fields given non-null values stay marked changed.
        resetChangedOnNotNull();
    }
}
