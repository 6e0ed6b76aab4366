/*
 * Holds one row of the storage_state table as a typed ten-column jOOQ record: a storage id, an
 * availability, four BigInteger space counters, a status, an update time, a free-space value and a
 * usage percentage. The named getters and setters read and write positional slots 0 to 9 through
 * UpdatableRecordImpl's get and set. The Record10 methods fieldN, valueN and componentN map
 * position N to slot N-1, so every view of a column reads the same stored value. Each write marks
 * its column changed, and those flags decide which columns a later insert or update sends.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.AvailabilityStatus;
import io.arenadata.adbm.db.model.enums.StorageStatus;
import io.arenadata.adbm.db.model.tables.StorageState;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record10;
import org.jooq.Row10;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Both constructors bind the record to StorageState.STORAGE_STATE. The warnings are suppressed
 * because the getters cast the untyped result of get, and the key and row overrides cast raw
 * types.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class StorageStateRecord extends UpdatableRecordImpl<StorageStateRecord> implements Record10<Integer, AvailabilityStatus, BigInteger, BigInteger, BigInteger, BigInteger, StorageStatus, LocalDateTime, BigInteger, BigDecimal> {

    // jOOQ records are Serializable, and this fixed version number lets serialized instances be
    // read back while the class layout stays the same.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>storage_state.storage_id</code>.
     */
    public void setStorageId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>storage_state.storage_id</code>.
     */
    public Integer getStorageId() {
        // get returns Object, so each getter casts to its column type. Slot 0 must stay aligned
        // with set(0) in setStorageId and with field1, value1 and component1.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>storage_state.availability</code>.
     */
    public void setAvailability(AvailabilityStatus value) {
        set(1, value);
    }

    /**
     * Getter for <code>storage_state.availability</code>.
     */
    public AvailabilityStatus getAvailability() {
        return (AvailabilityStatus) get(1);
    }

    /**
     * Setter for <code>storage_state.used_space</code>.
     */
    public void setUsedSpace(BigInteger value) {
        set(2, value);
    }

    /**
     * Getter for <code>storage_state.used_space</code>.
     */
    public BigInteger getUsedSpace() {
        // Example: after setUsedSpace(BigInteger.valueOf(500)) stores 500 in slot 2, this getter,
        // value3() and component3() all return 500, because all three read that slot.
        return (BigInteger) get(2);
    }

    /**
     * Setter for <code>storage_state.total_space</code>.
     */
    public void setTotalSpace(BigInteger value) {
        set(3, value);
    }

    /**
     * Getter for <code>storage_state.total_space</code>.
     */
    public BigInteger getTotalSpace() {
        return (BigInteger) get(3);
    }

    /**
     * Setter for <code>storage_state.archive</code>.
     */
    public void setArchive(BigInteger value) {
        set(4, value);
    }

    /**
     * Getter for <code>storage_state.archive</code>.
     */
    public BigInteger getArchive() {
        return (BigInteger) get(4);
    }

    /**
     * Setter for <code>storage_state.backup</code>.
     */
    public void setBackup(BigInteger value) {
        set(5, value);
    }

    /**
     * Getter for <code>storage_state.backup</code>.
     */
    public BigInteger getBackup() {
        return (BigInteger) get(5);
    }

    /**
     * Setter for <code>storage_state.status</code>.
     */
    public void setStatus(StorageStatus value) {
        set(6, value);
    }

    /**
     * Getter for <code>storage_state.status</code>.
     */
    public StorageStatus getStatus() {
        return (StorageStatus) get(6);
    }

    /**
     * Setter for <code>storage_state.update_time</code>.
     */
    public void setUpdateTime(LocalDateTime value) {
        set(7, value);
    }

    /**
     * Getter for <code>storage_state.update_time</code>.
     */
    public LocalDateTime getUpdateTime() {
        return (LocalDateTime) get(7);
    }

    /**
     * Setter for <code>storage_state.free_space</code>.
     */
    public void setFreeSpace(BigInteger value) {
        set(8, value);
    }

    /**
     * Getter for <code>storage_state.free_space</code>.
     */
    public BigInteger getFreeSpace() {
        return (BigInteger) get(8);
    }

    /**
     * Setter for <code>storage_state.usage_percentage</code>.
     */
    public void setUsagePercentage(BigDecimal value) {
        set(9, value);
    }

    /**
     * Getter for <code>storage_state.usage_percentage</code>.
     */
    public BigDecimal getUsagePercentage() {
        // Slot 9 is the last of the ten. usage_percentage is the only BigDecimal column; the other
        // numeric columns except the Integer id are BigInteger.
        return (BigDecimal) get(9);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // UpdatableRecord.key returns a record of the primary key values, which store, refresh and
        // delete use to find the row. The cast to Record1 of Integer relies on a one-column
        // integer key, and storage_id is the only Integer column in this record.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record10 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row10<Integer, AvailabilityStatus, BigInteger, BigInteger, BigInteger, BigInteger, StorageStatus, LocalDateTime, BigInteger, BigDecimal> fieldsRow() {
        // Returns the ten table columns as a typed row expression. Its order matches slots 0 to 9,
        // so the row can be compared against valuesRow or other ten-value rows in a condition.
        return (Row10) super.fieldsRow();
    }

    @Override
    public Row10<Integer, AvailabilityStatus, BigInteger, BigInteger, BigInteger, BigInteger, StorageStatus, LocalDateTime, BigInteger, BigDecimal> valuesRow() {
        // Unlike fieldsRow, this wraps the record's current values rather than the columns. A
        // condition such as fieldsRow().eq(valuesRow()) therefore matches rows equal to this
        // record.
        return (Row10) super.valuesRow();
    }

    public Field<Integer> field1() {
        // field1 to field10 return the STORAGE_STATE column constants. fieldN pairs with slot N-1
        // of get and set, so reordering columns means changing both sides together.
        return StorageState.STORAGE_STATE.STORAGE_ID;
    }

    public Field<AvailabilityStatus> field2() {
        return StorageState.STORAGE_STATE.AVAILABILITY;
    }

    public Field<BigInteger> field3() {
        return StorageState.STORAGE_STATE.USED_SPACE;
    }

    public Field<BigInteger> field4() {
        return StorageState.STORAGE_STATE.TOTAL_SPACE;
    }

    public Field<BigInteger> field5() {
        return StorageState.STORAGE_STATE.ARCHIVE;
    }

    public Field<BigInteger> field6() {
        return StorageState.STORAGE_STATE.BACKUP;
    }

    public Field<StorageStatus> field7() {
        return StorageState.STORAGE_STATE.STATUS;
    }

    public Field<LocalDateTime> field8() {
        return StorageState.STORAGE_STATE.UPDATE_TIME;
    }

    public Field<BigInteger> field9() {
        return StorageState.STORAGE_STATE.FREE_SPACE;
    }

    public Field<BigDecimal> field10() {
        return StorageState.STORAGE_STATE.USAGE_PERCENTAGE;
    }

    @Override
    public Integer component1() {
        // componentN and valueN both delegate to the named getters, so they cannot disagree with
        // getStorageId and the other accessors.
        return getStorageId();
    }

    @Override
    public AvailabilityStatus component2() {
        return getAvailability();
    }

    @Override
    public BigInteger component3() {
        return getUsedSpace();
    }

    @Override
    public BigInteger component4() {
        return getTotalSpace();
    }

    @Override
    public BigInteger component5() {
        return getArchive();
    }

    @Override
    public BigInteger component6() {
        return getBackup();
    }

    @Override
    public StorageStatus component7() {
        return getStatus();
    }

    @Override
    public LocalDateTime component8() {
        return getUpdateTime();
    }

    @Override
    public BigInteger component9() {
        return getFreeSpace();
    }

    @Override
    public BigDecimal component10() {
        return getUsagePercentage();
    }

    @Override
    public Integer value1() {
        return getStorageId();
    }

    @Override
    public AvailabilityStatus value2() {
        return getAvailability();
    }

    @Override
    public BigInteger value3() {
        return getUsedSpace();
    }

    @Override
    public BigInteger value4() {
        return getTotalSpace();
    }

    @Override
    public BigInteger value5() {
        return getArchive();
    }

    @Override
    public BigInteger value6() {
        return getBackup();
    }

    @Override
    public StorageStatus value7() {
        return getStatus();
    }

    @Override
    public LocalDateTime value8() {
        return getUpdateTime();
    }

    @Override
    public BigInteger value9() {
        return getFreeSpace();
    }

    @Override
    public BigDecimal value10() {
        return getUsagePercentage();
    }

    @Override
    public StorageStateRecord value1(Integer value) {
        setStorageId(value);
        // Each one-argument valueN writes through the matching setter and returns this, so calls
        // can be chained, for example record.value1(5).value7(status).
        return this;
    }

    @Override
    public StorageStateRecord value2(AvailabilityStatus value) {
        setAvailability(value);
        return this;
    }

    @Override
    public StorageStateRecord value3(BigInteger value) {
        setUsedSpace(value);
        return this;
    }

    @Override
    public StorageStateRecord value4(BigInteger value) {
        setTotalSpace(value);
        return this;
    }

    @Override
    public StorageStateRecord value5(BigInteger value) {
        setArchive(value);
        return this;
    }

    @Override
    public StorageStateRecord value6(BigInteger value) {
        setBackup(value);
        return this;
    }

    @Override
    public StorageStateRecord value7(StorageStatus value) {
        setStatus(value);
        return this;
    }

    @Override
    public StorageStateRecord value8(LocalDateTime value) {
        setUpdateTime(value);
        return this;
    }

    @Override
    public StorageStateRecord value9(BigInteger value) {
        setFreeSpace(value);
        return this;
    }

    @Override
    public StorageStateRecord value10(BigDecimal value) {
        setUsagePercentage(value);
        return this;
    }

    @Override
    public StorageStateRecord values(Integer value1, AvailabilityStatus value2, BigInteger value3, BigInteger value4, BigInteger value5, BigInteger value6, StorageStatus value7, LocalDateTime value8, BigInteger value9, BigDecimal value10) {
        // Assigns all ten columns in order through value1 to value10, so every column is marked
        // changed, including those set to null. Unlike the initialising constructor, this does not
        // call resetChangedOnNotNull, so a later insert includes all ten columns.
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
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached StorageStateRecord
     */
    public StorageStateRecord() {
        // The record is detached: it has no configuration until it is attached or fetched through
        // a DSLContext. All ten slots start as null with no changed flags.
        super(StorageState.STORAGE_STATE);
    }

    /**
     * Create a detached, initialised StorageStateRecord
     */
    public StorageStateRecord(Integer storageId, AvailabilityStatus availability, BigInteger usedSpace, BigInteger totalSpace, BigInteger archive, BigInteger backup, StorageStatus status, LocalDateTime updateTime, BigInteger freeSpace, BigDecimal usagePercentage) {
        super(StorageState.STORAGE_STATE);

        setStorageId(storageId);
        setAvailability(availability);
        setUsedSpace(usedSpace);
        setTotalSpace(totalSpace);
        setArchive(archive);
        setBackup(backup);
        setStatus(status);
        setUpdateTime(updateTime);
        setFreeSpace(freeSpace);
        setUsagePercentage(usagePercentage);
        // Each setter above has marked its column changed. resetChangedOnNotNull then clears the
        // flag on columns that hold null but are declared NOT NULL, so an insert leaves them out
        // and the database can apply its defaults. Example: if availability is passed as null and
        // that column is NOT NULL, the insert omits availability, while the nine other columns
        // stay flagged.
        resetChangedOnNotNull();
    }
}
