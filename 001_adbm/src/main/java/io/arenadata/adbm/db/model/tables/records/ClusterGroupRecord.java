/*
 * Represents one row of the cluster group table as an updatable jOOQ record with six columns in
 * slots 0 to 5: id, name, timeline id, original cluster id, last leader election time and create
 * time. Getters and setters own the slot indexes; the Record6 methods fieldN, valueN, componentN
 * and values all delegate to them. key() returns a single Integer primary key, which jOOQ uses to
 * store, update, delete or refresh the row because the class extends UpdatableRecordImpl.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.ClusterGroup;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record6;
import org.jooq.Row6;
import org.jooq.impl.UpdatableRecordImpl;

public class ClusterGroupRecord extends UpdatableRecordImpl<ClusterGroupRecord> implements Record6<Integer, String, Integer, Integer, LocalDateTime, LocalDateTime> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    /**
     * The name is stored as given; this class enforces no length, emptiness or uniqueness rule.
     */
    public void setName(String value) {
        set(1, value);
    }

    public String getName() {
        return (String) get(1);
    }

    public void setTimelineId(Integer value) {
        set(2, value);
    }

    public Integer getTimelineId() {
        return (Integer) get(2);
    }

    public void setOriginalClusterId(Integer value) {
        set(3, value);
    }

    public Integer getOriginalClusterId() {
        return (Integer) get(3);
    }

    /**
     * Both timestamp columns use LocalDateTime, which has no zone, so callers must agree on the
     * time base they write.
     */
    public void setLastLeaderElection(LocalDateTime value) {
        set(4, value);
    }

    public LocalDateTime getLastLeaderElection() {
        return (LocalDateTime) get(4);
    }

    public void setCreateTime(LocalDateTime value) {
        set(5, value);
    }

    public LocalDateTime getCreateTime() {
        return (LocalDateTime) get(5);
    }

    @Override
    public Record1<Integer> key() {
        // The raw cast to Record1 assumes the primary key is one Integer column.
        return (Record1) super.key();
    }

    @Override
    public Row6<Integer, String, Integer, Integer, LocalDateTime, LocalDateTime> fieldsRow() {
        // The Row6 cast holds only while the table's six column types stay in this order.
        return (Row6<Integer, String, Integer, Integer, LocalDateTime, LocalDateTime>) super.fieldsRow();
    }

    @Override
    public Row6<Integer, String, Integer, Integer, LocalDateTime, LocalDateTime> valuesRow() {
        return (Row6<Integer, String, Integer, Integer, LocalDateTime, LocalDateTime>) super.valuesRow();
    }

    /**
     * fieldN maps to slot N-1, e.g. field5 is LAST_LEADER_ELECTION, held in slot 4.
     */
    public Field<Integer> field1() {
        return ClusterGroup.CLUSTER_GROUP.ID;
    }

    public Field<String> field2() {
        return ClusterGroup.CLUSTER_GROUP.NAME;
    }

    public Field<Integer> field3() {
        return ClusterGroup.CLUSTER_GROUP.TIMELINE_ID;
    }

    public Field<Integer> field4() {
        return ClusterGroup.CLUSTER_GROUP.ORIGINAL_CLUSTER_ID;
    }

    public Field<LocalDateTime> field5() {
        return ClusterGroup.CLUSTER_GROUP.LAST_LEADER_ELECTION;
    }

    public Field<LocalDateTime> field6() {
        return ClusterGroup.CLUSTER_GROUP.CREATE_TIME;
    }

    @Override
    public Integer component1() {
        // The componentN and valueN getters read the same slots as the named getters and return
        // null for columns never set.
        return getId();
    }

    @Override
    public String component2() {
        return getName();
    }

    @Override
    public Integer component3() {
        return getTimelineId();
    }

    @Override
    public Integer component4() {
        return getOriginalClusterId();
    }

    @Override
    public LocalDateTime component5() {
        return getLastLeaderElection();
    }

    @Override
    public LocalDateTime component6() {
        return getCreateTime();
    }

    @Override
    public Integer value1() {
        return getId();
    }

    @Override
    public String value2() {
        return getName();
    }

    @Override
    public Integer value3() {
        return getTimelineId();
    }

    @Override
    public Integer value4() {
        return getOriginalClusterId();
    }

    @Override
    public LocalDateTime value5() {
        return getLastLeaderElection();
    }

    @Override
    public LocalDateTime value6() {
        return getCreateTime();
    }

    @Override
    public ClusterGroupRecord value1(Integer value) {
        // Each single-argument valueN delegates to the matching named setter and returns this, so
        // values() below can chain them.
        setId(value);
        return this;
    }

    @Override
    public ClusterGroupRecord value2(String value) {
        setName(value);
        return this;
    }

    @Override
    public ClusterGroupRecord value3(Integer value) {
        setTimelineId(value);
        return this;
    }

    @Override
    public ClusterGroupRecord value4(Integer value) {
        setOriginalClusterId(value);
        return this;
    }

    @Override
    public ClusterGroupRecord value5(LocalDateTime value) {
        setLastLeaderElection(value);
        return this;
    }

    @Override
    public ClusterGroupRecord value6(LocalDateTime value) {
        setCreateTime(value);
        return this;
    }

    @Override
    public ClusterGroupRecord values(Integer value1, String value2, Integer value3, Integer value4, LocalDateTime value5, LocalDateTime value6) {
        // Sets all six columns in slot order; no resetChangedOnNotNull call follows, so changed
        // flags stay as the setters left them.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        return this;
    }

    public ClusterGroupRecord() {
        // Creates a record tied to the table with every slot null.
        super(ClusterGroup.CLUSTER_GROUP);
    }

    public ClusterGroupRecord(Integer id, String name, Integer timelineId, Integer originalClusterId, LocalDateTime lastLeaderElection, LocalDateTime createTime) {
        super(ClusterGroup.CLUSTER_GROUP);

        setId(id);
        setName(name);
        setTimelineId(timelineId);
        setOriginalClusterId(originalClusterId);
        setLastLeaderElection(lastLeaderElection);
        setCreateTime(createTime);
        // The six setters above flag all columns as changed; this call then revises those flags
        // according to which arguments were null, so a later store writes only the columns still
        // flagged.
        resetChangedOnNotNull();
    }
}
