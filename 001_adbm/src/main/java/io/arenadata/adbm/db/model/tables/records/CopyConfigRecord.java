/*
 * Holds one row of adbm.copy_config as a mutable jOOQ record with seven positional slots: an
 * Integer key, three Integer ids, a username, an auto-start flag and an array of backup type
 * names. Each named setter writes its slot by index through UpdatableRecordImpl.set, which also
 * marks that slot as changed. Each getter reads and casts the same slot. The Record7 methods,
 * values(...) and both constructors all route through these named accessors, so the index used in
 * each set/get must match the column order of CopyConfig.COPY_CONFIG.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.CopyConfig;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record7;
import org.jooq.Row7;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The suppression covers the unchecked downcasts of values from get(int) and the raw Record1/Row7
 * casts below. The Record7 type arguments list the Java type of each slot in order from 0 to 6.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class CopyConfigRecord extends UpdatableRecordImpl<CopyConfigRecord> implements Record7<Integer, Integer, Integer, Integer, String, Boolean, String[]> {

    // Gives a fixed version for Java serialization, which jOOQ records support through their base
    // classes.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>adbm.copy_config.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>adbm.copy_config.id</code>.
     */
    public Integer getId() {
        // The cast assumes slot 0 holds an Integer. If the column layout and this index drift
        // apart, the failure is a ClassCastException at runtime, not a compile error.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>adbm.copy_config.current_stream_id</code>.
     */
    public void setCurrentStreamId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>adbm.copy_config.current_stream_id</code>.
     */
    public Integer getCurrentStreamId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>adbm.copy_config.source_cluster_id</code>.
     */
    public void setSourceClusterId(Integer value) {
        set(2, value);
    }

    /**
     * Getter for <code>adbm.copy_config.source_cluster_id</code>.
     */
    public Integer getSourceClusterId() {
        return (Integer) get(2);
    }

    /**
     * Setter for <code>adbm.copy_config.target_cluster_id</code>.
     */
    public void setTargetClusterId(Integer value) {
        set(3, value);
    }

    /**
     * Getter for <code>adbm.copy_config.target_cluster_id</code>.
     */
    public Integer getTargetClusterId() {
        // Boxed ids are null for SQL NULL or for a slot never set or fetched, so a caller must
        // check for null before unboxing to int.
        return (Integer) get(3);
    }

    /**
     * Setter for <code>adbm.copy_config.username</code>.
     */
    public void setUsername(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>adbm.copy_config.username</code>.
     */
    public String getUsername() {
        return (String) get(4);
    }

    /**
     * Setter for <code>adbm.copy_config.is_auto_start</code>.
     */
    public void setIsAutoStart(Boolean value) {
        set(5, value);
    }

    /**
     * Getter for <code>adbm.copy_config.is_auto_start</code>.
     */
    public Boolean getIsAutoStart() {
        // A null here is a third state beside true and false, so unboxing it directly in a
        // condition throws NullPointerException.
        return (Boolean) get(5);
    }

    /**
     * Setter for <code>adbm.copy_config.auto_start_backup_types</code>.
     */
    public void setAutoStartBackupTypes(String[] value) {
        set(6, value);
    }

    /**
     * Getter for <code>adbm.copy_config.auto_start_backup_types</code>.
     */
    public String[] getAutoStartBackupTypes() {
        // A null array and an empty array are distinct values in this slot.
        return (String[]) get(6);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // Narrows the inherited key to a one-column record of Integer. store(), update() and
        // delete() locate the row through this key.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record7 type implementation
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Row7<Integer, Integer, Integer, Integer, String, Boolean, String[]> fieldsRow() {
        // Returns the column references in the same order as field1() to field7(), for use where
        // jOOQ expects a row of fields.
        return (Row7) super.fieldsRow();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Row7<Integer, Integer, Integer, Integer, String, Boolean, String[]> valuesRow() {
        // Wraps the current values of slots 0 to 6, in order, as a row value expression.
        return (Row7) super.valuesRow();
    }

    // These return the static column objects of the table, not the record's values. Their order
    // must stay aligned with the slot indexes used by the accessors above.
    public Field<Integer> field1() {
        return CopyConfig.COPY_CONFIG.ID;
    }

    public Field<Integer> field2() {
        return CopyConfig.COPY_CONFIG.CURRENT_STREAM_ID;
    }

    public Field<Integer> field3() {
        return CopyConfig.COPY_CONFIG.SOURCE_CLUSTER_ID;
    }

    public Field<Integer> field4() {
        return CopyConfig.COPY_CONFIG.TARGET_CLUSTER_ID;
    }

    public Field<String> field5() {
        return CopyConfig.COPY_CONFIG.USERNAME;
    }

    public Field<Boolean> field6() {
        return CopyConfig.COPY_CONFIG.IS_AUTO_START;
    }

    public Field<String[]> field7() {
        return CopyConfig.COPY_CONFIG.AUTO_START_BACKUP_TYPES;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer component1() {
        // Every componentN and valueN getter delegates to the matching named getter, so all three
        // forms return the same object for a slot.
        return getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer component2() {
        return getCurrentStreamId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer component3() {
        return getSourceClusterId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer component4() {
        return getTargetClusterId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component5() {
        return getUsername();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean component6() {
        return getIsAutoStart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] component7() {
        return getAutoStartBackupTypes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer value1() {
        return getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer value2() {
        return getCurrentStreamId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer value3() {
        return getSourceClusterId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer value4() {
        return getTargetClusterId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value5() {
        return getUsername();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean value6() {
        return getIsAutoStart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] value7() {
        return getAutoStartBackupTypes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CopyConfigRecord value1(Integer value) {
        // Each valueN(v) calls the named setter and returns this so calls can be chained. For
        // example, value5("u").value6(true) fills slots 4 and 5 and flags both as changed.
        setId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CopyConfigRecord value2(Integer value) {
        setCurrentStreamId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CopyConfigRecord value3(Integer value) {
        setSourceClusterId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CopyConfigRecord value4(Integer value) {
        setTargetClusterId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CopyConfigRecord value5(String value) {
        setUsername(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CopyConfigRecord value6(Boolean value) {
        setIsAutoStart(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CopyConfigRecord value7(String[] value) {
        setAutoStartBackupTypes(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CopyConfigRecord values(Integer value1, Integer value2, Integer value3, Integer value4, String value5, Boolean value6, String[] value7) {
        // Assigns all seven slots in order, and every slot is flagged as changed, nulls included.
        // A following insert therefore names every column unless flags are reset.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        value7(value7);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached CopyConfigRecord
     */
    public CopyConfigRecord() {
        // Binds the record to the table's metadata but not to a Configuration, so store(),
        // refresh() or delete() need the record attached first. All slots start as null and
        // unchanged.
        super(CopyConfig.COPY_CONFIG);
    }

    /**
     * Create a detached, initialised CopyConfigRecord
     */
    public CopyConfigRecord(Integer id, Integer currentStreamId, Integer sourceClusterId, Integer targetClusterId, String username, Boolean isAutoStart, String[] autoStartBackupTypes) {
        super(CopyConfig.COPY_CONFIG);

        setId(id);
        setCurrentStreamId(currentStreamId);
        setSourceClusterId(sourceClusterId);
        setTargetClusterId(targetClusterId);
        setUsername(username);
        setIsAutoStart(isAutoStart);
        setAutoStartBackupTypes(autoStartBackupTypes);
        // The setters above flag every slot as changed. resetChangedOnNotNull then clears that
        // flag on slots that hold null in columns declared NOT NULL, so an insert leaves those
        // columns to the database. For example, if id is NOT NULL, passing null for it keeps id
        // out of the INSERT.
        resetChangedOnNotNull();
    }
}
