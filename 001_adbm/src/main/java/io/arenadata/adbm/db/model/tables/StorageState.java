/*
 * Describes the adbm.storage_state table to jOOQ through ten columns: a storage id, availability
 * and status enums, space figures as whole numbers of up to 50 digits mapped to BigInteger, an
 * update time with six fractional-second digits and a percentage with two decimals. Only
 * storage_id, availability and status are declared non-null, so every space figure, the time and
 * the percentage may come back null. The static STORAGE_STATE instance is the unaliased base for
 * the alias constructors; as() wraps the current reference and rename() builds an unaliased copy.
 * Of the keys, the class declares only a primary key, with no references or join paths.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.AvailabilityStatus;
import io.arenadata.adbm.db.model.enums.StorageStatus;
import io.arenadata.adbm.db.model.tables.records.StorageStateRecord;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function10;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row10;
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
 * Column fields are created per instance in declaration order; that order fixes their positions in
 * the Row10 type and in the mapping() function arguments.
 */
public class StorageState extends TableImpl<StorageStateRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.storage_state</code>
     */
    public static final StorageState STORAGE_STATE = new StorageState();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<StorageStateRecord> getRecordType() {
        // Fetched rows of this table, aliased or not, are materialised as this record class.
        return StorageStateRecord.class;
    }

    /**
     * The column <code>adbm.storage_state.storage_id</code>.
     */
    public final TableField<StorageStateRecord, Integer> STORAGE_ID = createField(DSL.name("storage_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.storage_state.availability</code>.
     */
    public final TableField<StorageStateRecord, AvailabilityStatus> AVAILABILITY = createField(DSL.name("availability"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.AvailabilityStatus.class), this, "");

    /**
     * The column <code>adbm.storage_state.used_space</code>.
     */
    public final TableField<StorageStateRecord, BigInteger> USED_SPACE = createField(DSL.name("used_space"), SQLDataType.DECIMAL_INTEGER(50), this, "");

    /**
     * The column <code>adbm.storage_state.total_space</code>.
     */
    public final TableField<StorageStateRecord, BigInteger> TOTAL_SPACE = createField(DSL.name("total_space"), SQLDataType.DECIMAL_INTEGER(50), this, "");

    /**
     * The column <code>adbm.storage_state.archive</code>.
     */
    public final TableField<StorageStateRecord, BigInteger> ARCHIVE = createField(DSL.name("archive"), SQLDataType.DECIMAL_INTEGER(50), this, "");

    /**
     * The column <code>adbm.storage_state.backup</code>.
     */
    public final TableField<StorageStateRecord, BigInteger> BACKUP = createField(DSL.name("backup"), SQLDataType.DECIMAL_INTEGER(50), this, "");

    /**
     * The column <code>adbm.storage_state.status</code>.
     */
    public final TableField<StorageStateRecord, StorageStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.StorageStatus.class), this, "");

    /**
     * The column <code>adbm.storage_state.update_time</code>.
     */
    public final TableField<StorageStateRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>adbm.storage_state.free_space</code>.
     */
    public final TableField<StorageStateRecord, BigInteger> FREE_SPACE = createField(DSL.name("free_space"), SQLDataType.DECIMAL_INTEGER(50), this, "");

    /**
     * The column <code>adbm.storage_state.usage_percentage</code>.
     */
    public final TableField<StorageStateRecord, BigDecimal> USAGE_PERCENTAGE = createField(DSL.name("usage_percentage"), SQLDataType.NUMERIC(5, 2), this, "");

    /**
     * Passes no parameters because storage_state is a plain table, not a table-valued function.
     */
    private StorageState(Name alias, Table<StorageStateRecord> aliased) {
        this(alias, aliased, null);
    }

    /**
     * The schema argument is null here because getSchema() derives it from whether this reference
     * is aliased.
     */
    private StorageState(Name alias, Table<StorageStateRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.storage_state</code> table reference
     */
    public StorageState(String alias) {
        // The alias always wraps the shared STORAGE_STATE base, never another alias.
        this(DSL.name(alias), STORAGE_STATE);
    }

    /**
     * Create an aliased <code>adbm.storage_state</code> table reference
     */
    public StorageState(Name alias) {
        this(alias, STORAGE_STATE);
    }

    /**
     * Create a <code>adbm.storage_state</code> table reference
     */
    public StorageState() {
        // A null aliased table marks the unaliased base; STORAGE_STATE is built this way when the
        // class initialises.
        this(DSL.name("storage_state"), null);
    }

    /**
     * Path form used for implicit joins, reaching storage_state from a child table along the given
     * foreign key.
     */
    public <O extends org.jooq.Record> StorageState(Table<O> child, ForeignKey<O, StorageStateRecord> key) {
        super(child, key, STORAGE_STATE);
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema so its columns are qualified by the alias alone;
        // the base uses the adbm schema.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<StorageStateRecord> getPrimaryKey() {
        // jOOQ uses this key to identify a row when storing, refreshing or deleting a
        // storage_state record.
        return Keys.PK_STORAGE_STATE;
    }

    @Override
    public StorageState as(String alias) {
        // Wraps this instance, so the new alias renders this reference under the given name.
        return new StorageState(DSL.name(alias), this);
    }

    @Override
    public StorageState as(Name alias) {
        return new StorageState(alias, this);
    }

    @Override
    public StorageState as(Table<?> alias) {
        // Only the other table's qualified name is used, not its columns.
        return new StorageState(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public StorageState rename(String name) {
        // A null aliased table gives an unaliased reference under the new name, still qualified
        // with the adbm schema.
        return new StorageState(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public StorageState rename(Name name) {
        return new StorageState(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public StorageState rename(Table<?> name) {
        return new StorageState(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row10 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row10<Integer, AvailabilityStatus, BigInteger, BigInteger, BigInteger, BigInteger, StorageStatus, LocalDateTime, BigInteger, BigDecimal> fieldsRow() {
        // The raw cast is valid because the row lists the fields in declaration order, matching
        // the ten type arguments: storage_id first and usage_percentage last.
        return (Row10) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function10<? super Integer, ? super AvailabilityStatus, ? super BigInteger, ? super BigInteger, ? super BigInteger, ? super BigInteger, ? super StorageStatus, ? super LocalDateTime, ? super BigInteger, ? super BigDecimal, ? extends U> from) {
        // Each row's values reach the function in column order, for example an Integer storage_id
        // as the first argument and a BigDecimal usage_percentage as the tenth; convertFrom wraps
        // the results as a SelectField of U.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function10<? super Integer, ? super AvailabilityStatus, ? super BigInteger, ? super BigInteger, ? super BigInteger, ? super BigInteger, ? super StorageStatus, ? super LocalDateTime, ? super BigInteger, ? super BigDecimal, ? extends U> from) {
        // Same as the overload above, with toType naming the result class when inference cannot
        // supply it.
        return convertFrom(toType, Records.mapping(from));
    }
}
