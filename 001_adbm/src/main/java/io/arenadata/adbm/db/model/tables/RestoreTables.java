/*
 * Describes the restore_tables table of the ADBM schema to jOOQ, so queries can name its nine
 * columns with Java types. Each row is linked to its restore through a foreign key. A single
 * static reference instance holds the unaliased table. as() wraps the current instance under an
 * alias, rename() builds a fresh unaliased table, and restore() yields an implicit join path. The
 * order in which the column fields are declared fixes the order of fieldsRow() and of the
 * arguments passed to the mapping functions, so the three must change together.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.RestoreTablesStatus;
import io.arenadata.adbm.db.model.tables.records.RestoreTablesRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function9;
import org.jooq.Identity;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row9;
import org.jooq.Schema;
import org.jooq.SelectField;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Информация о таблице, участвующей в восстановлении
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class RestoreTables extends TableImpl<RestoreTablesRecord> {

    // Keeps the serialized form stable; the cached join path further down is transient and is not
    // written out.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>ADBM.restore_tables</code>
     */
    public static final RestoreTables RESTORE_TABLES = new RestoreTables();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<RestoreTablesRecord> getRecordType() {
        return RestoreTablesRecord.class;
    }

    /**
     * The column <code>ADBM.restore_tables.id</code>.
     */
    public final TableField<RestoreTablesRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>ADBM.restore_tables.restore_id</code>.
     */
    public final TableField<RestoreTablesRecord, Integer> RESTORE_ID = createField(DSL.name("restore_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>ADBM.restore_tables.source_database</code>.
     */
    public final TableField<RestoreTablesRecord, String> SOURCE_DATABASE = createField(DSL.name("source_database"), SQLDataType.VARCHAR(1024).nullable(false), this, "");

    /**
     * The column <code>ADBM.restore_tables.source_schema</code>.
     */
    public final TableField<RestoreTablesRecord, String> SOURCE_SCHEMA = createField(DSL.name("source_schema"), SQLDataType.VARCHAR(1024).nullable(false), this, "");

    /**
     * The column <code>ADBM.restore_tables.source_table_name</code>.
     */
    public final TableField<RestoreTablesRecord, String> SOURCE_TABLE_NAME = createField(DSL.name("source_table_name"), SQLDataType.VARCHAR(2048).nullable(false), this, "");

    /**
     * The column <code>ADBM.restore_tables.database</code>.
     */
    public final TableField<RestoreTablesRecord, String> DATABASE = createField(DSL.name("database"), SQLDataType.VARCHAR(1024).nullable(false), this, "");

    /**
     * The column <code>ADBM.restore_tables.schema</code>.
     */
    public final TableField<RestoreTablesRecord, String> SCHEMA = createField(DSL.name("schema"), SQLDataType.VARCHAR(1024).nullable(false), this, "");

    /**
     * The column <code>ADBM.restore_tables.table_name</code>.
     */
    public final TableField<RestoreTablesRecord, String> TABLE_NAME = createField(DSL.name("table_name"), SQLDataType.VARCHAR(2048).nullable(false), this, "");

    /**
     * The column <code>ADBM.restore_tables.status</code>.
     */
    public final TableField<RestoreTablesRecord, RestoreTablesStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.RestoreTablesStatus.class), this, "");

    // Internal alias constructor for a plain table with no table-valued parameters, so it forwards
    // a null parameter array.
    private RestoreTables(Name alias, Table<RestoreTablesRecord> aliased) {
        this(alias, aliased, null);
    }

    private RestoreTables(Name alias, Table<RestoreTablesRecord> aliased, Field<?>[] parameters) {
        // The schema argument is null here and getSchema() supplies it instead, which lets aliases
        // report none; an empty comment and ordinary table options are passed along.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>ADBM.restore_tables</code> table reference
     */
    public RestoreTables(String alias) {
        // Aliases the shared reference instance rather than a copy, so new RestoreTables("rt")
        // refers to restore_tables under the name rt.
        this(DSL.name(alias), RESTORE_TABLES);
    }

    /**
     * Create an aliased <code>ADBM.restore_tables</code> table reference
     */
    public RestoreTables(Name alias) {
        this(alias, RESTORE_TABLES);
    }

    /**
     * Create a <code>ADBM.restore_tables</code> table reference
     */
    public RestoreTables() {
        // Passes null, not RESTORE_TABLES, as the aliased table: this constructor is what creates
        // RESTORE_TABLES, and that static field is still null while it runs.
        this(DSL.name("restore_tables"), null);
    }

    // Builds this table as the end of a path that starts at child and follows key, as other tables
    // do in their own join helpers; RESTORE_TABLES is the table the path stands for.
    public <O extends org.jooq.Record> RestoreTables(Table<O> child, ForeignKey<O, RestoreTablesRecord> key) {
        super(child, key, RESTORE_TABLES);
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema; only the unaliased one reports Adbm.ADBM.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<RestoreTablesRecord, Integer> getIdentity() {
        // The identity is the ID column, declared with identity(true) so the database generates
        // its value; the cast only narrows the superclass's wildcard type to Integer.
        return (Identity<RestoreTablesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<RestoreTablesRecord> getPrimaryKey() {
        // jOOQ's updatable records use this key to target UPDATE and DELETE statements for a row.
        return Keys.PK_RESTORE_TABLES;
    }

    @Override
    public List<ForeignKey<RestoreTablesRecord, ?>> getReferences() {
        // The single outgoing foreign key, the same one restore() follows.
        return Arrays.asList(Keys.RESTORE_TABLES__FK_RESTORE_TABLES_RESTORE_ID);
    }

    // Join path cache, built on first call of restore(); being transient, a deserialized instance
    // rebuilds it on demand.
    private transient Restore _restore;

    /**
     * Get the implicit join path to the <code>ADBM.restore</code> table.
     */
    public Restore restore() {
        // Each instance, aliases included, keeps its own path, and repeated calls on one instance
        // return the same object.
        if (_restore == null)
            _restore = new Restore(this, Keys.RESTORE_TABLES__FK_RESTORE_TABLES_RESTORE_ID);

        return _restore;
    }

    @Override
    public RestoreTables as(String alias) {
        // Wraps this instance rather than the base table, so aliasing an alias keeps the chain;
        // the result has the same nine columns.
        return new RestoreTables(DSL.name(alias), this);
    }

    @Override
    public RestoreTables as(Name alias) {
        return new RestoreTables(alias, this);
    }

    @Override
    public RestoreTables as(Table<?> alias) {
        // Only the other table's qualified name is used as the alias; its columns play no part.
        return new RestoreTables(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTables rename(String name) {
        // A null aliased table yields a fresh unaliased table under the new name, so any alias on
        // this instance is dropped and getSchema() reports Adbm.ADBM again.
        return new RestoreTables(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTables rename(Name name) {
        return new RestoreTables(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTables rename(Table<?> name) {
        return new RestoreTables(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row9 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row9<Integer, Integer, String, String, String, String, String, String, RestoreTablesStatus> fieldsRow() {
        // Columns come in declaration order: id, restore_id, source_database, source_schema,
        // source_table_name, database, schema, table_name, status. That gives two Integers, six
        // Strings and the enum, and the raw cast relies on exactly these nine.
        return (Row9) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function9<? super Integer, ? super Integer, ? super String, ? super String, ? super String, ? super String, ? super String, ? super String, ? super RestoreTablesStatus, ? extends U> from) {
        // Records.mapping spreads each row into the nine arguments in fieldsRow() order; status
        // arrives already converted from its VARCHAR value to RestoreTablesStatus by
        // asEnumDataType.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function9<? super Integer, ? super Integer, ? super String, ? super String, ? super String, ? super String, ? super String, ? super String, ? super RestoreTablesStatus, ? extends U> from) {
        // Same spreading as above; toType also tells jOOQ the result class.
        return convertFrom(toType, Records.mapping(from));
    }
}
