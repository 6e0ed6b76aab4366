/*
 * Holds one row of adbm.restore_target_time: a restore id in slot 0 and a LocalDateTime in slot 1.
 * Both are read and written through the typed getters and setters, which all the Record2 accessors
 * call. The pair is the primary key, so jOOQ locates a row by both the id and the exact time.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.RestoreTargetTime;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record2;
import org.jooq.Row2;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Row of <code>adbm.restore_target_time</code>: the point in time a restore targets.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class RestoreTargetTimeRecord extends UpdatableRecordImpl<RestoreTargetTimeRecord> implements Record2<Integer, LocalDateTime> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>adbm.restore_target_time.restore_id</code>.
     */
    public void setRestoreId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>adbm.restore_target_time.restore_id</code>.
     */
    public Integer getRestoreId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>adbm.restore_target_time.time</code>.
     */
    public void setTime(LocalDateTime value) {
        set(1, value);
    }

    /**
     * Getter for <code>adbm.restore_target_time.time</code>.
     */
    public LocalDateTime getTime() {
        // LocalDateTime carries no zone or offset, so the value is stored and read back as a
        // wall-clock time; callers decide which zone it refers to.
        return (LocalDateTime) get(1);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record2<Integer, LocalDateTime> key() {
        // Both columns form the key. Setting a different time on a fetched record and storing it
        // makes jOOQ insert a new row rather than change the old one.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Record2 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row2<Integer, LocalDateTime> fieldsRow() {
        return (Row2) super.fieldsRow();
    }

    @Override
    public Row2<Integer, LocalDateTime> valuesRow() {
        return (Row2) super.valuesRow();
    }

    // field1 is slot 0 (restore_id) and field2 is slot 1 (time).
    @Override
    public Field<Integer> field1() {
        return RestoreTargetTime.RESTORE_TARGET_TIME.RESTORE_ID;
    }

    @Override
    public Field<LocalDateTime> field2() {
        return RestoreTargetTime.RESTORE_TARGET_TIME.TIME;
    }

    @Override
    public Integer component1() {
        return getRestoreId();
    }

    @Override
    public LocalDateTime component2() {
        return getTime();
    }

    @Override
    public Integer value1() {
        return getRestoreId();
    }

    @Override
    public LocalDateTime value2() {
        return getTime();
    }

    @Override
    public RestoreTargetTimeRecord value1(Integer value) {
        setRestoreId(value);
        return this;
    }

    @Override
    public RestoreTargetTimeRecord value2(LocalDateTime value) {
        setTime(value);
        return this;
    }

    // Sets both values through the setters in column order, marking each changed, and returns
    // this.
    @Override
    public RestoreTargetTimeRecord values(Integer value1, LocalDateTime value2) {
        value1(value1);
        value2(value2);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached RestoreTargetTimeRecord
     */
    public RestoreTargetTimeRecord() {
        super(RestoreTargetTime.RESTORE_TARGET_TIME);
    }

    /**
     * Create a detached, initialised RestoreTargetTimeRecord
     */
    public RestoreTargetTimeRecord(Integer restoreId, LocalDateTime time) {
        super(RestoreTargetTime.RESTORE_TARGET_TIME);

        setRestoreId(restoreId);
        setTime(time);
        // Clears the changed mark of a NOT NULL column passed as null, so an insert omits that
        // column rather than sending null.
        resetChangedOnNotNull();
    }
}
