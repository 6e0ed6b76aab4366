/*
 * Maps the action_progress table in the Adbm.ADBM schema for jOOQ, with one TableField per column
 * and a Row6 view of the same six columns in declaration order. Each row stores a complete and a
 * total BIGINT along with an action_id, segment_id and role. action() builds a cached path over
 * the table's single foreign key, so queries can reach the referenced Action row by implicit join.
 * The alias and rename methods follow the same pattern as Action: aliases point back to
 * ACTION_PROGRESS, and renames create a new base table.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function6;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row6;
import org.jooq.Schema;
import org.jooq.SelectField;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

public class ActionProgress extends TableImpl<ActionProgressRecord> {
    private static final long serialVersionUID = 1L;
    public static final ActionProgress ACTION_PROGRESS = new ActionProgress();

    public Class<ActionProgressRecord> getRecordType() {
        return ActionProgressRecord.class;
    }

    public final TableField<ActionProgressRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID.nullable(false), this, "");
    public final TableField<ActionProgressRecord, Integer> SEGMENT_ID = createField(DSL.name("segment_id"), SQLDataType.INTEGER.nullable(false), this, "");
    /**
     * One-character CHAR column whose database default is 'p' cast to bpchar; Java types it as a
     * plain String, so nothing in this class enforces the length.
     */
    public final TableField<ActionProgressRecord, String> ROLE = createField(DSL.name("role"), SQLDataType.CHAR(1).nullable(false).defaultValue(DSL.field(DSL.raw("'p'::bpchar"), SQLDataType.CHAR)), this, "");
    /**
     * COMPLETE defaults to 0 in the database, so a new row can omit it and start from zero.
     */
    public final TableField<ActionProgressRecord, Long> COMPLETE = createField(DSL.name("complete"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.BIGINT)), this, "");
    /**
     * TOTAL is NOT NULL with no default, so every insert must supply it.
     */
    public final TableField<ActionProgressRecord, Long> TOTAL = createField(DSL.name("total"), SQLDataType.BIGINT.nullable(false), this, "");
    public final TableField<ActionProgressRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * Path to Action, built on the first action() call and cached afterwards; it is transient, so
     * it is rebuilt after deserialization.
     */
    private transient Action _action;

    private ActionProgress(Name alias, Table<ActionProgressRecord> aliased) {
        this(alias, aliased, null);
    }

    /**
     * Shared end point of the alias and rename constructors; a null aliased table means a base
     * table, and a non-null one means an alias of that table.
     */
    private ActionProgress(Name alias, Table<ActionProgressRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    public ActionProgress(String alias) {
        this(DSL.name(alias), ACTION_PROGRESS);
    }

    public ActionProgress(Name alias) {
        this(alias, ACTION_PROGRESS);
    }

    public ActionProgress() {
        this(DSL.name("action_progress"), null);
    }

    /**
     * Builds a path from a child table through the given key to ACTION_PROGRESS, which is what
     * lets jOOQ add the join implicitly.
     */
    public <O extends org.jooq.Record> ActionProgress(Table<O> child, ForeignKey<O, ActionProgressRecord> key) {
        super(child, key, ACTION_PROGRESS);
    }

    /**
     * Aliases report no schema, so SQL refers to them by alias name only.
     */
    public Schema getSchema() {
        return aliased() ? null : Adbm.ADBM;
    }

    public UniqueKey<ActionProgressRecord> getPrimaryKey() {
        return Keys.PK_ADBM_ACTION_PROGRESS;
    }

    /**
     * The only outgoing key; action() builds its path over this same key.
     */
    public List<ForeignKey<ActionProgressRecord, ?>> getReferences() {
        return Arrays.asList(Keys.ACTION_PROGRESS__FK_ADBM_ACTION_PROGRESS_ACTION_ID);
    }

    /**
     * Returns the same Action path object on every call after the first.
     */
    public Action action() {
        if (_action == null) {
            _action = new Action(this, Keys.ACTION_PROGRESS__FK_ADBM_ACTION_PROGRESS_ACTION_ID);
        }
        return _action;
    }

    public ActionProgress as(String alias) {
        return new ActionProgress(DSL.name(alias), this);
    }

    public ActionProgress as(Name alias) {
        return new ActionProgress(alias, this);
    }

    public ActionProgress as(Table<?> alias) {
        return new ActionProgress(alias.getQualifiedName(), this);
    }

    /**
     * Passing null as the aliased table makes the result a separate base table with the new name,
     * not an alias of action_progress.
     */
    public ActionProgress rename(String name) {
        return new ActionProgress(DSL.name(name), null);
    }

    public ActionProgress rename(Name name) {
        return new ActionProgress(name, null);
    }

    public ActionProgress rename(Table<?> name) {
        return new ActionProgress(name.getQualifiedName(), null);
    }

    /**
     * The unchecked cast relies on the six fields above matching the Row6 type parameters in
     * order.
     */
    public Row6<UUID, Integer, String, Long, Long, LocalDateTime> fieldsRow() {
        return (Row6) super.fieldsRow();
    }

    /**
     * Maps each row's six values, in column order, into a caller type through the given function.
     */
    public <U> SelectField<U> mapping(Function6<? super UUID, ? super Integer, ? super String, ? super Long, ? super Long, ? super LocalDateTime, ? extends U> from) {
        return convertFrom(Records.mapping(from));
    }

    public <U> SelectField<U> mapping(Class<U> toType, Function6<? super UUID, ? super Integer, ? super String, ? super Long, ? super Long, ? super LocalDateTime, ? extends U> from) {
        return convertFrom(toType, Records.mapping(from));
    }
}
