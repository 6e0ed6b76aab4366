/*
 * Holds one row of the stream_history table as a typed four-column jOOQ record: two Integer ids, a
 * stream status and a start time. The named accessors use positional slots 0 to 3, and the Record4
 * methods map position N to slot N-1, so every view of a column reads the same value. Writes
 * through setters, valueN or values mark columns changed, and that set of flags decides what a
 * later insert or update writes.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.StreamStatus;
import io.arenadata.adbm.db.model.tables.StreamHistory;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record4;
import org.jooq.Row4;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Both constructors bind the record to StreamHistory.STREAM_HISTORY. The suppressed warnings cover
 * the casts from the untyped get and the raw-type casts in the key and row overrides.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class StreamHistoryRecord extends UpdatableRecordImpl<StreamHistoryRecord> implements Record4<Integer, Integer, StreamStatus, LocalDateTime> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>stream_history.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>stream_history.id</code>.
     */
    public Integer getId() {
        // get returns Object, so the getter casts. Slot 0 here must match set(0) in setId and
        // position 1 in field1, value1 and component1.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>stream_history.stream_id</code>.
     */
    public void setStreamId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>stream_history.stream_id</code>.
     */
    public Integer getStreamId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>stream_history.status</code>.
     */
    public void setStatus(StreamStatus value) {
        set(2, value);
    }

    /**
     * Getter for <code>stream_history.status</code>.
     */
    public StreamStatus getStatus() {
        return (StreamStatus) get(2);
    }

    /**
     * Setter for <code>stream_history.start_time</code>.
     */
    public void setStartTime(LocalDateTime value) {
        set(3, value);
    }

    /**
     * Getter for <code>stream_history.start_time</code>.
     */
    public LocalDateTime getStartTime() {
        // start_time is the only LocalDateTime column and sits in the last slot, 3.
        return (LocalDateTime) get(3);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The cast to Record1 of Integer relies on a single-column integer primary key. Store,
        // refresh and delete locate the row by that key's value.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record4 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row4<Integer, Integer, StreamStatus, LocalDateTime> fieldsRow() {
        // Returns the four table columns as a typed row expression in slot order.
        return (Row4) super.fieldsRow();
    }

    @Override
    public Row4<Integer, Integer, StreamStatus, LocalDateTime> valuesRow() {
        // Wraps the current values instead of the columns. A condition such as
        // fieldsRow().eq(valuesRow()) matches a row equal to this record.
        return (Row4) super.valuesRow();
    }

    public Field<Integer> field1() {
        // fieldN returns the STREAM_HISTORY column for slot N-1.
        return StreamHistory.STREAM_HISTORY.ID;
    }

    public Field<Integer> field2() {
        return StreamHistory.STREAM_HISTORY.STREAM_ID;
    }

    public Field<StreamStatus> field3() {
        return StreamHistory.STREAM_HISTORY.STATUS;
    }

    public Field<LocalDateTime> field4() {
        return StreamHistory.STREAM_HISTORY.START_TIME;
    }

    @Override
    public Integer component1() {
        // componentN and valueN delegate to the named getters, so they cannot return different
        // values for the same column.
        return getId();
    }

    @Override
    public Integer component2() {
        return getStreamId();
    }

    @Override
    public StreamStatus component3() {
        return getStatus();
    }

    @Override
    public LocalDateTime component4() {
        return getStartTime();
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
    public StreamStatus value3() {
        return getStatus();
    }

    @Override
    public LocalDateTime value4() {
        return getStartTime();
    }

    @Override
    public StreamHistoryRecord value1(Integer value) {
        setId(value);
        // Each one-argument valueN writes through its setter and returns this, allowing chained
        // calls.
        return this;
    }

    @Override
    public StreamHistoryRecord value2(Integer value) {
        setStreamId(value);
        return this;
    }

    @Override
    public StreamHistoryRecord value3(StreamStatus value) {
        setStatus(value);
        return this;
    }

    @Override
    public StreamHistoryRecord value4(LocalDateTime value) {
        setStartTime(value);
        return this;
    }

    @Override
    public StreamHistoryRecord values(Integer value1, Integer value2, StreamStatus value3, LocalDateTime value4) {
        // Example: values(1, 7, status, time) calls value1 to value4 in turn, putting 1 in slot 0,
        // 7 in slot 1, then the status and the time. All four columns end up marked changed,
        // because resetChangedOnNotNull is not called here.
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
     * Create a detached StreamHistoryRecord
     */
    public StreamHistoryRecord() {
        // Creates a detached record with null slots and no changed flags. It must be attached or
        // fetched through a DSLContext before store can run.
        super(StreamHistory.STREAM_HISTORY);
    }

    /**
     * Create a detached, initialised StreamHistoryRecord
     */
    public StreamHistoryRecord(Integer id, Integer streamId, StreamStatus status, LocalDateTime startTime) {
        super(StreamHistory.STREAM_HISTORY);

        setId(id);
        setStreamId(streamId);
        setStatus(status);
        setStartTime(startTime);
        // After the four setters flag their columns, this clears the flag on any column holding
        // null whose type is NOT NULL. An insert then omits that column so a database default can
        // apply.
        resetChangedOnNotNull();
    }
}
