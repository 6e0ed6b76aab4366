/*
 * Holds one row of the restore_point table as six positional values in jOOQ's UpdatableRecordImpl.
 * Named setters and getters write and read slots 0 to 5, and the Record6 methods fieldN, valueN
 * and componentN reach slot N-1 through those same accessors. The RestorePoint.RESTORE_POINT table
 * given to the superclass defines the columns and key used by the inherited store and refresh
 * calls.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.RestorePoint;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.JSON;
import org.jooq.Record1;
import org.jooq.Record6;
import org.jooq.Row6;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Keeps the raw casts to Record1 and Row6 below from being flagged as unchecked.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class RestorePointRecord extends UpdatableRecordImpl<RestorePointRecord> implements Record6<Integer, String, LocalDateTime, JSON, Integer, Integer> {

    // Fixed serialization version; changing it stops earlier serialized instances from being read
    // back.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>restore_point.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>restore_point.id</code>.
     */
    public Integer getId() {
        // Slot 0; each getter only casts, so every index here must follow the column order of the
        // table definition.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>restore_point.name</code>.
     */
    public void setName(String value) {
        set(1, value);
    }

    /**
     * Getter for <code>restore_point.name</code>.
     */
    public String getName() {
        return (String) get(1);
    }

    /**
     * Setter for <code>restore_point.creation_time</code>.
     */
    public void setCreationTime(LocalDateTime value) {
        set(2, value);
    }

    /**
     * Getter for <code>restore_point.creation_time</code>.
     */
    public LocalDateTime getCreationTime() {
        // Slot 2 holds a LocalDateTime, which carries no zone or offset, so the time is only as
        // meaningful as the zone the writer assumed.
        return (LocalDateTime) get(2);
    }

    /**
     * Setter for <code>restore_point.metadata</code>.
     */
    public void setMetadata(JSON value) {
        set(3, value);
    }

    /**
     * Getter for <code>restore_point.metadata</code>.
     */
    public JSON getMetadata() {
        // Slot 3 holds jOOQ's JSON wrapper around the JSON text; this getter does not parse or
        // validate it.
        return (JSON) get(3);
    }

    /**
     * Setter for <code>restore_point.cluster_id</code>.
     */
    public void setClusterId(Integer value) {
        set(4, value);
    }

    /**
     * Getter for <code>restore_point.cluster_id</code>.
     */
    public Integer getClusterId() {
        // Slots 4 and 5 hold plain Integer values; the record itself enforces no link to other
        // tables.
        return (Integer) get(4);
    }

    /**
     * Setter for <code>restore_point.backup_config_id</code>.
     */
    public void setBackupConfigId(Integer value) {
        set(5, value);
    }

    /**
     * Getter for <code>restore_point.backup_config_id</code>.
     */
    public Integer getBackupConfigId() {
        return (Integer) get(5);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The inherited key() builds a record from the primary key columns; the cast relies on
        // that key being a single Integer column.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record6 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row6<Integer, String, LocalDateTime, JSON, Integer, Integer> fieldsRow() {
        // Typed view of the six fields in slot order; the unchecked cast holds while the setter
        // indices follow the table's column order.
        return (Row6) super.fieldsRow();
    }

    @Override
    public Row6<Integer, String, LocalDateTime, JSON, Integer, Integer> valuesRow() {
        return (Row6) super.valuesRow();
    }

    @Override
    public Field<Integer> field1() {
        // field1() to field6() return the columns for slots 0 to 5, in the same order the setters
        // use.
        return RestorePoint.RESTORE_POINT.ID;
    }

    @Override
    public Field<String> field2() {
        return RestorePoint.RESTORE_POINT.NAME;
    }

    @Override
    public Field<LocalDateTime> field3() {
        return RestorePoint.RESTORE_POINT.CREATION_TIME;
    }

    @Override
    public Field<JSON> field4() {
        return RestorePoint.RESTORE_POINT.METADATA;
    }

    @Override
    public Field<Integer> field5() {
        return RestorePoint.RESTORE_POINT.CLUSTER_ID;
    }

    @Override
    public Field<Integer> field6() {
        return RestorePoint.RESTORE_POINT.BACKUP_CONFIG_ID;
    }

    // componentN() serves positional destructuring in Kotlin and reads slot N-1 through the named
    // getter.
    @Override
    public Integer component1() {
        return getId();
    }

    @Override
    public String component2() {
        return getName();
    }

    @Override
    public LocalDateTime component3() {
        return getCreationTime();
    }

    @Override
    public JSON component4() {
        return getMetadata();
    }

    @Override
    public Integer component5() {
        return getClusterId();
    }

    @Override
    public Integer component6() {
        return getBackupConfigId();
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
    public LocalDateTime value3() {
        return getCreationTime();
    }

    @Override
    public JSON value4() {
        return getMetadata();
    }

    @Override
    public Integer value5() {
        return getClusterId();
    }

    @Override
    public Integer value6() {
        return getBackupConfigId();
    }

    // Writes through the setter, marking the column changed, and returns this so calls can be
    // chained.
    @Override
    public RestorePointRecord value1(Integer value) {
        setId(value);
        return this;
    }

    @Override
    public RestorePointRecord value2(String value) {
        setName(value);
        return this;
    }

    @Override
    public RestorePointRecord value3(LocalDateTime value) {
        setCreationTime(value);
        return this;
    }

    @Override
    public RestorePointRecord value4(JSON value) {
        setMetadata(value);
        return this;
    }

    @Override
    public RestorePointRecord value5(Integer value) {
        setClusterId(value);
        return this;
    }

    @Override
    public RestorePointRecord value6(Integer value) {
        setBackupConfigId(value);
        return this;
    }

    // Sets all six slots in order with no reset of changed flags afterwards. Nulls given here stay
    // flagged as changed, unlike with the six-argument constructor.
    @Override
    public RestorePointRecord values(Integer value1, String value2, LocalDateTime value3, JSON value4, Integer value5, Integer value6) {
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
     * Create a detached RestorePointRecord
     */
    public RestorePointRecord() {
        // Empty, detached record bound to the restore_point table; it needs attaching before
        // store() can reach the database.
        super(RestorePoint.RESTORE_POINT);
    }

    /**
     * Create a detached, initialised RestorePointRecord
     */
    public RestorePointRecord(Integer id, String name, LocalDateTime creationTime, JSON metadata, Integer clusterId, Integer backupConfigId) {
        super(RestorePoint.RESTORE_POINT);

        setId(id);
        setName(name);
        setCreationTime(creationTime);
        setMetadata(metadata);
        setClusterId(clusterId);
        setBackupConfigId(backupConfigId);
        // Clears the changed flags for null values in columns that reject null. A record built
        // with a null id then omits that column on insert instead of sending null.
        resetChangedOnNotNull();
    }
}
