/*
 * Holds one row of adbm.restore_target_rp, linking a restore id in slot 0 to a restore point id in
 * slot 1, both Integers. It extends TableRecordImpl rather than UpdatableRecordImpl and has no
 * key(). jOOQ can therefore insert such a record, but has no key by which to update, delete or
 * refresh it, so changes to an existing row must go through explicit queries.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.RestoreTargetRp;

import org.jooq.Field;
import org.jooq.Record2;
import org.jooq.Row2;
import org.jooq.impl.TableRecordImpl;

/**
 * Row of <code>adbm.restore_target_rp</code>: the restore point a restore targets.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class RestoreTargetRpRecord extends TableRecordImpl<RestoreTargetRpRecord> implements Record2<Integer, Integer> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>adbm.restore_target_rp.restore_id</code>.
     */
    public void setRestoreId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>adbm.restore_target_rp.restore_id</code>.
     */
    public Integer getRestoreId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>adbm.restore_target_rp.restore_point_id</code>.
     */
    public void setRestorePointId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>adbm.restore_target_rp.restore_point_id</code>.
     */
    public Integer getRestorePointId() {
        // Both columns are Integer, so swapping index 0 and 1 in a setter or getter would compile
        // and silently exchange the restore id and the restore point id.
        return (Integer) get(1);
    }

    // -------------------------------------------------------------------------
    // Record2 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row2<Integer, Integer> fieldsRow() {
        return (Row2) super.fieldsRow();
    }

    @Override
    public Row2<Integer, Integer> valuesRow() {
        return (Row2) super.valuesRow();
    }

    // field1 and field2 name slot 0 and slot 1, in that order.
    @Override
    public Field<Integer> field1() {
        return RestoreTargetRp.RESTORE_TARGET_RP.RESTORE_ID;
    }

    @Override
    public Field<Integer> field2() {
        return RestoreTargetRp.RESTORE_TARGET_RP.RESTORE_POINT_ID;
    }

    @Override
    public Integer component1() {
        return getRestoreId();
    }

    @Override
    public Integer component2() {
        return getRestorePointId();
    }

    @Override
    public Integer value1() {
        return getRestoreId();
    }

    @Override
    public Integer value2() {
        return getRestorePointId();
    }

    @Override
    public RestoreTargetRpRecord value1(Integer value) {
        setRestoreId(value);
        return this;
    }

    @Override
    public RestoreTargetRpRecord value2(Integer value) {
        setRestorePointId(value);
        return this;
    }

    // Writes both values through the setters, each of which marks its column changed, and returns
    // this for chaining.
    @Override
    public RestoreTargetRpRecord values(Integer value1, Integer value2) {
        value1(value1);
        value2(value2);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached RestoreTargetRpRecord
     */
    public RestoreTargetRpRecord() {
        // Detached and empty; it must be attached to a configuration before it can be inserted.
        super(RestoreTargetRp.RESTORE_TARGET_RP);
    }

    /**
     * Create a detached, initialised RestoreTargetRpRecord
     */
    public RestoreTargetRpRecord(Integer restoreId, Integer restorePointId) {
        super(RestoreTargetRp.RESTORE_TARGET_RP);

        setRestoreId(restoreId);
        setRestorePointId(restorePointId);
        // Clears the changed mark again for a NOT NULL column given null, so an insert leaves that
        // column to the database.
        resetChangedOnNotNull();
    }
}
