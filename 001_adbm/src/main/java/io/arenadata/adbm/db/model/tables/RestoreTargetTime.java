/*
 * Describes the restore_target_time table of the ADBM schema to jOOQ. Each row pairs a non-null
 * integer restore_id with a non-null time held as LocalDateTime with six fractional-second digits.
 * One foreign key backs the restore() join path, and a primary key from Keys identifies rows. The
 * static reference instance is the unaliased table; as() aliases the current instance, and
 * rename() makes a new unaliased one.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.RestoreTargetTimeRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function2;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row2;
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
 * Целевое состояние восстановления
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class RestoreTargetTime extends TableImpl<RestoreTargetTimeRecord> {

    // Keeps the serialized form stable; the join path cache below is transient.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>ADBM.restore_target_time</code>
     */
    public static final RestoreTargetTime RESTORE_TARGET_TIME = new RestoreTargetTime();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<RestoreTargetTimeRecord> getRecordType() {
        return RestoreTargetTimeRecord.class;
    }

    /**
     * The column <code>ADBM.restore_target_time.restore_id</code>.
     */
    public final TableField<RestoreTargetTimeRecord, Integer> RESTORE_ID = createField(DSL.name("restore_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>ADBM.restore_target_time.time</code>.
     */
    public final TableField<RestoreTargetTimeRecord, LocalDateTime> TIME = createField(DSL.name("time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    private RestoreTargetTime(Name alias, Table<RestoreTargetTimeRecord> aliased) {
        this(alias, aliased, null);
    }

    private RestoreTargetTime(Name alias, Table<RestoreTargetTimeRecord> aliased, Field<?>[] parameters) {
        // The schema argument is null and getSchema() decides it.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>ADBM.restore_target_time</code> table reference
     */
    public RestoreTargetTime(String alias) {
        // Aliases the shared base instance, so new RestoreTargetTime("tt") refers to
        // restore_target_time under the name tt.
        this(DSL.name(alias), RESTORE_TARGET_TIME);
    }

    /**
     * Create an aliased <code>ADBM.restore_target_time</code> table reference
     */
    public RestoreTargetTime(Name alias) {
        this(alias, RESTORE_TARGET_TIME);
    }

    /**
     * Create a <code>ADBM.restore_target_time</code> table reference
     */
    public RestoreTargetTime() {
        // Null aliased table because this constructor builds RESTORE_TARGET_TIME itself, which is
        // still null while it runs.
        this(DSL.name("restore_target_time"), null);
    }

    // Path constructor for another table joining to this one through key; RESTORE_TARGET_TIME is
    // the table the path ends on.
    public <O extends org.jooq.Record> RestoreTargetTime(Table<O> child, ForeignKey<O, RestoreTargetTimeRecord> key) {
        super(child, key, RESTORE_TARGET_TIME);
    }

    @Override
    public Schema getSchema() {
        // Aliased references report no schema; the unaliased one reports Adbm.ADBM.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<RestoreTargetTimeRecord> getPrimaryKey() {
        // No identity is reported, since neither column is declared as one; jOOQ's updatable
        // records use this key to target UPDATE and DELETE.
        return Keys.PK_RESTORE_TARGET_TIME;
    }

    @Override
    public List<ForeignKey<RestoreTargetTimeRecord, ?>> getReferences() {
        // The single outgoing foreign key, the same one restore() follows.
        return Arrays.asList(Keys.RESTORE_TARGET_TIME__FK_RESTORE_TARGET_TIME_RESTORE_ID);
    }

    // Built on first call of restore() and kept per instance; as a transient field it is rebuilt
    // after deserialization.
    private transient Restore _restore;

    /**
     * Get the implicit join path to the <code>ADBM.restore</code> table.
     */
    public Restore restore() {
        if (_restore == null)
            _restore = new Restore(this, Keys.RESTORE_TARGET_TIME__FK_RESTORE_TARGET_TIME_RESTORE_ID);

        return _restore;
    }

    @Override
    public RestoreTargetTime as(String alias) {
        // Wraps this instance, so aliasing an alias keeps the chain.
        return new RestoreTargetTime(DSL.name(alias), this);
    }

    @Override
    public RestoreTargetTime as(Name alias) {
        return new RestoreTargetTime(alias, this);
    }

    @Override
    public RestoreTargetTime as(Table<?> alias) {
        // Only the other table's qualified name is used as the alias.
        return new RestoreTargetTime(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTargetTime rename(String name) {
        // A null aliased table yields an unaliased table under the new name, dropping any alias.
        return new RestoreTargetTime(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTargetTime rename(Name name) {
        return new RestoreTargetTime(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public RestoreTargetTime rename(Table<?> name) {
        return new RestoreTargetTime(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row2 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row2<Integer, LocalDateTime> fieldsRow() {
        // restore_id then time, hence Row2<Integer, LocalDateTime>. LocalDateTime has no zone or
        // offset, and LOCALDATETIME(6) keeps six fractional digits, e.g. 10:15:30.123456.
        return (Row2) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function2<? super Integer, ? super LocalDateTime, ? extends U> from) {
        // Records.mapping passes restore_id as the first argument of from and time as the second.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function2<? super Integer, ? super LocalDateTime, ? extends U> from) {
        // Same mapping; toType also names the result class for jOOQ.
        return convertFrom(toType, Records.mapping(from));
    }
}
