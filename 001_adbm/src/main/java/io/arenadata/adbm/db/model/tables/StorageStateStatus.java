/*
 * Describes the adbm.storage_state_status table to jOOQ: four non-null columns pairing an integer
 * storage_id and a status with integer min_capacity and max_capacity. The status column uses the
 * same StorageStatus enum type as storage_state.status, so values read from either table compare
 * directly. The static STORAGE_STATE_STATUS instance is the unaliased base for aliases, and
 * rename() builds unaliased copies. Of the keys, only a primary key is declared, so no join paths
 * leave this table.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.StorageStatus;
import io.arenadata.adbm.db.model.tables.records.StorageStateStatusRecord;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function4;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row4;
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
 * Column fields are created per instance in declaration order, which fixes the Row4 positions and
 * the argument order of mapping().
 */
public class StorageStateStatus extends TableImpl<StorageStateStatusRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.storage_state_status</code>
     */
    public static final StorageStateStatus STORAGE_STATE_STATUS = new StorageStateStatus();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<StorageStateStatusRecord> getRecordType() {
        // Fetched rows of this table become instances of this record class.
        return StorageStateStatusRecord.class;
    }

    /**
     * The column <code>adbm.storage_state_status.storage_id</code>.
     */
    public final TableField<StorageStateStatusRecord, Integer> STORAGE_ID = createField(DSL.name("storage_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.storage_state_status.status</code>.
     */
    public final TableField<StorageStateStatusRecord, StorageStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.StorageStatus.class), this, "");

    /**
     * The column <code>adbm.storage_state_status.min_capacity</code>.
     */
    public final TableField<StorageStateStatusRecord, Integer> MIN_CAPACITY = createField(DSL.name("min_capacity"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.storage_state_status.max_capacity</code>.
     */
    public final TableField<StorageStateStatusRecord, Integer> MAX_CAPACITY = createField(DSL.name("max_capacity"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * No parameters, because this is a plain table rather than a table-valued function.
     */
    private StorageStateStatus(Name alias, Table<StorageStateStatusRecord> aliased) {
        this(alias, aliased, null);
    }

    private StorageStateStatus(Name alias, Table<StorageStateStatusRecord> aliased, Field<?>[] parameters) {
        // The schema is left null because getSchema() derives it from the alias state.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.storage_state_status</code> table reference
     */
    public StorageStateStatus(String alias) {
        // The alias always wraps the shared base instance, never another alias.
        this(DSL.name(alias), STORAGE_STATE_STATUS);
    }

    /**
     * Create an aliased <code>adbm.storage_state_status</code> table reference
     */
    public StorageStateStatus(Name alias) {
        this(alias, STORAGE_STATE_STATUS);
    }

    /**
     * Create a <code>adbm.storage_state_status</code> table reference
     */
    public StorageStateStatus() {
        // A null aliased table marks the unaliased base, the form STORAGE_STATE_STATUS is built
        // with at class initialisation.
        this(DSL.name("storage_state_status"), null);
    }

    /**
     * Path form for implicit joins, reaching this table from a child table along the given foreign
     * key.
     */
    public <O extends org.jooq.Record> StorageStateStatus(Table<O> child, ForeignKey<O, StorageStateStatusRecord> key) {
        super(child, key, STORAGE_STATE_STATUS);
    }

    @Override
    public Schema getSchema() {
        // An aliased reference returns no schema so columns render under the alias alone;
        // otherwise the adbm schema qualifies them.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<StorageStateStatusRecord> getPrimaryKey() {
        // jOOQ uses this key to locate a row for store, refresh and delete operations on these
        // records.
        return Keys.STORAGE_STATE_STATUS_PK;
    }

    @Override
    public StorageStateStatus as(String alias) {
        // Wraps this instance, so the result renders this reference under the new alias.
        return new StorageStateStatus(DSL.name(alias), this);
    }

    @Override
    public StorageStateStatus as(Name alias) {
        return new StorageStateStatus(alias, this);
    }

    @Override
    public StorageStateStatus as(Table<?> alias) {
        // Only the other table's qualified name is taken over.
        return new StorageStateStatus(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public StorageStateStatus rename(String name) {
        // A null aliased table yields an unaliased reference with the new name, still qualified by
        // the adbm schema.
        return new StorageStateStatus(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public StorageStateStatus rename(Name name) {
        return new StorageStateStatus(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public StorageStateStatus rename(Table<?> name) {
        return new StorageStateStatus(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row4 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row4<Integer, StorageStatus, Integer, Integer> fieldsRow() {
        // The cast holds because fields appear in declaration order: storage_id, status,
        // min_capacity, max_capacity.
        return (Row4) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function4<? super Integer, ? super StorageStatus, ? super Integer, ? super Integer, ? extends U> from) {
        // The function receives each row's four values in that column order; convertFrom turns its
        // results into a SelectField of U.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function4<? super Integer, ? super StorageStatus, ? super Integer, ? super Integer, ? extends U> from) {
        // Same as the overload above, with toType naming the result class explicitly.
        return convertFrom(toType, Records.mapping(from));
    }
}
