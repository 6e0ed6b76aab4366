/*
 * Holds one row of the ACTION_PROGRESS table as a jOOQ updatable record whose six columns sit in
 * positional slots 0 to 5. Each typed getter and setter reads or writes one slot through get and
 * set. The Record6 methods fieldN, componentN, valueN and valueN(value) map one-based positions 1
 * to 6 onto the same slots, so generic jOOQ code and typed code see the same data. The key has
 * three values, so store, update and delete find the row by all three together.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.ActionProgress;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.Record3;
import org.jooq.Record6;
import org.jooq.Row6;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ActionProgressRecord extends UpdatableRecordImpl<ActionProgressRecord> implements Record6<UUID, Integer, String, Long, Long, LocalDateTime> {

    private static final long serialVersionUID = 1;

    // Writing through set also marks slot 0 as changed, so a later store or update includes this
    // column.
    public void setActionId(UUID value) {
        set(0, value);
    }

    public UUID getActionId() {
        // The unchecked cast relies on slot 0 holding a UUID; a value of another type put there
        // through the generic record API would throw ClassCastException here rather than at the
        // set.
        return (UUID) get(0);
    }

    public void setSegmentId(Integer value) {
        set(1, value);
    }

    public Integer getSegmentId() {
        return (Integer) get(1);
    }

    public void setRole(String value) {
        set(2, value);
    }

    public String getRole() {
        return (String) get(2);
    }

    // Slots 3 and 4 hold two independent Long counts; no check here ties complete to total, and a
    // null in either unboxes to a NullPointerException if assigned to a long.
    public void setComplete(Long value) {
        set(3, value);
    }

    public Long getComplete() {
        return (Long) get(3);
    }

    public void setTotal(Long value) {
        set(4, value);
    }

    public Long getTotal() {
        return (Long) get(4);
    }

    public void setUpdateTime(LocalDateTime value) {
        set(5, value);
    }

    public LocalDateTime getUpdateTime() {
        return (LocalDateTime) get(5);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record3<UUID, Integer, String> key() {
        // The cast assumes the table's key has exactly three columns typed UUID, Integer, String;
        // super.key() builds it from this record's current values.
        return (Record3) super.key();
    }

    // -------------------------------------------------------------------------
    // Record6 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row6<UUID, Integer, String, Long, Long, LocalDateTime> fieldsRow() {
        // fieldsRow gives the six column references in slot order, while valuesRow below gives the
        // values currently held in those slots.
        return (Row6) super.fieldsRow();
    }

    @Override
    public Row6<UUID, Integer, String, Long, Long, LocalDateTime> valuesRow() {
        return (Row6) super.valuesRow();
    }

    // Positions are one-based here: field1 names the column held in slot 0, and field6 names the
    // column in slot 5.
    public Field<UUID> field1() {
        return ActionProgress.ACTION_PROGRESS.ACTION_ID;
    }

    public Field<Integer> field2() {
        return ActionProgress.ACTION_PROGRESS.SEGMENT_ID;
    }

    public Field<String> field3() {
        return ActionProgress.ACTION_PROGRESS.ROLE;
    }

    public Field<Long> field4() {
        return ActionProgress.ACTION_PROGRESS.COMPLETE;
    }

    public Field<Long> field5() {
        return ActionProgress.ACTION_PROGRESS.TOTAL;
    }

    public Field<LocalDateTime> field6() {
        return ActionProgress.ACTION_PROGRESS.UPDATE_TIME;
    }

    // componentN and valueN read through the same getters, so for any position they always return
    // the same value.
    @Override
    public UUID component1() {
        return getActionId();
    }

    @Override
    public Integer component2() {
        return getSegmentId();
    }

    @Override
    public String component3() {
        return getRole();
    }

    @Override
    public Long component4() {
        return getComplete();
    }

    @Override
    public Long component5() {
        return getTotal();
    }

    @Override
    public LocalDateTime component6() {
        return getUpdateTime();
    }

    @Override
    public UUID value1() {
        return getActionId();
    }

    @Override
    public Integer value2() {
        return getSegmentId();
    }

    @Override
    public String value3() {
        return getRole();
    }

    @Override
    public Long value4() {
        return getComplete();
    }

    @Override
    public Long value5() {
        return getTotal();
    }

    @Override
    public LocalDateTime value6() {
        return getUpdateTime();
    }

    // Each one-argument valueN writes through the matching setter and returns this, so calls can
    // be chained.
    @Override
    public ActionProgressRecord value1(UUID value) {
        setActionId(value);
        return this;
    }

    @Override
    public ActionProgressRecord value2(Integer value) {
        setSegmentId(value);
        return this;
    }

    @Override
    public ActionProgressRecord value3(String value) {
        setRole(value);
        return this;
    }

    @Override
    public ActionProgressRecord value4(Long value) {
        setComplete(value);
        return this;
    }

    @Override
    public ActionProgressRecord value5(Long value) {
        setTotal(value);
        return this;
    }

    @Override
    public ActionProgressRecord value6(LocalDateTime value) {
        setUpdateTime(value);
        return this;
    }

    // Sets all six slots in column order through the valueN setters, marking each as changed.
    @Override
    public ActionProgressRecord values(UUID value1, Integer value2, String value3, Long value4, Long value5, LocalDateTime value6) {
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ActionProgressRecord
     */
    public ActionProgressRecord() {
        // The record has no Configuration yet, so it must be attached before store or refresh can
        // reach the database.
        super(ActionProgress.ACTION_PROGRESS);
    }

    /**
     * Create a detached, initialised ActionProgressRecord
     */
    public ActionProgressRecord(UUID actionId, Integer segmentId, String role, Long complete, Long total, LocalDateTime updateTime) {
        super(ActionProgress.ACTION_PROGRESS);

        setActionId(actionId);
        setSegmentId(segmentId);
        setRole(role);
        setComplete(complete);
        setTotal(total);
        setUpdateTime(updateTime);
        // Clears the changed flag on any column left null whose data type is not nullable. A later
        // insert then omits those columns, so database defaults can apply instead of an explicit
        // null.
        resetChangedOnNotNull();
    }
}
