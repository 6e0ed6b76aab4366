/*
 * Maps one row of adbm.backup_history onto a jOOQ updatable record. The row holds an Integer id, a
 * backup UUID, a BackupStatus, a change timestamp and an action UUID. Named accessors and the
 * Record5 methods (fieldN, valueN, componentN and values) all reach the same indices 0 to 4, with
 * position n in Record5 matching index n-1. The two UUID columns share a type, so they are
 * distinguished only by position and name.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.BackupStatus;
import io.arenadata.adbm.db.model.tables.BackupHistory;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record5;
import org.jooq.Row5;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class BackupHistoryRecord extends UpdatableRecordImpl<BackupHistoryRecord> implements Record5<Integer, UUID, BackupStatus, LocalDateTime, UUID> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>adbm.backup_history.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>adbm.backup_history.id</code>.
     */
    public Integer getId() {
        // Index 0 is the only Integer column and therefore the one that key() returns. It stays
        // null on a freshly built record until set.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>adbm.backup_history.backup_id</code>.
     */
    public void setBackupId(UUID value) {
        set(1, value);
    }

    /**
     * Getter for <code>adbm.backup_history.backup_id</code>.
     */
    public UUID getBackupId() {
        // Index 1 and index 4 are both UUID, so swapping backupId and actionId compiles silently;
        // only position keeps them apart.
        return (UUID) get(1);
    }

    /**
     * Setter for <code>adbm.backup_history.status</code>.
     */
    public void setStatus(BackupStatus value) {
        set(2, value);
    }

    /**
     * Getter for <code>adbm.backup_history.status</code>.
     */
    public BackupStatus getStatus() {
        return (BackupStatus) get(2);
    }

    /**
     * Setter for <code>adbm.backup_history.change_time</code>.
     */
    public void setChangeTime(LocalDateTime value) {
        set(3, value);
    }

    /**
     * Getter for <code>adbm.backup_history.change_time</code>.
     */
    public LocalDateTime getChangeTime() {
        // Index 3 is a LocalDateTime without zone or offset.
        return (LocalDateTime) get(3);
    }

    /**
     * Setter for <code>adbm.backup_history.action_id</code>.
     */
    public void setActionId(UUID value) {
        set(4, value);
    }

    /**
     * Getter for <code>adbm.backup_history.action_id</code>.
     */
    public UUID getActionId() {
        return (UUID) get(4);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // Narrows the inherited key to Record1. The single Integer column is id, so the result
        // holds its current value.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record5 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row5<Integer, UUID, BackupStatus, LocalDateTime, UUID> fieldsRow() {
        // Returns the five table fields in index order as a typed Row5.
        return (Row5) super.fieldsRow();
    }

    @Override
    public Row5<Integer, UUID, BackupStatus, LocalDateTime, UUID> valuesRow() {
        // Returns the current values as a typed Row5, with null for unset positions.
        return (Row5) super.valuesRow();
    }

    public Field<Integer> field1() {
        // Returns the static table field, identical for every instance.
        return BackupHistory.BACKUP_HISTORY.ID;
    }

    public Field<UUID> field2() {
        return BackupHistory.BACKUP_HISTORY.BACKUP_ID;
    }

    public Field<BackupStatus> field3() {
        return BackupHistory.BACKUP_HISTORY.STATUS;
    }

    public Field<LocalDateTime> field4() {
        return BackupHistory.BACKUP_HISTORY.CHANGE_TIME;
    }

    public Field<UUID> field5() {
        return BackupHistory.BACKUP_HISTORY.ACTION_ID;
    }

    @Override
    public Integer component1() {
        // The componentN methods mirror valueN and read through the named getters.
        return getId();
    }

    @Override
    public UUID component2() {
        return getBackupId();
    }

    @Override
    public BackupStatus component3() {
        return getStatus();
    }

    @Override
    public LocalDateTime component4() {
        return getChangeTime();
    }

    @Override
    public UUID component5() {
        return getActionId();
    }

    @Override
    public Integer value1() {
        return getId();
    }

    @Override
    public UUID value2() {
        return getBackupId();
    }

    @Override
    public BackupStatus value3() {
        return getStatus();
    }

    @Override
    public LocalDateTime value4() {
        return getChangeTime();
    }

    @Override
    public UUID value5() {
        return getActionId();
    }

    @Override
    public BackupHistoryRecord value1(Integer value) {
        setId(value);
        // Returning this allows chaining, for example value3(status).value4(time) on the same
        // instance.
        return this;
    }

    @Override
    public BackupHistoryRecord value2(UUID value) {
        setBackupId(value);
        return this;
    }

    @Override
    public BackupHistoryRecord value3(BackupStatus value) {
        setStatus(value);
        return this;
    }

    @Override
    public BackupHistoryRecord value4(LocalDateTime value) {
        setChangeTime(value);
        return this;
    }

    @Override
    public BackupHistoryRecord value5(UUID value) {
        setActionId(value);
        return this;
    }

    @Override
    public BackupHistoryRecord values(Integer value1, UUID value2, BackupStatus value3, LocalDateTime value4, UUID value5) {
        // Applies the five values in index order through the single setters. Null arguments
        // overwrite current values and are marked changed.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached BackupHistoryRecord
     */
    public BackupHistoryRecord() {
        // Binds to BACKUP_HISTORY with every value null and unchanged. The record starts detached.
        super(BackupHistory.BACKUP_HISTORY);
    }

    /**
     * Create a detached, initialised BackupHistoryRecord
     */
    public BackupHistoryRecord(Integer id, UUID backupId, BackupStatus status, LocalDateTime changeTime, UUID actionId) {
        super(BackupHistory.BACKUP_HISTORY);

        // The setters mark all five fields changed, in index order, before the flags are adjusted
        // below.
        setId(id);
        setBackupId(backupId);
        setStatus(status);
        setChangeTime(changeTime);
        setActionId(actionId);
        // Clears the changed flag on fields left null in NOT NULL columns. An insert then omits
        // them and the database can fill defaults, for example an id left null here.
        resetChangedOnNotNull();
    }
}
