/*
 * Holds one row of logical_posix_storage_config as an updatable jOOQ record with the same
 * three-slot shape as the CIFS storage record: an integer id as the sole primary key, a
 * logical_backup_repository_config_id integer and a path string. Named accessors read and write
 * slots 0 to 2 by index. The Record3 methods (fieldN, valueN, componentN, values) forward to those
 * accessors, so slot index, column constant and Java type must agree at each position.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.LogicalPosixStorageConfig;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record3;
import org.jooq.Row3;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Row of <code>adbm.logical_posix_storage_config</code>.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class LogicalPosixStorageConfigRecord extends UpdatableRecordImpl<LogicalPosixStorageConfigRecord> implements Record3<Integer, Integer, String> {

    // jOOQ records are Serializable, and a fixed value keeps the serial form stable while the
    // three-slot layout stays the same.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>adbm.logical_posix_storage_config.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>adbm.logical_posix_storage_config.id</code>.
     */
    public Integer getId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>adbm.logical_posix_storage_config.logical_backup_repository_config_id</code>.
     */
    public void setLogicalBackupRepositoryConfigId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>adbm.logical_posix_storage_config.logical_backup_repository_config_id</code>.
     */
    public Integer getLogicalBackupRepositoryConfigId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>adbm.logical_posix_storage_config.path</code>.
     */
    public void setPath(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>adbm.logical_posix_storage_config.path</code>.
     */
    public String getPath() {
        // The path comes back exactly as stored, and this record does not normalise or validate
        // it.
        return (String) get(2);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The key is the id slot alone, and the cast to Record1 relies on the primary key having
        // just that one column, so an attached record finds its row by id.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record3 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row3<Integer, Integer, String> fieldsRow() {
        // The cast to Row3 relies on the table declaring exactly these three fields, in the same
        // order as the slot indexes.
        return (Row3) super.fieldsRow();
    }

    @Override
    public Row3<Integer, Integer, String> valuesRow() {
        return (Row3) super.valuesRow();
    }

    @Override
    public Field<Integer> field1() {
        // Each fieldN returns the table's column constant for slot N-1, and field1 is the key
        // column.
        return LogicalPosixStorageConfig.LOGICAL_POSIX_STORAGE_CONFIG.ID;
    }

    @Override
    public Field<Integer> field2() {
        return LogicalPosixStorageConfig.LOGICAL_POSIX_STORAGE_CONFIG.LOGICAL_BACKUP_REPOSITORY_CONFIG_ID;
    }

    @Override
    public Field<String> field3() {
        return LogicalPosixStorageConfig.LOGICAL_POSIX_STORAGE_CONFIG.PATH;
    }

    @Override
    public Integer component1() {
        // The componentN and valueN readers both delegate to the named getters, so each slot has a
        // single read path.
        return getId();
    }

    @Override
    public Integer component2() {
        return getLogicalBackupRepositoryConfigId();
    }

    @Override
    public String component3() {
        return getPath();
    }

    @Override
    public Integer value1() {
        return getId();
    }

    @Override
    public Integer value2() {
        return getLogicalBackupRepositoryConfigId();
    }

    @Override
    public String value3() {
        return getPath();
    }

    @Override
    public LogicalPosixStorageConfigRecord value1(Integer value) {
        // Each valueN writer calls the named setter and returns this for chaining. Writing the id
        // changes which row the record points at.
        setId(value);
        return this;
    }

    @Override
    public LogicalPosixStorageConfigRecord value2(Integer value) {
        setLogicalBackupRepositoryConfigId(value);
        return this;
    }

    @Override
    public LogicalPosixStorageConfigRecord value3(String value) {
        setPath(value);
        return this;
    }

    @Override
    public LogicalPosixStorageConfigRecord values(Integer value1, Integer value2, String value3) {
        // All three slots are assigned in column order, and nulls are stored as given rather than
        // skipped.
        value1(value1);
        value2(value2);
        value3(value3);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached LogicalPosixStorageConfigRecord
     */
    public LogicalPosixStorageConfigRecord() {
        // The record starts detached with all three slots null.
        super(LogicalPosixStorageConfig.LOGICAL_POSIX_STORAGE_CONFIG);
    }

    /**
     * Create a detached, initialised LogicalPosixStorageConfigRecord
     */
    public LogicalPosixStorageConfigRecord(Integer id, Integer logicalBackupRepositoryConfigId, String path) {
        super(LogicalPosixStorageConfig.LOGICAL_POSIX_STORAGE_CONFIG);

        setId(id);
        setLogicalBackupRepositoryConfigId(logicalBackupRepositoryConfigId);
        setPath(path);
        // After the setters have run, the changed flags are adjusted according to which arguments
        // were null, which decides the columns a later store writes.
        resetChangedOnNotNull();
    }
}
