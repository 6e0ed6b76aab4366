/*
 * Holds one row of adbm.restore_tables as nine values in column order: id, restore_id, the three
 * source_* names, database, schema, table_name and status. The typed getters and setters read and
 * write those slots by zero-based index, and every Record9 accessor (fieldN, valueN, componentN,
 * values) goes through them, so index, column constant and getter must stay in the same order. A
 * record made by either constructor starts detached; once attached it can be stored, updated or
 * deleted by its single-column id key.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.RestoreTablesStatus;
import io.arenadata.adbm.db.model.tables.RestoreTables;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record9;
import org.jooq.Row9;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Row of <code>adbm.restore_tables</code>: one table of a table restore.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class RestoreTablesRecord extends UpdatableRecordImpl<RestoreTablesRecord> implements Record9<Integer, Integer, String, String, String, String, String, String, RestoreTablesStatus> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>adbm.restore_tables.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>adbm.restore_tables.id</code>.
     */
    public Integer getId() {
        // The cast relies on slot 0 holding the id column's Integer, which setId and fetches
        // through RestoreTables.RESTORE_TABLES keep.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>adbm.restore_tables.restore_id</code>.
     */
    public void setRestoreId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>adbm.restore_tables.restore_id</code>.
     */
    public Integer getRestoreId() {
        // Slot 1 holds restore_id, which is position 2 of the Row9 and the column returned by
        // field2.
        return (Integer) get(1);
    }

    /**
     * Setter for <code>adbm.restore_tables.source_database</code>.
     */
    public void setSourceDatabase(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>adbm.restore_tables.source_database</code>.
     */
    public String getSourceDatabase() {
        return (String) get(2);
    }

    /**
     * Setter for <code>adbm.restore_tables.source_schema</code>.
     */
    public void setSourceSchema(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>adbm.restore_tables.source_schema</code>.
     */
    public String getSourceSchema() {
        return (String) get(3);
    }

    /**
     * Setter for <code>adbm.restore_tables.source_table_name</code>.
     */
    public void setSourceTableName(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>adbm.restore_tables.source_table_name</code>.
     */
    public String getSourceTableName() {
        // Slots 2 to 4 hold the source_* names and slots 5 to 7 hold database, schema and
        // table_name. All six are Strings, so swapping any two indexes would compile and silently
        // put one name in the other's column.
        return (String) get(4);
    }

    /**
     * Setter for <code>adbm.restore_tables.database</code>.
     */
    public void setDatabase(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>adbm.restore_tables.database</code>.
     */
    public String getDatabase() {
        return (String) get(5);
    }

    /**
     * Setter for <code>adbm.restore_tables.schema</code>.
     */
    public void setSchema(String value) {
        set(6, value);
    }

    /**
     * Getter for <code>adbm.restore_tables.schema</code>.
     */
    public String getSchema() {
        return (String) get(6);
    }

    /**
     * Setter for <code>adbm.restore_tables.table_name</code>.
     */
    public void setTableName(String value) {
        set(7, value);
    }

    /**
     * Getter for <code>adbm.restore_tables.table_name</code>.
     */
    public String getTableName() {
        return (String) get(7);
    }

    /**
     * Setter for <code>adbm.restore_tables.status</code>.
     */
    public void setStatus(RestoreTablesStatus value) {
        set(8, value);
    }

    /**
     * Getter for <code>adbm.restore_tables.status</code>.
     */
    public RestoreTablesStatus getStatus() {
        return (RestoreTablesStatus) get(8);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The primary key is one Integer column, so jOOQ's key record is narrowed to Record1;
        // update, delete and refresh find the row by this value.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record9 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row9<Integer, Integer, String, String, String, String, String, String, RestoreTablesStatus> fieldsRow() {
        // These are the same nine columns that field1 to field9 return, in that order, for use in
        // typed row expressions.
        return (Row9) super.fieldsRow();
    }

    @Override
    public Row9<Integer, Integer, String, String, String, String, String, String, RestoreTablesStatus> valuesRow() {
        // The current nine values in column order, with null for any column never set.
        return (Row9) super.valuesRow();
    }

    // fieldN counts from 1 while get and set count from 0: field1 is slot 0, field3 is slot 2
    // (source_database) and field9 is slot 8 (status).
    @Override
    public Field<Integer> field1() {
        return RestoreTables.RESTORE_TABLES.ID;
    }

    @Override
    public Field<Integer> field2() {
        return RestoreTables.RESTORE_TABLES.RESTORE_ID;
    }

    @Override
    public Field<String> field3() {
        return RestoreTables.RESTORE_TABLES.SOURCE_DATABASE;
    }

    @Override
    public Field<String> field4() {
        return RestoreTables.RESTORE_TABLES.SOURCE_SCHEMA;
    }

    @Override
    public Field<String> field5() {
        return RestoreTables.RESTORE_TABLES.SOURCE_TABLE_NAME;
    }

    @Override
    public Field<String> field6() {
        return RestoreTables.RESTORE_TABLES.DATABASE;
    }

    @Override
    public Field<String> field7() {
        return RestoreTables.RESTORE_TABLES.SCHEMA;
    }

    @Override
    public Field<String> field8() {
        return RestoreTables.RESTORE_TABLES.TABLE_NAME;
    }

    @Override
    public Field<RestoreTablesStatus> field9() {
        return RestoreTables.RESTORE_TABLES.STATUS;
    }

    // componentN and valueN both just call the typed getters, so each returns exactly what slot n
    // - 1 holds.
    @Override
    public Integer component1() {
        return getId();
    }

    @Override
    public Integer component2() {
        return getRestoreId();
    }

    @Override
    public String component3() {
        return getSourceDatabase();
    }

    @Override
    public String component4() {
        return getSourceSchema();
    }

    @Override
    public String component5() {
        return getSourceTableName();
    }

    @Override
    public String component6() {
        return getDatabase();
    }

    @Override
    public String component7() {
        return getSchema();
    }

    @Override
    public String component8() {
        return getTableName();
    }

    @Override
    public RestoreTablesStatus component9() {
        return getStatus();
    }

    @Override
    public Integer value1() {
        return getId();
    }

    @Override
    public Integer value2() {
        return getRestoreId();
    }

    @Override
    public String value3() {
        return getSourceDatabase();
    }

    @Override
    public String value4() {
        return getSourceSchema();
    }

    @Override
    public String value5() {
        return getSourceTableName();
    }

    @Override
    public String value6() {
        return getDatabase();
    }

    @Override
    public String value7() {
        return getSchema();
    }

    @Override
    public String value8() {
        return getTableName();
    }

    @Override
    public RestoreTablesStatus value9() {
        return getStatus();
    }

    // Each one-argument valueN writes through its setter, which marks that column changed for the
    // next store, and returns this so calls can be chained.
    @Override
    public RestoreTablesRecord value1(Integer value) {
        setId(value);
        return this;
    }

    @Override
    public RestoreTablesRecord value2(Integer value) {
        setRestoreId(value);
        return this;
    }

    @Override
    public RestoreTablesRecord value3(String value) {
        setSourceDatabase(value);
        return this;
    }

    @Override
    public RestoreTablesRecord value4(String value) {
        setSourceSchema(value);
        return this;
    }

    @Override
    public RestoreTablesRecord value5(String value) {
        setSourceTableName(value);
        return this;
    }

    @Override
    public RestoreTablesRecord value6(String value) {
        setDatabase(value);
        return this;
    }

    @Override
    public RestoreTablesRecord value7(String value) {
        setSchema(value);
        return this;
    }

    @Override
    public RestoreTablesRecord value8(String value) {
        setTableName(value);
        return this;
    }

    @Override
    public RestoreTablesRecord value9(RestoreTablesStatus value) {
        setStatus(value);
        return this;
    }

    // Sets all nine values in column order through value1 to value9, marking each column changed,
    // and returns this.
    @Override
    public RestoreTablesRecord values(Integer value1, Integer value2, String value3, String value4, String value5, String value6, String value7, String value8, RestoreTablesStatus value9) {
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        value7(value7);
        value8(value8);
        value9(value9);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached RestoreTablesRecord
     */
    public RestoreTablesRecord() {
        // An empty, detached record: every slot is null and nothing is marked changed. It must be
        // attached to a configuration before it can be stored.
        super(RestoreTables.RESTORE_TABLES);
    }

    /**
     * Create a detached, initialised RestoreTablesRecord
     */
    public RestoreTablesRecord(Integer id, Integer restoreId, String sourceDatabase, String sourceSchema, String sourceTableName, String database, String schema, String tableName, RestoreTablesStatus status) {
        super(RestoreTables.RESTORE_TABLES);

        // Each setter marks its column changed, so right after these calls all nine count as
        // changed.
        setId(id);
        setRestoreId(restoreId);
        setSourceDatabase(sourceDatabase);
        setSourceSchema(sourceSchema);
        setSourceTableName(sourceTableName);
        setDatabase(database);
        setSchema(schema);
        setTableName(tableName);
        setStatus(status);
        // Clears the changed mark again for NOT NULL columns that were given null. An insert then
        // leaves those columns out, and the database can supply its default (for example an id
        // from a sequence) instead of rejecting a null.
        resetChangedOnNotNull();
    }
}
