/*
 * Describes the adbm.schedule table for jOOQ: a cluster id followed by nullable cron strings for
 * cleanup, backup and restore-point jobs, then the user and time of the last update. The static
 * SCHEDULE instance is the unaliased base that as(...), the public constructors and join paths
 * point back to, while rename(...) makes an independent table under a new name. Primary and
 * foreign keys come from Keys, and cluster() follows the foreign key to Cluster. The eight
 * columns, in declaration order, fix the Row8 type that fieldsRow() and both mapping(...) methods
 * rely on.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.ScheduleRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function8;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row8;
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
 * Cron schedules of the jobs of one cluster.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Schedule extends TableImpl<ScheduleRecord> {

    // Fixed serialization version for this Serializable table type; changing it makes previously
    // serialized instances fail to deserialize.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.schedule</code>
     */
    public static final Schedule SCHEDULE = new Schedule();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ScheduleRecord> getRecordType() {
        // jOOQ creates ScheduleRecord instances for fetched rows; this must match the TableImpl
        // type parameter.
        return ScheduleRecord.class;
    }

    /**
     * The column <code>adbm.schedule.cluster_id</code>.
     */
    public final TableField<ScheduleRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.schedule.cleanup_cron</code>.
     */
    public final TableField<ScheduleRecord, String> CLEANUP_CRON = createField(DSL.name("cleanup_cron"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.schedule.backup_diff_cron</code>.
     */
    public final TableField<ScheduleRecord, String> BACKUP_DIFF_CRON = createField(DSL.name("backup_diff_cron"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.schedule.backup_full_cron</code>.
     */
    public final TableField<ScheduleRecord, String> BACKUP_FULL_CRON = createField(DSL.name("backup_full_cron"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.schedule.backup_incr_cron</code>.
     */
    public final TableField<ScheduleRecord, String> BACKUP_INCR_CRON = createField(DSL.name("backup_incr_cron"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.schedule.restore_point_cron</code>.
     */
    public final TableField<ScheduleRecord, String> RESTORE_POINT_CRON = createField(DSL.name("restore_point_cron"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.schedule.username</code>.
     */
    public final TableField<ScheduleRecord, String> USERNAME = createField(DSL.name("username"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.schedule.update_time</code>.
     */
    public final TableField<ScheduleRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6), this, "");

    // Alias constructor without parameters, reached by the public constructors, as(...) and
    // rename(...); a null aliased table makes the instance a plain table under alias.
    private Schedule(Name alias, Table<ScheduleRecord> aliased) {
        this(alias, aliased, null);
    }

    // The schema is left null here and supplied by getSchema(), which returns none for aliases.
    private Schedule(Name alias, Table<ScheduleRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.schedule</code> table reference
     */
    public Schedule(String alias) {
        // Aliases the static SCHEDULE base, so new Schedule("s") gives a reference s to the same
        // physical table with columns qualified by s.
        this(DSL.name(alias), SCHEDULE);
    }

    /**
     * Create an aliased <code>adbm.schedule</code> table reference
     */
    public Schedule(Name alias) {
        this(alias, SCHEDULE);
    }

    /**
     * Create a <code>adbm.schedule</code> table reference
     */
    public Schedule() {
        // Base-table constructor; the name must match the physical table in schema adbm, and
        // SCHEDULE itself is created this way.
        this(DSL.name("schedule"), null);
    }

    // Join-path constructor: child holds the foreign key and key leads from it to this table; the
    // path is always anchored on SCHEDULE.
    public <O extends org.jooq.Record> Schedule(Table<O> child, ForeignKey<O, ScheduleRecord> key) {
        super(child, key, SCHEDULE);
    }

    @Override
    public Schema getSchema() {
        // Aliases report no schema so columns are qualified by the alias alone; the base and
        // renamed tables are qualified with adbm.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<ScheduleRecord> getPrimaryKey() {
        return Keys.PK_SCHEDULE_CLUSTER_ID;
    }

    // Single outgoing foreign key, the same one cluster() follows; the returned list is
    // fixed-size.
    @Override
    public List<ForeignKey<ScheduleRecord, ?>> getReferences() {
        return Arrays.asList(Keys.SCHEDULE__FK_SCHEDULE_CLUSTER_ID);
    }

    // Transient, lazily built join path to Cluster; each alias has its own, and it is rebuilt
    // after deserialization.
    private transient Cluster _cluster;

    /**
     * Get the implicit join path to the <code>adbm.cluster</code> table.
     */
    public Cluster cluster() {
        // Built on the first call and reused, so one table reference always returns the same
        // Cluster path object.
        if (_cluster == null)
            _cluster = new Cluster(this, Keys.SCHEDULE__FK_SCHEDULE_CLUSTER_ID);

        return _cluster;
    }

    @Override
    public Schedule as(String alias) {
        // Aliases this instance rather than SCHEDULE, so aliasing an alias nests the two.
        return new Schedule(DSL.name(alias), this);
    }

    @Override
    public Schedule as(Name alias) {
        return new Schedule(alias, this);
    }

    @Override
    public Schedule as(Table<?> alias) {
        // Uses only the other table's qualified name, schema part included; the columns stay this
        // table's own.
        return new Schedule(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Schedule rename(String name) {
        // A null aliased table makes the result a plain table under the new name, still reporting
        // schema adbm.
        return new Schedule(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Schedule rename(Name name) {
        return new Schedule(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Schedule rename(Table<?> name) {
        return new Schedule(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row8 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row8<Integer, String, String, String, String, String, String, LocalDateTime> fieldsRow() {
        // Unchecked cast whose type arguments must list the column types in field order:
        // CLUSTER_ID, six VARCHAR columns, then UPDATE_TIME. Adding, removing or reordering a
        // column requires changing this signature and both mapping methods.
        return (Row8) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function8<? super Integer, ? super String, ? super String, ? super String, ? super String, ? super String, ? super String, ? super LocalDateTime, ? extends U> from) {
        // Records.mapping spreads the eight row values into the function's parameters in column
        // order, so from receives the cluster id first and the update time last, e.g. (id,
        // cleanup, diff, full, incr, restorePoint, user, time) -> new U(...).
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function8<? super Integer, ? super String, ? super String, ? super String, ? super String, ? super String, ? super String, ? super LocalDateTime, ? extends U> from) {
        // Same spreading as the other overload, but toType is also passed to convertFrom, so the
        // resulting field is typed with U's class.
        return convertFrom(toType, Records.mapping(from));
    }
}
