/*
 * Holds one row of the ACTION table as a jOOQ updatable record with seventeen positional slots, 0
 * to 16. The typed getters and setters are thin wrappers over get and set on those slots. The
 * Record17 methods fieldN, componentN, valueN and valueN(value) expose the same slots by one-based
 * position, so generic row code and typed code stay in step. The key is the single UUID in slot 0,
 * so store, update and delete locate the row by id alone.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.ActionOrigin;
import io.arenadata.adbm.db.model.enums.ActionStatus;
import io.arenadata.adbm.db.model.tables.Action;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record17;
import org.jooq.Row17;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ActionRecord extends UpdatableRecordImpl<ActionRecord> implements Record17<UUID, UUID, String, ActionStatus, LocalDateTime, LocalDateTime, String, Integer, String, String, String, Integer, UUID, String, ActionOrigin, BigDecimal, String> {

    private static final long serialVersionUID = 1;

    // Slot 0 is the key column. Changing it on a fetched record makes a later store insert a new
    // row rather than update the old one, because jOOQ treats a changed key as a new record.
    public void setId(UUID value) {
        set(0, value);
    }

    public UUID getId() {
        return (UUID) get(0);
    }

    // Slot 1 also holds a UUID. The record itself places no link or check between it and id.
    public void setParentId(UUID value) {
        set(1, value);
    }

    public UUID getParentId() {
        return (UUID) get(1);
    }

    public void setName(String value) {
        set(2, value);
    }

    public String getName() {
        return (String) get(2);
    }

    // Slot 3 holds the ActionStatus enum; jOOQ converts it to and from the database value, so only
    // declared constants can be set from Java.
    public void setStatus(ActionStatus value) {
        set(3, value);
    }

    public ActionStatus getStatus() {
        return (ActionStatus) get(3);
    }

    // Start and update times are LocalDateTime and carry no zone or offset, so their meaning
    // depends on how the column is read and written elsewhere.
    public void setStartTime(LocalDateTime value) {
        set(4, value);
    }

    public LocalDateTime getStartTime() {
        return (LocalDateTime) get(4);
    }

    public void setUpdateTime(LocalDateTime value) {
        set(5, value);
    }

    public LocalDateTime getUpdateTime() {
        return (LocalDateTime) get(5);
    }

    public void setUsername(String value) {
        set(6, value);
    }

    public String getUsername() {
        return (String) get(6);
    }

    // The cluster id is a boxed Integer; a null here throws NullPointerException if it is assigned
    // to an int.
    public void setClusterId(Integer value) {
        set(7, value);
    }

    public Integer getClusterId() {
        return (Integer) get(7);
    }

    public void setLastStep(String value) {
        set(8, value);
    }

    public String getLastStep() {
        return (String) get(8);
    }

    public void setResult(String value) {
        set(9, value);
    }

    public String getResult() {
        return (String) get(9);
    }

    public void setHost(String value) {
        set(10, value);
    }

    public String getHost() {
        return (String) get(10);
    }

    // Slot 11 is position 12 in the Record17 view, so level is read by value12 and component12 as
    // well as here.
    public void setLevel(Integer value) {
        set(11, value);
    }

    public Integer getLevel() {
        return (Integer) get(11);
    }

    // Slot 12 holds a UUID; like parentId, nothing in the record relates it to another row.
    public void setRouteId(UUID value) {
        set(12, value);
    }

    public UUID getRouteId() {
        return (UUID) get(12);
    }

    // Options, result, host and execution tree are plain Strings; the record does not parse or
    // validate their contents.
    public void setStartOptions(String value) {
        set(13, value);
    }

    public String getStartOptions() {
        return (String) get(13);
    }

    // Origin, like status, is an enum, held at slot 14 and position 15.
    public void setOrigin(ActionOrigin value) {
        set(14, value);
    }

    public ActionOrigin getOrigin() {
        return (ActionOrigin) get(14);
    }

    // Progress is a BigDecimal, so its scale is kept as stored. BigDecimal.equals compares scale
    // too, so 1.0 and 1.00 are not equal; compareTo treats them as the same number.
    public void setProgress(BigDecimal value) {
        set(15, value);
    }

    public BigDecimal getProgress() {
        return (BigDecimal) get(15);
    }

    public void setExecutionTree(String value) {
        set(16, value);
    }

    public String getExecutionTree() {
        return (String) get(16);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<UUID> key() {
        // The cast assumes a single-column key typed UUID; super.key() builds it from the current
        // value in slot 0.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record17 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row17<UUID, UUID, String, ActionStatus, LocalDateTime, LocalDateTime, String, Integer, String, String, String, Integer, UUID, String, ActionOrigin, BigDecimal, String> fieldsRow() {
        // fieldsRow returns the seventeen column references in slot order; valuesRow below returns
        // the current values in the same order.
        return (Row17) super.fieldsRow();
    }

    @Override
    public Row17<UUID, UUID, String, ActionStatus, LocalDateTime, LocalDateTime, String, Integer, String, String, String, Integer, UUID, String, ActionOrigin, BigDecimal, String> valuesRow() {
        return (Row17) super.valuesRow();
    }

    // Each fieldN returns the column held in slot N minus 1. For example, field12 returns LEVEL,
    // which getLevel reads from slot 11.
    public Field<UUID> field1() {
        return Action.ACTION.ID;
    }

    public Field<UUID> field2() {
        return Action.ACTION.PARENT_ID;
    }

    public Field<String> field3() {
        return Action.ACTION.NAME;
    }

    public Field<ActionStatus> field4() {
        return Action.ACTION.STATUS;
    }

    public Field<LocalDateTime> field5() {
        return Action.ACTION.START_TIME;
    }

    public Field<LocalDateTime> field6() {
        return Action.ACTION.UPDATE_TIME;
    }

    public Field<String> field7() {
        return Action.ACTION.USERNAME;
    }

    public Field<Integer> field8() {
        return Action.ACTION.CLUSTER_ID;
    }

    public Field<String> field9() {
        return Action.ACTION.LAST_STEP;
    }

    public Field<String> field10() {
        return Action.ACTION.RESULT;
    }

    public Field<String> field11() {
        return Action.ACTION.HOST;
    }

    public Field<Integer> field12() {
        return Action.ACTION.LEVEL;
    }

    public Field<UUID> field13() {
        return Action.ACTION.ROUTE_ID;
    }

    public Field<String> field14() {
        return Action.ACTION.START_OPTIONS;
    }

    public Field<ActionOrigin> field15() {
        return Action.ACTION.ORIGIN;
    }

    public Field<BigDecimal> field16() {
        return Action.ACTION.PROGRESS;
    }

    public Field<String> field17() {
        return Action.ACTION.EXECUTION_TREE;
    }

    // componentN delegates to the same getter as valueN, so the two views of a position always
    // agree.
    @Override
    public UUID component1() {
        return getId();
    }

    @Override
    public UUID component2() {
        return getParentId();
    }

    @Override
    public String component3() {
        return getName();
    }

    @Override
    public ActionStatus component4() {
        return getStatus();
    }

    @Override
    public LocalDateTime component5() {
        return getStartTime();
    }

    @Override
    public LocalDateTime component6() {
        return getUpdateTime();
    }

    @Override
    public String component7() {
        return getUsername();
    }

    @Override
    public Integer component8() {
        return getClusterId();
    }

    @Override
    public String component9() {
        return getLastStep();
    }

    @Override
    public String component10() {
        return getResult();
    }

    @Override
    public String component11() {
        return getHost();
    }

    @Override
    public Integer component12() {
        return getLevel();
    }

    @Override
    public UUID component13() {
        return getRouteId();
    }

    @Override
    public String component14() {
        return getStartOptions();
    }

    @Override
    public ActionOrigin component15() {
        return getOrigin();
    }

    @Override
    public BigDecimal component16() {
        return getProgress();
    }

    @Override
    public String component17() {
        return getExecutionTree();
    }

    @Override
    public UUID value1() {
        return getId();
    }

    @Override
    public UUID value2() {
        return getParentId();
    }

    @Override
    public String value3() {
        return getName();
    }

    @Override
    public ActionStatus value4() {
        return getStatus();
    }

    @Override
    public LocalDateTime value5() {
        return getStartTime();
    }

    @Override
    public LocalDateTime value6() {
        return getUpdateTime();
    }

    @Override
    public String value7() {
        return getUsername();
    }

    @Override
    public Integer value8() {
        return getClusterId();
    }

    @Override
    public String value9() {
        return getLastStep();
    }

    @Override
    public String value10() {
        return getResult();
    }

    @Override
    public String value11() {
        return getHost();
    }

    @Override
    public Integer value12() {
        return getLevel();
    }

    @Override
    public UUID value13() {
        return getRouteId();
    }

    @Override
    public String value14() {
        return getStartOptions();
    }

    @Override
    public ActionOrigin value15() {
        return getOrigin();
    }

    @Override
    public BigDecimal value16() {
        return getProgress();
    }

    @Override
    public String value17() {
        return getExecutionTree();
    }

    // Setting value1 changes the key, with the same insert-instead-of-update effect described for
    // setId.
    @Override
    public ActionRecord value1(UUID value) {
        setId(value);
        return this;
    }

    // Each one-argument valueN writes through the matching setter and returns this so calls can be
    // chained.
    @Override
    public ActionRecord value2(UUID value) {
        setParentId(value);
        return this;
    }

    @Override
    public ActionRecord value3(String value) {
        setName(value);
        return this;
    }

    @Override
    public ActionRecord value4(ActionStatus value) {
        setStatus(value);
        return this;
    }

    @Override
    public ActionRecord value5(LocalDateTime value) {
        setStartTime(value);
        return this;
    }

    @Override
    public ActionRecord value6(LocalDateTime value) {
        setUpdateTime(value);
        return this;
    }

    @Override
    public ActionRecord value7(String value) {
        setUsername(value);
        return this;
    }

    @Override
    public ActionRecord value8(Integer value) {
        setClusterId(value);
        return this;
    }

    @Override
    public ActionRecord value9(String value) {
        setLastStep(value);
        return this;
    }

    @Override
    public ActionRecord value10(String value) {
        setResult(value);
        return this;
    }

    @Override
    public ActionRecord value11(String value) {
        setHost(value);
        return this;
    }

    @Override
    public ActionRecord value12(Integer value) {
        setLevel(value);
        return this;
    }

    @Override
    public ActionRecord value13(UUID value) {
        setRouteId(value);
        return this;
    }

    @Override
    public ActionRecord value14(String value) {
        setStartOptions(value);
        return this;
    }

    @Override
    public ActionRecord value15(ActionOrigin value) {
        setOrigin(value);
        return this;
    }

    @Override
    public ActionRecord value16(BigDecimal value) {
        setProgress(value);
        return this;
    }

    @Override
    public ActionRecord value17(String value) {
        setExecutionTree(value);
        return this;
    }

    // Sets all seventeen slots in column order, so argument order must match the table layout.
    // Swapping two arguments of the same type, such as value2 and value13, compiles but stores
    // each value in the wrong column.
    @Override
    public ActionRecord values(UUID value1, UUID value2, String value3, ActionStatus value4, LocalDateTime value5, LocalDateTime value6, String value7, Integer value8, String value9, String value10, String value11, Integer value12, UUID value13, String value14, ActionOrigin value15, BigDecimal value16, String value17) {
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
        value16(value16);
        value17(value17);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ActionRecord
     */
    public ActionRecord() {
        // A detached record has no Configuration and must be attached before store or refresh can
        // run.
        super(Action.ACTION);
    }

    /**
     * Create a detached, initialised ActionRecord
     */
    public ActionRecord(UUID id, UUID parentId, String name, ActionStatus status, LocalDateTime startTime, LocalDateTime updateTime, String username, Integer clusterId, String lastStep, String result, String host, Integer level, UUID routeId, String startOptions, ActionOrigin origin, BigDecimal progress, String executionTree) {
        super(Action.ACTION);

        setId(id);
        setParentId(parentId);
        setName(name);
        setStatus(status);
        setStartTime(startTime);
        setUpdateTime(updateTime);
        setUsername(username);
        setClusterId(clusterId);
        setLastStep(lastStep);
        setResult(result);
        setHost(host);
        setLevel(level);
        setRouteId(routeId);
        setStartOptions(startOptions);
        setOrigin(origin);
        setProgress(progress);
        setExecutionTree(executionTree);
        // Clears the changed flag on any null column whose type is not nullable, so an insert
        // omits it and the database default can fill it.
        resetChangedOnNotNull();
    }
}
