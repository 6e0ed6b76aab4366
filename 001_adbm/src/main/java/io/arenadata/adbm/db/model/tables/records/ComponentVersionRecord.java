/*
 * Holds one row of component_version as an updatable jOOQ record. Cluster type, major version and
 * component name together form the primary key, and the minimum and maximum component versions are
 * stored as strings. Named accessors read and write slots 0 to 4 by index. The Record5 methods
 * (fieldN, valueN, componentN, values) forward to those accessors, so position, column constant
 * and Java type must stay aligned. Because the class extends UpdatableRecordImpl, an attached
 * record finds its row through that three-part key.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.ComponentName;
import io.arenadata.adbm.db.model.tables.ComponentVersion;

import org.jooq.Field;
import org.jooq.Record3;
import org.jooq.Record5;
import org.jooq.Row5;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Row of <code>adbm.component_version</code>: the supported version range of a component.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ComponentVersionRecord extends UpdatableRecordImpl<ComponentVersionRecord> implements Record5<ClusterType, Integer, ComponentName, String, String> {

    // jOOQ records are Serializable, and a fixed value keeps the serial form stable while the
    // five-slot layout stays the same.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>adbm.component_version.cluster_type</code>.
     */
    public void setClusterType(ClusterType value) {
        set(0, value);
    }

    /**
     * Getter for <code>adbm.component_version.cluster_type</code>.
     */
    public ClusterType getClusterType() {
        return (ClusterType) get(0);
    }

    /**
     * Setter for <code>adbm.component_version.major_version</code>.
     */
    public void setMajorVersion(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>adbm.component_version.major_version</code>.
     */
    public Integer getMajorVersion() {
        // The major version sits in slot 1 as a nullable Integer, and a record built with the
        // no-argument constructor holds null here until it is set.
        return (Integer) get(1);
    }

    /**
     * Setter for <code>adbm.component_version.component_name</code>.
     */
    public void setComponentName(ComponentName value) {
        set(2, value);
    }

    /**
     * Getter for <code>adbm.component_version.component_name</code>.
     */
    public ComponentName getComponentName() {
        return (ComponentName) get(2);
    }

    /**
     * Setter for <code>adbm.component_version.component_min_ver</code>.
     */
    public void setComponentMinVer(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>adbm.component_version.component_min_ver</code>.
     */
    public String getComponentMinVer() {
        // The minimum and maximum versions are plain strings, and nothing in this record parses,
        // compares or orders them, so a range check must be written elsewhere.
        return (String) get(3);
    }

    /**
     * Setter for <code>adbm.component_version.component_max_ver</code>.
     */
    public void setComponentMaxVer(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>adbm.component_version.component_max_ver</code>.
     */
    public String getComponentMaxVer() {
        return (String) get(4);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record3<ClusterType, Integer, ComponentName> key() {
        // The key is made of the first three slots. For a record holding (type, 6, name, "1.0",
        // "2.0") it returns (type, 6, name). The cast to Record3 relies on the primary key having
        // exactly those columns.
        return (Record3) super.key();
    }

    // -------------------------------------------------------------------------
    // Record5 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row5<ClusterType, Integer, ComponentName, String, String> fieldsRow() {
        // The base class returns an untyped row, and the cast to Row5 relies on the table
        // declaring exactly these five fields in this order.
        return (Row5) super.fieldsRow();
    }

    @Override
    public Row5<ClusterType, Integer, ComponentName, String, String> valuesRow() {
        // This is the same cast as in fieldsRow, but applied to the row of current values instead
        // of the column definitions.
        return (Row5) super.valuesRow();
    }

    @Override
    public Field<ClusterType> field1() {
        // Each fieldN returns the column constant for slot N-1. The first three of them are the
        // key columns, in key order.
        return ComponentVersion.COMPONENT_VERSION.CLUSTER_TYPE;
    }

    @Override
    public Field<Integer> field2() {
        return ComponentVersion.COMPONENT_VERSION.MAJOR_VERSION;
    }

    @Override
    public Field<ComponentName> field3() {
        return ComponentVersion.COMPONENT_VERSION.COMPONENT_NAME;
    }

    @Override
    public Field<String> field4() {
        return ComponentVersion.COMPONENT_VERSION.COMPONENT_MIN_VER;
    }

    @Override
    public Field<String> field5() {
        return ComponentVersion.COMPONENT_VERSION.COMPONENT_MAX_VER;
    }

    @Override
    public ClusterType component1() {
        // The componentN and valueN readers both delegate to the named getters, so a getter is the
        // single place where a slot is read.
        return getClusterType();
    }

    @Override
    public Integer component2() {
        return getMajorVersion();
    }

    @Override
    public ComponentName component3() {
        return getComponentName();
    }

    @Override
    public String component4() {
        return getComponentMinVer();
    }

    @Override
    public String component5() {
        return getComponentMaxVer();
    }

    @Override
    public ClusterType value1() {
        return getClusterType();
    }

    @Override
    public Integer value2() {
        return getMajorVersion();
    }

    @Override
    public ComponentName value3() {
        return getComponentName();
    }

    @Override
    public String value4() {
        return getComponentMinVer();
    }

    @Override
    public String value5() {
        return getComponentMaxVer();
    }

    @Override
    public ComponentVersionRecord value1(ClusterType value) {
        // Each valueN writer calls the named setter and returns this, so several calls can be
        // chained. Writing a key slot changes which row the record refers to.
        setClusterType(value);
        return this;
    }

    @Override
    public ComponentVersionRecord value2(Integer value) {
        setMajorVersion(value);
        return this;
    }

    @Override
    public ComponentVersionRecord value3(ComponentName value) {
        setComponentName(value);
        return this;
    }

    @Override
    public ComponentVersionRecord value4(String value) {
        setComponentMinVer(value);
        return this;
    }

    @Override
    public ComponentVersionRecord value5(String value) {
        setComponentMaxVer(value);
        return this;
    }

    @Override
    public ComponentVersionRecord values(ClusterType value1, Integer value2, ComponentName value3, String value4, String value5) {
        // All five slots are assigned in column order, including the three key slots, and null
        // arguments overwrite any value already there.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ComponentVersionRecord
     */
    public ComponentVersionRecord() {
        // The record starts detached with all slots null, so the key is incomplete until all three
        // key setters have been called.
        super(ComponentVersion.COMPONENT_VERSION);
    }

    /**
     * Create a detached, initialised ComponentVersionRecord
     */
    public ComponentVersionRecord(ClusterType clusterType, Integer majorVersion, ComponentName componentName, String componentMinVer, String componentMaxVer) {
        super(ComponentVersion.COMPONENT_VERSION);

        setClusterType(clusterType);
        setMajorVersion(majorVersion);
        setComponentName(componentName);
        setComponentMinVer(componentMinVer);
        setComponentMaxVer(componentMaxVer);
        // After the five setters have run, the changed flags are adjusted according to which
        // arguments were null. Those flags decide which columns a later store writes.
        resetChangedOnNotNull();
    }
}
