/*
 * Maps the action table in the Adbm.ADBM schema for jOOQ queries. Each public TableField describes
 * one column with its SQL type, nullability and database default, and fieldsRow and the mapping
 * methods expose the same seventeen columns in declaration order. The as and rename methods build
 * new Action instances that share this column layout. action() and cluster() build cached path
 * tables over the two foreign keys listed in getReferences, so queries can reach related rows by
 * implicit join. The static ACTION instance is the unaliased table that the alias and path
 * constructors point back to.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.ActionOrigin;
import io.arenadata.adbm.db.model.enums.ActionStatus;
import io.arenadata.adbm.db.model.tables.records.ActionRecord;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function17;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row17;
import org.jooq.Schema;
import org.jooq.SelectField;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

public class Action extends TableImpl<ActionRecord> {
    private static final long serialVersionUID = 1L;
    /**
     * Shared unaliased instance: the String and Name constructors pass it as the aliased table,
     * and the foreign-key path constructor passes it as the path target.
     */
    public static final Action ACTION = new Action();

    public Class<ActionRecord> getRecordType() {
        return ActionRecord.class;
    }

    public final TableField<ActionRecord, UUID> ID = createField(DSL.name("id"), SQLDataType.UUID.nullable(false), this, "");
    public final TableField<ActionRecord, UUID> PARENT_ID = createField(DSL.name("parent_id"), SQLDataType.UUID, this, "");
    public final TableField<ActionRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR.nullable(false), this, "");
    /**
     * Stored as VARCHAR but read as the ActionStatus enum; the raw default is cast to the database
     * type adbm.action_status, so an insert that omits STATUS gets the database's value 'started'
     * rather than a Java-side value.
     */
    public final TableField<ActionRecord, ActionStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'started'::adbm.action_status"), SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.ActionStatus.class), this, "");
    /**
     * LOCALDATETIME(6) keeps microsecond precision; START_TIME is NOT NULL with no default, so
     * every insert must set it.
     */
    public final TableField<ActionRecord, LocalDateTime> START_TIME = createField(DSL.name("start_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");
    public final TableField<ActionRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6), this, "");
    public final TableField<ActionRecord, String> USERNAME = createField(DSL.name("username"), SQLDataType.VARCHAR.nullable(false), this, "");
    public final TableField<ActionRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");
    public final TableField<ActionRecord, String> LAST_STEP = createField(DSL.name("last_step"), SQLDataType.VARCHAR, this, "");
    public final TableField<ActionRecord, String> RESULT = createField(DSL.name("result"), SQLDataType.VARCHAR, this, "");
    public final TableField<ActionRecord, String> HOST = createField(DSL.name("host"), SQLDataType.VARCHAR.nullable(false), this, "");
    /**
     * LEVEL is NOT NULL but defaults to 0 in the database, so inserts may omit it.
     */
    public final TableField<ActionRecord, Integer> LEVEL = createField(DSL.name("level"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");
    public final TableField<ActionRecord, UUID> ROUTE_ID = createField(DSL.name("route_id"), SQLDataType.UUID, this, "");
    public final TableField<ActionRecord, String> START_OPTIONS = createField(DSL.name("start_options"), SQLDataType.CLOB, this, "");
    /**
     * Works like STATUS: a VARCHAR read as the ActionOrigin enum, with a default cast to
     * adbm.action_origin that yields 'binary_backup' when omitted.
     */
    public final TableField<ActionRecord, ActionOrigin> ORIGIN = createField(DSL.name("origin"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'binary_backup'::adbm.action_origin"), SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.ActionOrigin.class), this, "");
    /**
     * NUMERIC(5, 2) allows at most five digits, two of them after the point, so the largest value
     * is 999.99 and 42.5 is stored as 42.50.
     */
    public final TableField<ActionRecord, BigDecimal> PROGRESS = createField(DSL.name("progress"), SQLDataType.NUMERIC(5, 2), this, "");
    public final TableField<ActionRecord, String> EXECUTION_TREE = createField(DSL.name("execution_tree"), SQLDataType.CLOB, this, "");

    /**
     * Path tables built lazily and cached per instance; being transient, they are null after
     * deserialization and the next call to action() or cluster() rebuilds them.
     */
    private transient Action _action;
    private transient Cluster _cluster;

    private Action(Name alias, Table<ActionRecord> aliased) {
        this(alias, aliased, null);
    }

    /**
     * All alias and rename constructors end here; a null aliased table makes this instance a base
     * table under the given name, while a non-null one makes it an alias of that table.
     */
    private Action(Name alias, Table<ActionRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    public Action(String alias) {
        this(DSL.name(alias), ACTION);
    }

    public Action(Name alias) {
        this(alias, ACTION);
    }

    /**
     * Builds the base table named action with no aliased table; ACTION is created this way.
     */
    public Action() {
        this(DSL.name("action"), null);
    }

    /**
     * Builds a path from a child table through the given foreign key to ACTION, so using its
     * columns in a query lets jOOQ add the join.
     */
    public <O extends org.jooq.Record> Action(Table<O> child, ForeignKey<O, ActionRecord> key) {
        super(child, key, ACTION);
    }

    /**
     * An aliased instance reports no schema, so its columns render with the alias name alone
     * instead of a schema-qualified table name.
     */
    public Schema getSchema() {
        return aliased() ? null : Adbm.ADBM;
    }

    public UniqueKey<ActionRecord> getPrimaryKey() {
        return Keys.PK_ADBM_ACTION_ID;
    }

    /**
     * Lists both outgoing foreign keys; action() and cluster() build their paths over these same
     * two keys.
     */
    public List<ForeignKey<ActionRecord, ?>> getReferences() {
        return Arrays.asList(Keys.ACTION__FK_ADBM_ACTION_PARENT_ID, Keys.ACTION__FK_ADBM_ACTION_CLUSTER_ID);
    }

    /**
     * The path target is itself an Action, so action().action() walks one more level up the same
     * key; each instance builds this path once and returns the same object afterwards.
     */
    public Action action() {
        if (_action == null) {
            _action = new Action(this, Keys.ACTION__FK_ADBM_ACTION_PARENT_ID);
        }
        return _action;
    }

    public Cluster cluster() {
        if (_cluster == null) {
            _cluster = new Cluster(this, Keys.ACTION__FK_ADBM_ACTION_CLUSTER_ID);
        }
        return _cluster;
    }

    /**
     * The as methods keep this instance as the aliased table, so the result still reads from
     * action, only under the new name.
     */
    public Action as(String alias) {
        return new Action(DSL.name(alias), this);
    }

    public Action as(Name alias) {
        return new Action(alias, this);
    }

    public Action as(Table<?> alias) {
        return new Action(alias.getQualifiedName(), this);
    }

    /**
     * The rename methods pass null as the aliased table, so the result is a base table under a
     * different name rather than an alias of action.
     */
    public Action rename(String name) {
        return new Action(DSL.name(name), null);
    }

    public Action rename(Name name) {
        return new Action(name, null);
    }

    public Action rename(Table<?> name) {
        return new Action(name.getQualifiedName(), null);
    }

    /**
     * The unchecked cast holds only while the seventeen fields above keep the order and types
     * listed in the Row17 type parameters.
     */
    public Row17<UUID, UUID, String, ActionStatus, LocalDateTime, LocalDateTime, String, Integer, String, String, String, Integer, UUID, String, ActionOrigin, BigDecimal, String> fieldsRow() {
        return (Row17) super.fieldsRow();
    }

    /**
     * Lets a select turn each row's seventeen values into a caller type, for example a
     * seventeen-argument constructor reference, with arguments passed in column order.
     */
    public <U> SelectField<U> mapping(Function17<? super UUID, ? super UUID, ? super String, ? super ActionStatus, ? super LocalDateTime, ? super LocalDateTime, ? super String, ? super Integer, ? super String, ? super String, ? super String, ? super Integer, ? super UUID, ? super String, ? super ActionOrigin, ? super BigDecimal, ? super String, ? extends U> from) {
        return convertFrom(Records.mapping(from));
    }

    public <U> SelectField<U> mapping(Class<U> toType, Function17<? super UUID, ? super UUID, ? super String, ? super ActionStatus, ? super LocalDateTime, ? super LocalDateTime, ? super String, ? super Integer, ? super String, ? super String, ? super String, ? super Integer, ? super UUID, ? super String, ? super ActionOrigin, ? super BigDecimal, ? super String, ? extends U> from) {
        return convertFrom(toType, Records.mapping(from));
    }
}
