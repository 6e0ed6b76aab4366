/*
 * Describes the adbm.cluster_group table to jOOQ: six columns, an identity id, a primary key, one
 * further unique key and a foreign key leading to adbm.cluster. The create_time and timeline_id
 * columns have database defaults of now() and 0, and id is database-assigned, so an insert can
 * omit all three. The cluster method turns the foreign key into a cached implicit join path, and
 * as() and rename() create new instances with their own column fields.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function6;
import org.jooq.Identity;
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

/**
 * Timestamps use LOCALDATETIME(6), six fractional-second digits; timeline_id, original_cluster_id
 * and last_leader_election lack nullable(false), so they may read as null.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ClusterGroup extends TableImpl<ClusterGroupRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.cluster_group</code>
     */
    public static final ClusterGroup CLUSTER_GROUP = new ClusterGroup();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ClusterGroupRecord> getRecordType() {
        return ClusterGroupRecord.class;
    }

    /**
     * The column <code>adbm.cluster_group.id</code>.
     */
    public final TableField<ClusterGroupRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.cluster_group.name</code>.
     */
    public final TableField<ClusterGroupRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(256).nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_group.timeline_id</code>.
     */
    public final TableField<ClusterGroupRecord, Integer> TIMELINE_ID = createField(DSL.name("timeline_id"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>adbm.cluster_group.original_cluster_id</code>.
     */
    public final TableField<ClusterGroupRecord, Integer> ORIGINAL_CLUSTER_ID = createField(DSL.name("original_cluster_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.cluster_group.last_leader_election</code>.
     */
    public final TableField<ClusterGroupRecord, LocalDateTime> LAST_LEADER_ELECTION = createField(DSL.name("last_leader_election"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>adbm.cluster_group.create_time</code>.
     */
    public final TableField<ClusterGroupRecord, LocalDateTime> CREATE_TIME = createField(DSL.name("create_time"), SQLDataType.LOCALDATETIME(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.LOCALDATETIME)), this, "");

    private ClusterGroup(Name alias, Table<ClusterGroupRecord> aliased) {
        this(alias, aliased, null);
    }

    // Schema stays null here and is supplied by getSchema; a non-null aliased argument marks the
    // instance as an alias.
    private ClusterGroup(Name alias, Table<ClusterGroupRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.cluster_group</code> table reference
     */
    public ClusterGroup(String alias) {
        this(DSL.name(alias), CLUSTER_GROUP);
    }

    /**
     * Create an aliased <code>adbm.cluster_group</code> table reference
     */
    public ClusterGroup(Name alias) {
        this(alias, CLUSTER_GROUP);
    }

    /**
     * Create a <code>adbm.cluster_group</code> table reference
     */
    public ClusterGroup() {
        this(DSL.name("cluster_group"), null);
    }

    public <O extends org.jooq.Record> ClusterGroup(Table<O> child, ForeignKey<O, ClusterGroupRecord> key) {
        super(child, key, CLUSTER_GROUP);
    }

    @Override
    public Schema getSchema() {
        // Aliases report no schema so they render by alias alone; the base table and renamed
        // tables report Adbm.ADBM.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<ClusterGroupRecord, Integer> getIdentity() {
        // The cast narrows the inherited result to Integer, matching the ID column declared with
        // identity(true).
        return (Identity<ClusterGroupRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ClusterGroupRecord> getPrimaryKey() {
        return Keys.PK_ADBM_CLUSTER_GROUP;
    }

    // One unique key besides the primary key, so the database rejects an insert that duplicates
    // its columns.
    @Override
    public List<UniqueKey<ClusterGroupRecord>> getUniqueKeys() {
        return Arrays.asList(Keys.CLUSTER_GROUP_NAME_KEY);
    }

    @Override
    public List<ForeignKey<ClusterGroupRecord, ?>> getReferences() {
        return Arrays.asList(Keys.CLUSTER_GROUP__FK_CLUSTER_GROUP_CLUSTER_ID);
    }

    // Per-instance cache of the join path; being transient, it is dropped on serialization and
    // rebuilt by the next cluster() call.
    private transient Cluster _cluster;

    /**
     * Get the implicit join path to the <code>adbm.cluster</code> table.
     */
    public Cluster cluster() {
        // Created lazily on first call and reused, so later calls on this instance return the same
        // Cluster.
        if (_cluster == null)
            _cluster = new Cluster(this, Keys.CLUSTER_GROUP__FK_CLUSTER_GROUP_CLUSTER_ID);

        return _cluster;
    }

    @Override
    public ClusterGroup as(String alias) {
        // Aliases this instance, so aliasing an alias nests instead of returning to the base
        // table.
        return new ClusterGroup(DSL.name(alias), this);
    }

    @Override
    public ClusterGroup as(Name alias) {
        return new ClusterGroup(alias, this);
    }

    @Override
    public ClusterGroup as(Table<?> alias) {
        return new ClusterGroup(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterGroup rename(String name) {
        // Passes no aliased target, so the renamed table is a base table qualified by Adbm.ADBM.
        return new ClusterGroup(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterGroup rename(Name name) {
        return new ClusterGroup(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterGroup rename(Table<?> name) {
        return new ClusterGroup(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row6 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row6<Integer, String, Integer, Integer, LocalDateTime, LocalDateTime> fieldsRow() {
        // Holds only while the six fields stay in the order id, name, timeline_id,
        // original_cluster_id, last_leader_election, create_time; Row6 and both Function6
        // signatures must change with them.
        return (Row6) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function6<? super Integer, ? super String, ? super Integer, ? super Integer, ? super LocalDateTime, ? super LocalDateTime, ? extends U> from) {
        // Arguments follow column order, so in (id, name, timeline, origin, lastElection, created)
        // the Integer arguments or the two LocalDateTime arguments can be swapped without a
        // compile error.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function6<? super Integer, ? super String, ? super Integer, ? super Integer, ? super LocalDateTime, ? super LocalDateTime, ? extends U> from) {
        // As above, with toType given to convertFrom as the result class.
        return convertFrom(toType, Records.mapping(from));
    }
}
