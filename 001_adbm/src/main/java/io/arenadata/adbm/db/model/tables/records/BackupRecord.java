/*
 * Holds one row of the backup table as a typed, mutable jOOQ record whose fifteen values sit at
 * fixed storage indexes 0 to 14. The named setters and getters are the only code that touches
 * those indexes. Every positional accessor (fieldN, componentN, valueN) and the bulk values method
 * route through them, so position N in the Record15 view is always index N-1 in storage. Because
 * the class extends UpdatableRecordImpl and key exposes a single UUID primary key, a record
 * attached to a configuration can be stored, refreshed or deleted by that key. Both constructors
 * bind the record to the Backup.BACKUP table definition.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.BackupStatus;
import io.arenadata.adbm.db.model.enums.BackupType;
import io.arenadata.adbm.db.model.tables.Backup;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.JSON;
import org.jooq.Record1;
import org.jooq.Record15;
import org.jooq.Row15;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The Record15 type arguments list the column types in storage order. They must stay in step with
 * the indexes used by the setters and with the field order of Backup.BACKUP; otherwise the casts
 * in the getters fail at run time with ClassCastException.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class BackupRecord extends UpdatableRecordImpl<BackupRecord> implements Record15<UUID, Integer, String, BackupType, Integer, UUID, BackupStatus, LocalDateTime, LocalDateTime, JSON, Boolean, JSON, Long, Long, LocalDateTime> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>backup.guid</code>.
     */
    public void setGuid(UUID value) {
        set(0, value);
    }

    /**
     * Getter for <code>backup.guid</code>.
     */
    public UUID getGuid() {
        // The cast relies on index 0 holding the guid column. On a new record that was never set,
        // get returns null, as it does for a null column value.
        return (UUID) get(0);
    }

    /**
     * Setter for <code>backup.cluster_id</code>.
     */
    public void setClusterId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>backup.cluster_id</code>.
     */
    public Integer getClusterId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>backup.name</code>.
     */
    public void setName(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>backup.name</code>.
     */
    public String getName() {
        return (String) get(2);
    }

    /**
     * Setter for <code>backup.backup_type</code>.
     */
    public void setBackupType(BackupType value) {
        set(3, value);
    }

    /**
     * Getter for <code>backup.backup_type</code>.
     */
    public BackupType getBackupType() {
        return (BackupType) get(3);
    }

    /**
     * Setter for <code>backup.backup_config_id</code>.
     */
    public void setBackupConfigId(Integer value) {
        set(4, value);
    }

    /**
     * Getter for <code>backup.backup_config_id</code>.
     */
    public Integer getBackupConfigId() {
        return (Integer) get(4);
    }

    /**
     * Setter for <code>backup.action_id</code>.
     */
    public void setActionId(UUID value) {
        set(5, value);
    }

    /**
     * Getter for <code>backup.action_id</code>.
     */
    public UUID getActionId() {
        return (UUID) get(5);
    }

    /**
     * Setter for <code>backup.status</code>.
     */
    public void setStatus(BackupStatus value) {
        set(6, value);
    }

    /**
     * Getter for <code>backup.status</code>.
     */
    public BackupStatus getStatus() {
        return (BackupStatus) get(6);
    }

    /**
     * Setter for <code>backup.start_time</code>.
     */
    public void setStartTime(LocalDateTime value) {
        set(7, value);
    }

    /**
     * Getter for <code>backup.start_time</code>.
     */
    public LocalDateTime getStartTime() {
        return (LocalDateTime) get(7);
    }

    /**
     * Setter for <code>backup.update_time</code>.
     */
    public void setUpdateTime(LocalDateTime value) {
        set(8, value);
    }

    /**
     * Getter for <code>backup.update_time</code>.
     */
    public LocalDateTime getUpdateTime() {
        return (LocalDateTime) get(8);
    }

    /**
     * Setter for <code>backup.metadata</code>.
     */
    public void setMetadata(JSON value) {
        set(9, value);
    }

    /**
     * Getter for <code>backup.metadata</code>.
     */
    public JSON getMetadata() {
        // Returns the JSON wrapper exactly as held; nothing is parsed here, so callers read the
        // raw text through its data() method.
        return (JSON) get(9);
    }

    /**
     * Setter for <code>backup.is_delta</code>.
     */
    public void setIsDelta(Boolean value) {
        set(10, value);
    }

    /**
     * Getter for <code>backup.is_delta</code>.
     */
    public Boolean getIsDelta() {
        // Boxed Boolean, so a null column comes back as null, and unboxing it straight into a
        // boolean throws NullPointerException.
        return (Boolean) get(10);
    }

    /**
     * Setter for <code>backup.progress</code>.
     */
    public void setProgress(JSON value) {
        set(11, value);
    }

    /**
     * Getter for <code>backup.progress</code>.
     */
    public JSON getProgress() {
        return (JSON) get(11);
    }

    /**
     * Setter for <code>backup.db_size</code>.
     */
    public void setDbSize(Long value) {
        set(12, value);
    }

    /**
     * Getter for <code>backup.db_size</code>.
     */
    public Long getDbSize() {
        // Boxed Long like size below; a null database value stays null and must be checked before
        // arithmetic.
        return (Long) get(12);
    }

    /**
     * Setter for <code>backup.size</code>.
     */
    public void setSize(Long value) {
        set(13, value);
    }

    /**
     * Getter for <code>backup.size</code>.
     */
    public Long getSize() {
        return (Long) get(13);
    }

    /**
     * Setter for <code>backup.finish_time</code>.
     */
    public void setFinishTime(LocalDateTime value) {
        set(14, value);
    }

    /**
     * Getter for <code>backup.finish_time</code>.
     */
    public LocalDateTime getFinishTime() {
        return (LocalDateTime) get(14);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<UUID> key() {
        // Narrows the base key to Record1<UUID> because the table's primary key is one UUID
        // column; callers read it with value1() on the returned record.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record15 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row15<UUID, Integer, String, BackupType, Integer, UUID, BackupStatus, LocalDateTime, LocalDateTime, JSON, Boolean, JSON, Long, Long, LocalDateTime> fieldsRow() {
        // Returns the table's fifteen column definitions in storage order, cast to the typed
        // Row15. The cast holds only while Backup.BACKUP has exactly fifteen fields.
        return (Row15) super.fieldsRow();
    }

    @Override
    public Row15<UUID, Integer, String, BackupType, Integer, UUID, BackupStatus, LocalDateTime, LocalDateTime, JSON, Boolean, JSON, Long, Long, LocalDateTime> valuesRow() {
        // Same shape as fieldsRow, but wraps this record's current values, so the record can be
        // used as a row value expression in comparisons or conditions.
        return (Row15) super.valuesRow();
    }

    // Each fieldN returns the column definition for position N, not a value. For example, field7
    // is STATUS, the column that setStatus writes at index 6, so N here is always the setter index
    // plus one.
    public Field<UUID> field1() {
        return Backup.BACKUP.GUID;
    }

    public Field<Integer> field2() {
        return Backup.BACKUP.CLUSTER_ID;
    }

    public Field<String> field3() {
        return Backup.BACKUP.NAME;
    }

    public Field<BackupType> field4() {
        return Backup.BACKUP.BACKUP_TYPE;
    }

    public Field<Integer> field5() {
        return Backup.BACKUP.BACKUP_CONFIG_ID;
    }

    public Field<UUID> field6() {
        return Backup.BACKUP.ACTION_ID;
    }

    public Field<BackupStatus> field7() {
        return Backup.BACKUP.STATUS;
    }

    public Field<LocalDateTime> field8() {
        return Backup.BACKUP.START_TIME;
    }

    public Field<LocalDateTime> field9() {
        return Backup.BACKUP.UPDATE_TIME;
    }

    public Field<JSON> field10() {
        return Backup.BACKUP.METADATA;
    }

    public Field<Boolean> field11() {
        return Backup.BACKUP.IS_DELTA;
    }

    public Field<JSON> field12() {
        return Backup.BACKUP.PROGRESS;
    }

    public Field<Long> field13() {
        return Backup.BACKUP.DB_SIZE;
    }

    public Field<Long> field14() {
        return Backup.BACKUP.SIZE;
    }

    public Field<LocalDateTime> field15() {
        return Backup.BACKUP.FINISH_TIME;
    }

    // componentN and the no-argument valueN methods both return the value at position N by
    // delegating to the named getter; for example, component7 and value7 each yield getStatus(),
    // which reads index 6.
    @Override
    public UUID component1() {
        return getGuid();
    }

    @Override
    public Integer component2() {
        return getClusterId();
    }

    @Override
    public String component3() {
        return getName();
    }

    @Override
    public BackupType component4() {
        return getBackupType();
    }

    @Override
    public Integer component5() {
        return getBackupConfigId();
    }

    @Override
    public UUID component6() {
        return getActionId();
    }

    @Override
    public BackupStatus component7() {
        return getStatus();
    }

    @Override
    public LocalDateTime component8() {
        return getStartTime();
    }

    @Override
    public LocalDateTime component9() {
        return getUpdateTime();
    }

    @Override
    public JSON component10() {
        return getMetadata();
    }

    @Override
    public Boolean component11() {
        return getIsDelta();
    }

    @Override
    public JSON component12() {
        return getProgress();
    }

    @Override
    public Long component13() {
        return getDbSize();
    }

    @Override
    public Long component14() {
        return getSize();
    }

    @Override
    public LocalDateTime component15() {
        return getFinishTime();
    }

    @Override
    public UUID value1() {
        return getGuid();
    }

    @Override
    public Integer value2() {
        return getClusterId();
    }

    @Override
    public String value3() {
        return getName();
    }

    @Override
    public BackupType value4() {
        return getBackupType();
    }

    @Override
    public Integer value5() {
        return getBackupConfigId();
    }

    @Override
    public UUID value6() {
        return getActionId();
    }

    @Override
    public BackupStatus value7() {
        return getStatus();
    }

    @Override
    public LocalDateTime value8() {
        return getStartTime();
    }

    @Override
    public LocalDateTime value9() {
        return getUpdateTime();
    }

    @Override
    public JSON value10() {
        return getMetadata();
    }

    @Override
    public Boolean value11() {
        return getIsDelta();
    }

    @Override
    public JSON value12() {
        return getProgress();
    }

    @Override
    public Long value13() {
        return getDbSize();
    }

    @Override
    public Long value14() {
        return getSize();
    }

    @Override
    public LocalDateTime value15() {
        return getFinishTime();
    }

    // The one-argument valueN methods write position N through the named setter and return this,
    // so calls chain. For example, record.value2(7).value7(s) sets cluster_id to 7 at index 1 and
    // status to s at index 6 in one expression.
    @Override
    public BackupRecord value1(UUID value) {
        setGuid(value);
        return this;
    }

    @Override
    public BackupRecord value2(Integer value) {
        setClusterId(value);
        return this;
    }

    @Override
    public BackupRecord value3(String value) {
        setName(value);
        return this;
    }

    @Override
    public BackupRecord value4(BackupType value) {
        setBackupType(value);
        return this;
    }

    @Override
    public BackupRecord value5(Integer value) {
        setBackupConfigId(value);
        return this;
    }

    @Override
    public BackupRecord value6(UUID value) {
        setActionId(value);
        return this;
    }

    @Override
    public BackupRecord value7(BackupStatus value) {
        setStatus(value);
        return this;
    }

    @Override
    public BackupRecord value8(LocalDateTime value) {
        setStartTime(value);
        return this;
    }

    @Override
    public BackupRecord value9(LocalDateTime value) {
        setUpdateTime(value);
        return this;
    }

    @Override
    public BackupRecord value10(JSON value) {
        setMetadata(value);
        return this;
    }

    @Override
    public BackupRecord value11(Boolean value) {
        setIsDelta(value);
        return this;
    }

    @Override
    public BackupRecord value12(JSON value) {
        setProgress(value);
        return this;
    }

    @Override
    public BackupRecord value13(Long value) {
        setDbSize(value);
        return this;
    }

    @Override
    public BackupRecord value14(Long value) {
        setSize(value);
        return this;
    }

    @Override
    public BackupRecord value15(LocalDateTime value) {
        setFinishTime(value);
        return this;
    }

    // Writes all fifteen positions in order by calling value1 to value15. Every argument is
    // written, nulls included, so a null argument overwrites whatever value the record held at
    // that position.
    @Override
    public BackupRecord values(UUID value1, Integer value2, String value3, BackupType value4, Integer value5, UUID value6, BackupStatus value7, LocalDateTime value8, LocalDateTime value9, JSON value10, Boolean value11, JSON value12, Long value13, Long value14, LocalDateTime value15) {
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        value7(value7);
        value8(value8);
        value9(value9);
        value10(value10);
        value11(value11);
        value12(value12);
        value13(value13);
        value14(value14);
        value15(value15);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached BackupRecord
     */
    public BackupRecord() {
        // Creates an empty record bound to Backup.BACKUP but not attached to any configuration.
        // All values start null, and the record must be attached before store, update or delete
        // can run against the database.
        super(Backup.BACKUP);
    }

    /**
     * Create a detached, initialised BackupRecord
     */
    public BackupRecord(UUID guid, Integer clusterId, String name, BackupType backupType, Integer backupConfigId, UUID actionId, BackupStatus status, LocalDateTime startTime, LocalDateTime updateTime, JSON metadata, Boolean isDelta, JSON progress, Long dbSize, Long size, LocalDateTime finishTime) {
        // Binds the record to the table first, because the setters below resolve their indexes
        // against that table's fields.
        super(Backup.BACKUP);

        // Each setter marks its column as changed; the call at the end of the constructor then
        // clears some of those marks.
        setGuid(guid);
        setClusterId(clusterId);
        setName(name);
        setBackupType(backupType);
        setBackupConfigId(backupConfigId);
        setActionId(actionId);
        setStatus(status);
        setStartTime(startTime);
        setUpdateTime(updateTime);
        setMetadata(metadata);
        setIsDelta(isDelta);
        setProgress(progress);
        setDbSize(dbSize);
        setSize(size);
        setFinishTime(finishTime);
        // Clears the changed flag for columns left null whose data type is declared non-nullable.
        // A later insert then omits those columns and lets the database supply its defaults,
        // instead of sending an explicit null.
        resetChangedOnNotNull();
    }
}
