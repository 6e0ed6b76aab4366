/*
 * Holds one row of a three-Integer table that links a cluster id to a logical backup configuration
 * id and a version number. It extends TableRecordImpl rather than UpdatableRecordImpl and
 * overrides no key(), so the record has no primary-key view for updates or deletes by key. Typed
 * accessors and Record3 methods share slots 0 to 2, and the value setters chain by returning this.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.LogicalClusterConfig;

import org.jooq.Field;
import org.jooq.Record3;
import org.jooq.Row3;
import org.jooq.impl.TableRecordImpl;

/**
 * All three columns are Integer, so a swapped argument in values(...) or the constructor compiles
 * without error and silently stores ids in the wrong columns.
 */
public class LogicalClusterConfigRecord extends TableRecordImpl<LogicalClusterConfigRecord> implements Record3<Integer, Integer, Integer> {
    private static final long serialVersionUID = 1L;

    public void setClusterId(Integer value) {
        set(0, value);
    }

    public Integer getClusterId() {
        return (Integer) get(0);
    }

    public void setLogicalBackupConfigId(Integer value) {
        set(1, value);
    }

    public Integer getLogicalBackupConfigId() {
        return (Integer) get(1);
    }

    /**
     * Slot 2 accepts any Integer; nothing here increments it or compares it on store.
     */
    public void setVersion(Integer value) {
        set(2, value);
    }

    public Integer getVersion() {
        return (Integer) get(2);
    }

    /**
     * Both rows are cast to Row3 of three Integers, matching the three columns in slot order.
     */
    public Row3<Integer, Integer, Integer> fieldsRow() {
        return (Row3) super.fieldsRow();
    }

    public Row3<Integer, Integer, Integer> valuesRow() {
        return (Row3) super.valuesRow();
    }

    /**
     * Returns the table's column constants in slot order: cluster id, backup configuration id,
     * version.
     */
    public Field<Integer> field1() {
        return LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG.CLUSTER_ID;
    }

    public Field<Integer> field2() {
        return LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG.LOGICAL_BACKUP_CONFIG_ID;
    }

    public Field<Integer> field3() {
        return LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG.VERSION;
    }

    /**
     * component1 to component3 mirror the getters for positional destructuring.
     */
    public Integer component1() {
        return getClusterId();
    }

    public Integer component2() {
        return getLogicalBackupConfigId();
    }

    public Integer component3() {
        return getVersion();
    }

    public Integer value1() {
        return getClusterId();
    }

    public Integer value2() {
        return getLogicalBackupConfigId();
    }

    public Integer value3() {
        return getVersion();
    }

    /**
     * Each value setter marks its column changed and returns this for chaining.
     */
    public LogicalClusterConfigRecord value1(Integer value) {
        setClusterId(value);
        return this;
    }

    public LogicalClusterConfigRecord value2(Integer value) {
        setLogicalBackupConfigId(value);
        return this;
    }

    public LogicalClusterConfigRecord value3(Integer value) {
        setVersion(value);
        return this;
    }

    /**
     * Example: values(7, 3, 1) sets cluster id 7, configuration id 3 and version 1, in that order.
     */
    public LogicalClusterConfigRecord values(Integer value1, Integer value2, Integer value3) {
        value1(value1);
        value2(value2);
        value3(value3);
        return this;
    }

    public LogicalClusterConfigRecord() {
        super(LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG);
    }

    public LogicalClusterConfigRecord(Integer clusterId, Integer logicalBackupConfigId, Integer version) {
        super(LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG);

        setClusterId(clusterId);
        setLogicalBackupConfigId(logicalBackupConfigId);
        setVersion(version);
        // Must follow the setters: it clears changed flags on null values in NOT NULL columns, so
        // an insert does not send those nulls.
        resetChangedOnNotNull();
    }
}
