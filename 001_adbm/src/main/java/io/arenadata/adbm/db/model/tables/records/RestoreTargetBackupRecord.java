/*
 * Holds one row of adbm.restore_target_backup, pairing a restore id in slot 0 with a backup UUID
 * in slot 1. The Record2 accessors go through the two typed getters and setters. Both columns
 * together form the key that jOOQ uses to find the row again.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.RestoreTargetBackup;

import java.util.UUID;

import org.jooq.Field;
import org.jooq.Record2;
import org.jooq.Row2;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Row of <code>adbm.restore_target_backup</code>: the backup a restore targets.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class RestoreTargetBackupRecord extends UpdatableRecordImpl<RestoreTargetBackupRecord> implements Record2<Integer, UUID> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>adbm.restore_target_backup.restore_id</code>.
     */
    public void setRestoreId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>adbm.restore_target_backup.restore_id</code>.
     */
    public Integer getRestoreId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>adbm.restore_target_backup.backup_id</code>.
     */
    public void setBackupId(UUID value) {
        set(1, value);
    }

    /**
     * Getter for <code>adbm.restore_target_backup.backup_id</code>.
     */
    public UUID getBackupId() {
        return (UUID) get(1);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record2<Integer, UUID> key() {
        // The primary key spans both columns, so the whole record is its own key. If either value
        // is changed and the record is stored, jOOQ treats it as a new row and inserts it rather
        // than updating the old one.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Record2 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row2<Integer, UUID> fieldsRow() {
        return (Row2) super.fieldsRow();
    }

    @Override
    public Row2<Integer, UUID> valuesRow() {
        return (Row2) super.valuesRow();
    }

    // field1 is slot 0 (restore_id) and field2 is slot 1 (backup_id); this order must match the
    // indexes the setters use.
    @Override
    public Field<Integer> field1() {
        return RestoreTargetBackup.RESTORE_TARGET_BACKUP.RESTORE_ID;
    }

    @Override
    public Field<UUID> field2() {
        return RestoreTargetBackup.RESTORE_TARGET_BACKUP.BACKUP_ID;
    }

    @Override
    public Integer component1() {
        return getRestoreId();
    }

    @Override
    public UUID component2() {
        return getBackupId();
    }

    @Override
    public Integer value1() {
        return getRestoreId();
    }

    @Override
    public UUID value2() {
        return getBackupId();
    }

    @Override
    public RestoreTargetBackupRecord value1(Integer value) {
        setRestoreId(value);
        return this;
    }

    @Override
    public RestoreTargetBackupRecord value2(UUID value) {
        setBackupId(value);
        return this;
    }

    // Sets restore_id and then backup_id through the setters, marking both changed, and returns
    // this for chaining.
    @Override
    public RestoreTargetBackupRecord values(Integer value1, UUID value2) {
        value1(value1);
        value2(value2);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached RestoreTargetBackupRecord
     */
    public RestoreTargetBackupRecord() {
        // Detached and empty: both values are null and unchanged until set.
        super(RestoreTargetBackup.RESTORE_TARGET_BACKUP);
    }

    /**
     * Create a detached, initialised RestoreTargetBackupRecord
     */
    public RestoreTargetBackupRecord(Integer restoreId, UUID backupId) {
        super(RestoreTargetBackup.RESTORE_TARGET_BACKUP);

        setRestoreId(restoreId);
        setBackupId(backupId);
        // Clears the changed mark of a NOT NULL column passed as null, so an insert omits that
        // column instead of sending null.
        resetChangedOnNotNull();
    }
}
