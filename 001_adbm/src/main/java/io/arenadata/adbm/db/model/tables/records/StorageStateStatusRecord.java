/*
 * Holds one row of the storage_state_status table as a typed four-column jOOQ record: a storage
 * id, a status, and a minimum and a maximum capacity. The named accessors read and write
 * positional slots 0 to 3, and the Record4 methods map position N to slot N-1, so all views of a
 * column share one value. The primary key spans two columns, so storage id and status together
 * identify a row. Writes mark columns changed, and those flags drive what a later store sends.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.StorageStatus;
import io.arenadata.adbm.db.model.tables.StorageStateStatus;

import org.jooq.Field;
import org.jooq.Record2;
import org.jooq.Record4;
import org.jooq.Row4;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Both constructors bind the record to StorageStateStatus.STORAGE_STATE_STATUS. Suppressing
 * warnings covers the casts from get and the raw-type casts in the key and row overrides.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class StorageStateStatusRecord extends UpdatableRecordImpl<StorageStateStatusRecord> implements Record4<Integer, StorageStatus, Integer, Integer> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>storage_state_status.storage_id</code>.
     */
    public void setStorageId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>storage_state_status.storage_id</code>.
     */
    public Integer getStorageId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>storage_state_status.status</code>.
     */
    public void setStatus(StorageStatus value) {
        set(1, value);
    }

    /**
     * Getter for <code>storage_state_status.status</code>.
     */
    public StorageStatus getStatus() {
        // Slot 1 holds the status, which is also the second part of the primary key returned by
        // key().
        return (StorageStatus) get(1);
    }

    /**
     * Setter for <code>storage_state_status.min_capacity</code>.
     */
    public void setMinCapacity(Integer value) {
        set(2, value);
    }

    /**
     * Getter for <code>storage_state_status.min_capacity</code>.
     */
    public Integer getMinCapacity() {
        // Example: new StorageStateStatusRecord(3, status, 10, 80) puts 10 in slot 2 and 80 in
        // slot 3. getMinCapacity() and value3() then return 10, and getMaxCapacity() and value4()
        // return 80.
        return (Integer) get(2);
    }

    /**
     * Setter for <code>storage_state_status.max_capacity</code>.
     */
    public void setMaxCapacity(Integer value) {
        set(3, value);
    }

    /**
     * Getter for <code>storage_state_status.max_capacity</code>.
     */
    public Integer getMaxCapacity() {
        return (Integer) get(3);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record2<Integer, StorageStatus> key() {
        // The cast to Record2 of Integer and StorageStatus relies on the primary key being those
        // two column types in that order. Store, refresh and delete match the row on both values,
        // not on storage id alone.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Record4 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row4<Integer, StorageStatus, Integer, Integer> fieldsRow() {
        // Returns the four table columns as a typed row expression in slot order, for use in
        // row-value conditions.
        return (Row4) super.fieldsRow();
    }

    @Override
    public Row4<Integer, StorageStatus, Integer, Integer> valuesRow() {
        // Wraps the record's current values rather than the columns. Comparing it with fieldsRow
        // matches a row equal to this record.
        return (Row4) super.valuesRow();
    }

    public Field<Integer> field1() {
        // fieldN returns the column constant for slot N-1; keep this numbering in step with the
        // getters and setters.
        return StorageStateStatus.STORAGE_STATE_STATUS.STORAGE_ID;
    }

    public Field<StorageStatus> field2() {
        return StorageStateStatus.STORAGE_STATE_STATUS.STATUS;
    }

    public Field<Integer> field3() {
        return StorageStateStatus.STORAGE_STATE_STATUS.MIN_CAPACITY;
    }

    public Field<Integer> field4() {
        return StorageStateStatus.STORAGE_STATE_STATUS.MAX_CAPACITY;
    }

    @Override
    public Integer component1() {
        // componentN and valueN delegate to the named getters, so all three read the same slot.
        return getStorageId();
    }

    @Override
    public StorageStatus component2() {
        return getStatus();
    }

    @Override
    public Integer component3() {
        return getMinCapacity();
    }

    @Override
    public Integer component4() {
        return getMaxCapacity();
    }

    @Override
    public Integer value1() {
        return getStorageId();
    }

    @Override
    public StorageStatus value2() {
        return getStatus();
    }

    @Override
    public Integer value3() {
        return getMinCapacity();
    }

    @Override
    public Integer value4() {
        return getMaxCapacity();
    }

    @Override
    public StorageStateStatusRecord value1(Integer value) {
        setStorageId(value);
        // Each one-argument valueN writes through the matching setter and returns this, so calls
        // can be chained.
        return this;
    }

    @Override
    public StorageStateStatusRecord value2(StorageStatus value) {
        setStatus(value);
        return this;
    }

    @Override
    public StorageStateStatusRecord value3(Integer value) {
        setMinCapacity(value);
        return this;
    }

    @Override
    public StorageStateStatusRecord value4(Integer value) {
        setMaxCapacity(value);
        return this;
    }

    @Override
    public StorageStateStatusRecord values(Integer value1, StorageStatus value2, Integer value3, Integer value4) {
        // Sets all four columns in order, marking each one changed even when it is null. Unlike
        // the initialising constructor, this does not call resetChangedOnNotNull.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached StorageStateStatusRecord
     */
    public StorageStateStatusRecord() {
        // Creates a detached record with every slot null and no changed flags. It needs a
        // configuration, through attaching or fetching, before it can be stored.
        super(StorageStateStatus.STORAGE_STATE_STATUS);
    }

    /**
     * Create a detached, initialised StorageStateStatusRecord
     */
    public StorageStateStatusRecord(Integer storageId, StorageStatus status, Integer minCapacity, Integer maxCapacity) {
        super(StorageStateStatus.STORAGE_STATE_STATUS);

        setStorageId(storageId);
        setStatus(status);
        setMinCapacity(minCapacity);
        setMaxCapacity(maxCapacity);
        // Clears the changed flag on any column left null whose type is NOT NULL, so an insert
        // omits that column instead of sending an explicit null.
        resetChangedOnNotNull();
    }
}
