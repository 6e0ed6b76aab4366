/*
 * Holds one row of adbm.cluster as twelve positional values, indexes 0 to 11: id, name, type,
 * version, backup config id, active flag, timeline id, state, backup-config-valid flag, logical
 * backup config id, allowed actions and guid. Getters, setters and the Record12 methods fieldN,
 * componentN and valueN all address the same index, so the position is the contract: moving a
 * column in Cluster means moving every matching index here. Because the class extends
 * UpdatableRecordImpl, the record is tied to Cluster's primary key, which key() exposes as a
 * one-value record and which store, update, delete and refresh use once the record is attached.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.tables.Cluster;

import java.util.UUID;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record12;
import org.jooq.Row12;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Row of <code>adbm.cluster</code>: a managed cluster.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ClusterRecord extends UpdatableRecordImpl<ClusterRecord> implements Record12<Integer, String, ClusterType, String, Integer, Boolean, Integer, ClusterState, Boolean, Integer, String[], UUID> {

    // Fixed serialization version; changing it breaks deserialization of records serialized under
    // the old value.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>adbm.cluster.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>adbm.cluster.id</code>.
     */
    public Integer getId() {
        // Index 0 matches Cluster.CLUSTER.ID, returned by field1(); null until it is set or
        // fetched.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>adbm.cluster.name</code>.
     */
    public void setName(String value) {
        set(1, value);
    }

    /**
     * Getter for <code>adbm.cluster.name</code>.
     */
    public String getName() {
        return (String) get(1);
    }

    /**
     * Setter for <code>adbm.cluster.type</code>.
     */
    public void setType(ClusterType value) {
        set(2, value);
    }

    /**
     * Getter for <code>adbm.cluster.type</code>.
     */
    public ClusterType getType() {
        return (ClusterType) get(2);
    }

    /**
     * Setter for <code>adbm.cluster.version</code>.
     */
    public void setVersion(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>adbm.cluster.version</code>.
     */
    public String getVersion() {
        return (String) get(3);
    }

    /**
     * Setter for <code>adbm.cluster.backup_config_id</code>.
     */
    public void setBackupConfigId(Integer value) {
        set(4, value);
    }

    /**
     * Getter for <code>adbm.cluster.backup_config_id</code>.
     */
    public Integer getBackupConfigId() {
        // Boxed Integer, so an unset or null backup config id comes back as null rather than 0.
        return (Integer) get(4);
    }

    /**
     * Setter for <code>adbm.cluster.is_active</code>.
     */
    public void setIsActive(Boolean value) {
        set(5, value);
    }

    /**
     * Getter for <code>adbm.cluster.is_active</code>.
     */
    public Boolean getIsActive() {
        // Boxed Boolean; unboxing an unset value into a boolean throws NullPointerException.
        return (Boolean) get(5);
    }

    /**
     * Setter for <code>adbm.cluster.timeline_id</code>.
     */
    public void setTimelineId(Integer value) {
        set(6, value);
    }

    /**
     * Getter for <code>adbm.cluster.timeline_id</code>.
     */
    public Integer getTimelineId() {
        return (Integer) get(6);
    }

    /**
     * Setter for <code>adbm.cluster.state</code>.
     */
    public void setState(ClusterState value) {
        set(7, value);
    }

    /**
     * Getter for <code>adbm.cluster.state</code>.
     */
    public ClusterState getState() {
        // Enum values are stored as the ClusterState constant itself; conversion to and from the
        // column value is left to the Cluster field definition.
        return (ClusterState) get(7);
    }

    /**
     * Setter for <code>adbm.cluster.is_backup_config_valid</code>.
     */
    public void setIsBackupConfigValid(Boolean value) {
        set(8, value);
    }

    /**
     * Getter for <code>adbm.cluster.is_backup_config_valid</code>.
     */
    public Boolean getIsBackupConfigValid() {
        return (Boolean) get(8);
    }

    /**
     * Setter for <code>adbm.cluster.logical_backup_config_id</code>.
     */
    public void setLogicalBackupConfigId(Integer value) {
        set(9, value);
    }

    /**
     * Getter for <code>adbm.cluster.logical_backup_config_id</code>.
     */
    public Integer getLogicalBackupConfigId() {
        return (Integer) get(9);
    }

    /**
     * Setter for <code>adbm.cluster.allowed_actions</code>.
     */
    public void setAllowedActions(String[] value) {
        set(10, value);
    }

    /**
     * Getter for <code>adbm.cluster.allowed_actions</code>.
     */
    public String[] getAllowedActions() {
        // Array-typed column at index 10; the cast is unchecked at compile time and holds only
        // while index 10 receives a String array.
        return (String[]) get(10);
    }

    /**
     * Setter for <code>adbm.cluster.guid</code>.
     */
    public void setGuid(UUID value) {
        set(11, value);
    }

    /**
     * Getter for <code>adbm.cluster.guid</code>.
     */
    public UUID getGuid() {
        // Last index, 11; any column added after guid would take index 12 and need a wider Record
        // type.
        return (UUID) get(11);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The Record1<Integer> type holds only while Cluster's primary key is a single Integer
        // column; the cast itself is unchecked.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record12 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row12<Integer, String, ClusterType, String, Integer, Boolean, Integer, ClusterState, Boolean, Integer, String[], UUID> fieldsRow() {
        // Unchecked cast whose twelve type arguments must follow field1() to field12() in order;
        // changing any column type or position means updating this signature, valuesRow(),
        // values(...) and the constructor.
        return (Row12) super.fieldsRow();
    }

    @Override
    public Row12<Integer, String, ClusterType, String, Integer, Boolean, Integer, ClusterState, Boolean, Integer, String[], UUID> valuesRow() {
        // Same cast as fieldsRow(), applied to the current values rather than the column
        // definitions.
        return (Row12) super.valuesRow();
    }

    @Override
    public Field<Integer> field1() {
        // Fields always come from the static CLUSTER, never from an alias, even for a record
        // fetched through an alias.
        return Cluster.CLUSTER.ID;
    }

    @Override
    public Field<String> field2() {
        return Cluster.CLUSTER.NAME;
    }

    @Override
    public Field<ClusterType> field3() {
        return Cluster.CLUSTER.TYPE;
    }

    @Override
    public Field<String> field4() {
        return Cluster.CLUSTER.VERSION;
    }

    @Override
    public Field<Integer> field5() {
        return Cluster.CLUSTER.BACKUP_CONFIG_ID;
    }

    @Override
    public Field<Boolean> field6() {
        return Cluster.CLUSTER.IS_ACTIVE;
    }

    @Override
    public Field<Integer> field7() {
        return Cluster.CLUSTER.TIMELINE_ID;
    }

    @Override
    public Field<ClusterState> field8() {
        return Cluster.CLUSTER.STATE;
    }

    @Override
    public Field<Boolean> field9() {
        return Cluster.CLUSTER.IS_BACKUP_CONFIG_VALID;
    }

    @Override
    public Field<Integer> field10() {
        return Cluster.CLUSTER.LOGICAL_BACKUP_CONFIG_ID;
    }

    // Array-typed field, at index 10 like its getter and setter.
    @Override
    public Field<String[]> field11() {
        return Cluster.CLUSTER.ALLOWED_ACTIONS;
    }

    @Override
    public Field<UUID> field12() {
        return Cluster.CLUSTER.GUID;
    }

    // componentN delegates to the named getter, so destructuring a record yields exactly what the
    // getters return.
    @Override
    public Integer component1() {
        return getId();
    }

    @Override
    public String component2() {
        return getName();
    }

    @Override
    public ClusterType component3() {
        return getType();
    }

    @Override
    public String component4() {
        return getVersion();
    }

    @Override
    public Integer component5() {
        return getBackupConfigId();
    }

    @Override
    public Boolean component6() {
        return getIsActive();
    }

    @Override
    public Integer component7() {
        return getTimelineId();
    }

    @Override
    public ClusterState component8() {
        return getState();
    }

    @Override
    public Boolean component9() {
        return getIsBackupConfigValid();
    }

    // Index 9, the logical backup config id, is not the same value as index 4, the backup config
    // id; keep the two apart when reordering.
    @Override
    public Integer component10() {
        return getLogicalBackupConfigId();
    }

    @Override
    public String[] component11() {
        return getAllowedActions();
    }

    @Override
    public UUID component12() {
        return getGuid();
    }

    // valueN also reads through the getter, so componentN and valueN always agree.
    @Override
    public Integer value1() {
        return getId();
    }

    @Override
    public String value2() {
        return getName();
    }

    @Override
    public ClusterType value3() {
        return getType();
    }

    @Override
    public String value4() {
        return getVersion();
    }

    @Override
    public Integer value5() {
        return getBackupConfigId();
    }

    @Override
    public Boolean value6() {
        return getIsActive();
    }

    @Override
    public Integer value7() {
        return getTimelineId();
    }

    @Override
    public ClusterState value8() {
        return getState();
    }

    @Override
    public Boolean value9() {
        return getIsBackupConfigValid();
    }

    @Override
    public Integer value10() {
        return getLogicalBackupConfigId();
    }

    @Override
    public String[] value11() {
        return getAllowedActions();
    }

    @Override
    public UUID value12() {
        return getGuid();
    }

    // Setter forms return this for chaining; e.g. new ClusterRecord().value2("c1").value6(true)
    // sets only name and the active flag and leaves the other ten null.
    @Override
    public ClusterRecord value1(Integer value) {
        setId(value);
        return this;
    }

    @Override
    public ClusterRecord value2(String value) {
        setName(value);
        return this;
    }

    @Override
    public ClusterRecord value3(ClusterType value) {
        setType(value);
        return this;
    }

    @Override
    public ClusterRecord value4(String value) {
        setVersion(value);
        return this;
    }

    @Override
    public ClusterRecord value5(Integer value) {
        setBackupConfigId(value);
        return this;
    }

    @Override
    public ClusterRecord value6(Boolean value) {
        setIsActive(value);
        return this;
    }

    @Override
    public ClusterRecord value7(Integer value) {
        setTimelineId(value);
        return this;
    }

    @Override
    public ClusterRecord value8(ClusterState value) {
        setState(value);
        return this;
    }

    @Override
    public ClusterRecord value9(Boolean value) {
        setIsBackupConfigValid(value);
        return this;
    }

    @Override
    public ClusterRecord value10(Integer value) {
        setLogicalBackupConfigId(value);
        return this;
    }

    // Stores the given array at index 10, or null if null is passed.
    @Override
    public ClusterRecord value11(String[] value) {
        setAllowedActions(value);
        return this;
    }

    @Override
    public ClusterRecord value12(UUID value) {
        setGuid(value);
        return this;
    }

    // Writes all twelve values in index order through the valueN setters; null arguments are
    // written too and overwrite any earlier value.
    @Override
    public ClusterRecord values(Integer value1, String value2, ClusterType value3, String value4, Integer value5, Boolean value6, Integer value7, ClusterState value8, Boolean value9, Integer value10, String[] value11, UUID value12) {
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
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ClusterRecord
     */
    public ClusterRecord() {
        // Detached: not attached to a Configuration, so store(), update(), delete() and refresh()
        // need attach(...) or a DSLContext first.
        super(Cluster.CLUSTER);
    }

    /**
     * Create a detached, initialised ClusterRecord
     */
    public ClusterRecord(Integer id, String name, ClusterType type, String version, Integer backupConfigId, Boolean isActive, Integer timelineId, ClusterState state, Boolean isBackupConfigValid, Integer logicalBackupConfigId, String[] allowedActions, UUID guid) {
        // Binds to the static CLUSTER table before the setters run, since they depend on its
        // column positions.
        super(Cluster.CLUSTER);

        setId(id);
        setName(name);
        setType(type);
        setVersion(version);
        setBackupConfigId(backupConfigId);
        setIsActive(isActive);
        setTimelineId(timelineId);
        setState(state);
        setIsBackupConfigValid(isBackupConfigValid);
        setLogicalBackupConfigId(logicalBackupConfigId);
        setAllowedActions(allowedActions);
        setGuid(guid);
        // Called after all twelve setters so it adjusts the changed flags they just set; whether a
        // column is written by a later store depends on whether its argument was null.
        resetChangedOnNotNull();
    }
}
