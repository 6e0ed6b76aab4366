/*
 * Holds one row of the stream_log table as a typed eight-column jOOQ record: three Integer ids, a
 * log status, an rp name and three timestamps. The named getters and setters use positional slots
 * 0 to 7, and the Record8 methods fieldN, valueN and componentN map position N to slot N-1, so all
 * views of a column share one value. Every write marks its column changed, and the initialising
 * constructor then clears the flags on null NOT NULL columns so an insert can leave them to
 * defaults. A single-column integer primary key identifies the row for update, refresh and delete.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.StreamLogStatus;
import io.arenadata.adbm.db.model.tables.StreamLog;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record8;
import org.jooq.Row8;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Both constructors bind the record to StreamLog.STREAM_LOG. Warnings are suppressed for the casts
 * from get and the raw-type casts in the key and row overrides.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class StreamLogRecord extends UpdatableRecordImpl<StreamLogRecord> implements Record8<Integer, Integer, Integer, StreamLogStatus, String, LocalDateTime, LocalDateTime, LocalDateTime> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>stream_log.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>stream_log.id</code>.
     */
    public Integer getId() {
        // get returns Object, so each getter casts to its column type. Slot 0 must stay aligned
        // with set(0) and with field1, value1 and component1.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>stream_log.stream_id</code>.
     */
    public void setStreamId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>stream_log.stream_id</code>.
     */
    public Integer getStreamId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>stream_log.rp_id</code>.
     */
    public void setRpId(Integer value) {
        set(2, value);
    }

    /**
     * Getter for <code>stream_log.rp_id</code>.
     */
    public Integer getRpId() {
        // Slots 0, 1 and 2 are all Integer, so passing values to values() or the constructor in
        // the wrong order compiles without error. Only the parameter position decides which column
        // receives which number.
        return (Integer) get(2);
    }

    /**
     * Setter for <code>stream_log.status</code>.
     */
    public void setStatus(StreamLogStatus value) {
        set(3, value);
    }

    /**
     * Getter for <code>stream_log.status</code>.
     */
    public StreamLogStatus getStatus() {
        return (StreamLogStatus) get(3);
    }

    /**
     * Setter for <code>stream_log.rp_name</code>.
     */
    public void setRpName(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>stream_log.rp_name</code>.
     */
    public String getRpName() {
        // rp_name is the only String column; it is kept in slot 4 and is separate from the Integer
        // rp_id in slot 2.
        return (String) get(4);
    }

    /**
     * Setter for <code>stream_log.rp_time</code>.
     */
    public void setRpTime(LocalDateTime value) {
        set(5, value);
    }

    /**
     * Getter for <code>stream_log.rp_time</code>.
     */
    public LocalDateTime getRpTime() {
        return (LocalDateTime) get(5);
    }

    /**
     * Setter for <code>stream_log.recovery_start</code>.
     */
    public void setRecoveryStart(LocalDateTime value) {
        set(6, value);
    }

    /**
     * Getter for <code>stream_log.recovery_start</code>.
     */
    public LocalDateTime getRecoveryStart() {
        // Example: after setRecoveryStart(t1) and setRecoveryFinish(t2), slots 6 and 7 hold t1 and
        // t2. value7() and component7() then return t1, and value8() and component8() return t2.
        // The two timestamps are stored independently, and nothing here relates one to the other.
        return (LocalDateTime) get(6);
    }

    /**
     * Setter for <code>stream_log.recovery_finish</code>.
     */
    public void setRecoveryFinish(LocalDateTime value) {
        set(7, value);
    }

    /**
     * Getter for <code>stream_log.recovery_finish</code>.
     */
    public LocalDateTime getRecoveryFinish() {
        return (LocalDateTime) get(7);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The cast to Record1 of Integer relies on a one-column integer primary key. Three columns
        // are Integer, so the key's column comes from the table definition, not from this record.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record8 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row8<Integer, Integer, Integer, StreamLogStatus, String, LocalDateTime, LocalDateTime, LocalDateTime> fieldsRow() {
        // Returns the eight table columns as a typed row expression in slot order 0 to 7.
        return (Row8) super.fieldsRow();
    }

    @Override
    public Row8<Integer, Integer, Integer, StreamLogStatus, String, LocalDateTime, LocalDateTime, LocalDateTime> valuesRow() {
        // Wraps the record's current values rather than the columns. Comparing it with fieldsRow
        // matches a row equal to this record.
        return (Row8) super.valuesRow();
    }

    public Field<Integer> field1() {
        // field1 to field8 return the STREAM_LOG column constants. fieldN pairs with slot N-1, so
        // a reorder must change both the field methods and the slot indexes.
        return StreamLog.STREAM_LOG.ID;
    }

    public Field<Integer> field2() {
        return StreamLog.STREAM_LOG.STREAM_ID;
    }

    public Field<Integer> field3() {
        return StreamLog.STREAM_LOG.RP_ID;
    }

    public Field<StreamLogStatus> field4() {
        return StreamLog.STREAM_LOG.STATUS;
    }

    public Field<String> field5() {
        return StreamLog.STREAM_LOG.RP_NAME;
    }

    public Field<LocalDateTime> field6() {
        return StreamLog.STREAM_LOG.RP_TIME;
    }

    public Field<LocalDateTime> field7() {
        return StreamLog.STREAM_LOG.RECOVERY_START;
    }

    public Field<LocalDateTime> field8() {
        return StreamLog.STREAM_LOG.RECOVERY_FINISH;
    }

    @Override
    public Integer component1() {
        // componentN and valueN delegate to the named getters, so all accessors for a column read
        // one slot.
        return getId();
    }

    @Override
    public Integer component2() {
        return getStreamId();
    }

    @Override
    public Integer component3() {
        return getRpId();
    }

    @Override
    public StreamLogStatus component4() {
        return getStatus();
    }

    @Override
    public String component5() {
        return getRpName();
    }

    @Override
    public LocalDateTime component6() {
        return getRpTime();
    }

    @Override
    public LocalDateTime component7() {
        return getRecoveryStart();
    }

    @Override
    public LocalDateTime component8() {
        return getRecoveryFinish();
    }

    @Override
    public Integer value1() {
        return getId();
    }

    @Override
    public Integer value2() {
        return getStreamId();
    }

    @Override
    public Integer value3() {
        return getRpId();
    }

    @Override
    public StreamLogStatus value4() {
        return getStatus();
    }

    @Override
    public String value5() {
        return getRpName();
    }

    @Override
    public LocalDateTime value6() {
        return getRpTime();
    }

    @Override
    public LocalDateTime value7() {
        return getRecoveryStart();
    }

    @Override
    public LocalDateTime value8() {
        return getRecoveryFinish();
    }

    @Override
    public StreamLogRecord value1(Integer value) {
        setId(value);
        // Each one-argument valueN writes through the matching setter and returns this, so calls
        // can be chained, for example record.value4(status).value8(time).
        return this;
    }

    @Override
    public StreamLogRecord value2(Integer value) {
        setStreamId(value);
        return this;
    }

    @Override
    public StreamLogRecord value3(Integer value) {
        setRpId(value);
        return this;
    }

    @Override
    public StreamLogRecord value4(StreamLogStatus value) {
        setStatus(value);
        return this;
    }

    @Override
    public StreamLogRecord value5(String value) {
        setRpName(value);
        return this;
    }

    @Override
    public StreamLogRecord value6(LocalDateTime value) {
        setRpTime(value);
        return this;
    }

    @Override
    public StreamLogRecord value7(LocalDateTime value) {
        setRecoveryStart(value);
        return this;
    }

    @Override
    public StreamLogRecord value8(LocalDateTime value) {
        setRecoveryFinish(value);
        return this;
    }

    @Override
    public StreamLogRecord values(Integer value1, Integer value2, Integer value3, StreamLogStatus value4, String value5, LocalDateTime value6, LocalDateTime value7, LocalDateTime value8) {
        // Assigns all eight columns in order through value1 to value8, marking every one changed,
        // including nulls. This does not call resetChangedOnNotNull, so a later insert sends all
        // eight columns.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        value7(value7);
        value8(value8);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached StreamLogRecord
     */
    public StreamLogRecord() {
        // Creates a detached record with every slot null and no changed flags. It must be attached
        // to a configuration, or come from a fetch, before it can be stored.
        super(StreamLog.STREAM_LOG);
    }

    /**
     * Create a detached, initialised StreamLogRecord
     */
    public StreamLogRecord(Integer id, Integer streamId, Integer rpId, StreamLogStatus status, String rpName, LocalDateTime rpTime, LocalDateTime recoveryStart, LocalDateTime recoveryFinish) {
        super(StreamLog.STREAM_LOG);

        setId(id);
        setStreamId(streamId);
        setRpId(rpId);
        setStatus(status);
        setRpName(rpName);
        setRpTime(rpTime);
        setRecoveryStart(recoveryStart);
        setRecoveryFinish(recoveryFinish);
        // The eight setters above flag every column. This call clears the flag on columns that
        // hold null but are declared NOT NULL. Example: if id is passed as null and its column is
        // NOT NULL, an insert omits id so the database can fill it, while the columns holding
        // values stay flagged.
        resetChangedOnNotNull();
    }
}
