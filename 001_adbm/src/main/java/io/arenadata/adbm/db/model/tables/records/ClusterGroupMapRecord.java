/*
 * Models one row of the cluster group map table as an updatable jOOQ record with six columns in
 * slots 0 to 5: cluster group id, cluster id, original backup config id, last restore point id, a
 * GroupState enum and a create time. Named accessors fix each column's slot, and every Record6
 * method reaches the data through them. The primary key returned by key() has two Integer parts,
 * so locating a stored row needs both parts set. Extending UpdatableRecordImpl lets jOOQ use that
 * two-part key for key-based store, update, delete and refresh.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.GroupState;
import io.arenadata.adbm.db.model.tables.ClusterGroupMap;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record2;
import org.jooq.Record6;
import org.jooq.Row6;
import org.jooq.impl.UpdatableRecordImpl;

public class ClusterGroupMapRecord extends UpdatableRecordImpl<ClusterGroupMapRecord> implements Record6<Integer, Integer, Integer, Integer, GroupState, LocalDateTime> {

    private static final long serialVersionUID = 1L;

    public void setClusterGroupId(Integer value) {
        set(0, value);
    }

    public Integer getClusterGroupId() {
        return (Integer) get(0);
    }

    public void setClusterId(Integer value) {
        set(1, value);
    }

    public Integer getClusterId() {
        return (Integer) get(1);
    }

    /**
     * Like the other id columns, this one is a nullable Integer; whether it references another
     * table is not checked in this class.
     */
    public void setOriginalBackupConfigId(Integer value) {
        set(2, value);
    }

    public Integer getOriginalBackupConfigId() {
        return (Integer) get(2);
    }

    public void setLastRestorePointId(Integer value) {
        set(3, value);
    }

    public Integer getLastRestorePointId() {
        return (Integer) get(3);
    }

    /**
     * Takes the generated GroupState enum, which jOOQ converts to and from the column's stored
     * value.
     */
    public void setGroupState(GroupState value) {
        set(4, value);
    }

    public GroupState getGroupState() {
        return (GroupState) get(4);
    }

    /**
     * LocalDateTime carries no time zone or offset, so the stored value is whatever local time the
     * caller supplies.
     */
    public void setCreateTime(LocalDateTime value) {
        set(5, value);
    }

    public LocalDateTime getCreateTime() {
        return (LocalDateTime) get(5);
    }

    @Override
    public Record2<Integer, Integer> key() {
        // The raw cast to Record2 relies on the table's primary key being two Integer columns;
        // key() returns only the key columns, not all six.
        return (Record2) super.key();
    }

    @Override
    public Row6<Integer, Integer, Integer, Integer, GroupState, LocalDateTime> fieldsRow() {
        // The cast to Row6 stays valid only while the table declares these six column types in
        // this order.
        return (Row6<Integer, Integer, Integer, Integer, GroupState, LocalDateTime>) super.fieldsRow();
    }

    @Override
    public Row6<Integer, Integer, Integer, Integer, GroupState, LocalDateTime> valuesRow() {
        return (Row6<Integer, Integer, Integer, Integer, GroupState, LocalDateTime>) super.valuesRow();
    }

    /**
     * field1 to field6 return the table's columns in slot order, e.g. field5 is GROUP_STATE,
     * stored in slot 4.
     */
    public Field<Integer> field1() {
        return ClusterGroupMap.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID;
    }

    public Field<Integer> field2() {
        return ClusterGroupMap.CLUSTER_GROUP_MAP.CLUSTER_ID;
    }

    public Field<Integer> field3() {
        return ClusterGroupMap.CLUSTER_GROUP_MAP.ORIGINAL_BACKUP_CONFIG_ID;
    }

    public Field<Integer> field4() {
        return ClusterGroupMap.CLUSTER_GROUP_MAP.LAST_RESTORE_POINT_ID;
    }

    public Field<GroupState> field5() {
        return ClusterGroupMap.CLUSTER_GROUP_MAP.GROUP_STATE;
    }

    public Field<LocalDateTime> field6() {
        return ClusterGroupMap.CLUSTER_GROUP_MAP.CREATE_TIME;
    }

    @Override
    public Integer component1() {
        // component1 through component6 and value1 through value6 return the same values as the
        // named getters, including null for unset columns.
        return getClusterGroupId();
    }

    @Override
    public Integer component2() {
        return getClusterId();
    }

    @Override
    public Integer component3() {
        return getOriginalBackupConfigId();
    }

    @Override
    public Integer component4() {
        return getLastRestorePointId();
    }

    @Override
    public GroupState component5() {
        return getGroupState();
    }

    @Override
    public LocalDateTime component6() {
        return getCreateTime();
    }

    @Override
    public Integer value1() {
        return getClusterGroupId();
    }

    @Override
    public Integer value2() {
        return getClusterId();
    }

    @Override
    public Integer value3() {
        return getOriginalBackupConfigId();
    }

    @Override
    public Integer value4() {
        return getLastRestorePointId();
    }

    @Override
    public GroupState value5() {
        return getGroupState();
    }

    @Override
    public LocalDateTime value6() {
        return getCreateTime();
    }

    @Override
    public ClusterGroupMapRecord value1(Integer value) {
        // Each single-argument valueN delegates to a named setter and returns this for chaining.
        setClusterGroupId(value);
        return this;
    }

    @Override
    public ClusterGroupMapRecord value2(Integer value) {
        setClusterId(value);
        return this;
    }

    @Override
    public ClusterGroupMapRecord value3(Integer value) {
        setOriginalBackupConfigId(value);
        return this;
    }

    @Override
    public ClusterGroupMapRecord value4(Integer value) {
        setLastRestorePointId(value);
        return this;
    }

    @Override
    public ClusterGroupMapRecord value5(GroupState value) {
        setGroupState(value);
        return this;
    }

    @Override
    public ClusterGroupMapRecord value6(LocalDateTime value) {
        setCreateTime(value);
        return this;
    }

    @Override
    public ClusterGroupMapRecord values(Integer value1, Integer value2, Integer value3, Integer value4, GroupState value5, LocalDateTime value6) {
        // Applies the six setters in slot order; the changed flags are left as those setters set
        // them, because resetChangedOnNotNull is not called here.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        return this;
    }

    public ClusterGroupMapRecord() {
        // Starts empty with every slot null, for filling by setters or by a fetch.
        super(ClusterGroupMap.CLUSTER_GROUP_MAP);
    }

    public ClusterGroupMapRecord(Integer clusterGroupId, Integer clusterId, Integer originalBackupConfigId, Integer lastRestorePointId, GroupState groupState, LocalDateTime createTime) {
        super(ClusterGroupMap.CLUSTER_GROUP_MAP);

        setClusterGroupId(clusterGroupId);
        setClusterId(clusterId);
        setOriginalBackupConfigId(originalBackupConfigId);
        setLastRestorePointId(lastRestorePointId);
        setGroupState(groupState);
        setCreateTime(createTime);
        // After the six setters flag every column as changed, this call revises the flags
        // according to which arguments were null, which controls the columns a later insert or
        // store writes.
        resetChangedOnNotNull();
    }
}
