/*
 * Describes the adbm.job_history table to jOOQ: a bigint identity key, job, cluster, scheduler and
 * host names, a status read as the JobStatus enum, start and end timestamps, an error message and
 * a cluster id. Job name, cluster name, scheduler name, host id, status and start date are
 * non-null, while end date, error message and cluster id may be null. The timestamps are
 * LocalDateTime with six fractional digits and carry no time zone. The scheduler name defaults to
 * a raw SQL string literal. The table reports one index, the primary key and a single foreign key
 * to the cluster table, which cluster() turns into a cached implicit join path rooted at this
 * instance.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Indexes;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.JobStatus;
import io.arenadata.adbm.db.model.tables.records.JobHistoryRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function10;
import org.jooq.Identity;
import org.jooq.Index;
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
 * this-escape is suppressed because each column initializer passes the table under construction to
 * createField.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class JobHistory extends TableImpl<JobHistoryRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of
     * <code>adbm.job_history</code>
     */
    public static final JobHistory JOB_HISTORY = new JobHistory();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<JobHistoryRecord> getRecordType() {
        return JobHistoryRecord.class;
    }

    /**
     * The column <code>adbm.job_history.id</code>.
     */
    public final TableField<JobHistoryRecord, Long> ID = createField(DSL.name("id"),
            SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.job_history.job_name</code>.
     */
    public final TableField<JobHistoryRecord, String> JOB_NAME = createField(DSL.name("job_name"),
            SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.job_history.cluster_name</code>.
     */
    public final TableField<JobHistoryRecord, String> CLUSTER_NAME = createField(DSL.name("cluster_name"),
            SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.job_history.sched_name</code>.
     */
    public final TableField<JobHistoryRecord, String> SCHED_NAME = createField(DSL.name("sched_name"),
            SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'TestScheduler'::character varying"), SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>adbm.job_history.host_id</code>.
     */
    public final TableField<JobHistoryRecord, String> HOST_ID = createField(DSL.name("host_id"),
            SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.job_history.status</code>.
     */
    public final TableField<JobHistoryRecord, JobStatus> STATUS = createField(DSL.name("status"),
            SQLDataType.VARCHAR.nullable(false).asEnumDataType(JobStatus.class), this, "");

    /**
     * The column <code>adbm.job_history.start_date</code>.
     */
    public final TableField<JobHistoryRecord, LocalDateTime> START_DATE = createField(DSL.name("start_date"),
            SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    /**
     * The column <code>adbm.job_history.end_date</code>.
     */
    public final TableField<JobHistoryRecord, LocalDateTime> END_DATE = createField(DSL.name("end_date"),
            SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>adbm.job_history.error_msg</code>.
     */
    public final TableField<JobHistoryRecord, String> ERROR_MSG = createField(DSL.name("error_msg"),
            SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.job_history.cluster_id</code>.
     */
    public final TableField<JobHistoryRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"),
            SQLDataType.INTEGER, this, "");

    // Cached join path for cluster(). It is null until the first call and, being transient, is
    // skipped by serialization.
    private transient Cluster _cluster;

    private JobHistory(Name alias, Table<JobHistoryRecord> aliased) {
        this(alias, aliased, null);
    }

    private JobHistory(Name alias, Table<JobHistoryRecord> aliased, Field<?>[] parameters) {
        // The schema argument is null so that getSchema can decide it per instance. Every caller
        // in this class passes null parameters.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.job_history</code> table reference
     */
    public JobHistory(String alias) {
        // The alias wraps JOB_HISTORY, so new JobHistory("jh") refers to job_history under the
        // alias jh.
        this(DSL.name(alias), JOB_HISTORY);
    }

    /**
     * Create an aliased <code>adbm.job_history</code> table reference
     */
    public JobHistory(Name alias) {
        this(alias, JOB_HISTORY);
    }

    /**
     * Create a <code>adbm.job_history</code> table reference
     */
    public JobHistory() {
        // Plain instance with no aliased table, so getSchema reports adbm.
        this(DSL.name("job_history"), null);
    }

    public <O extends org.jooq.Record> JobHistory(Table<O> child, ForeignKey<O, JobHistoryRecord> key) {
        super(child, key, JOB_HISTORY);
    }

    @Override
    public Schema getSchema() {
        // Aliased instances report no schema, so their columns render qualified by the alias only.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public List<Index> getIndexes() {
        // Reports one index for table metadata. The columns it covers are defined in Indexes.
        return Arrays.asList(Indexes.J_H_HOST_ID_STATUS_IDX);
    }

    @Override
    public Identity<JobHistoryRecord, Long> getIdentity() {
        // Narrowed to Long because ID is a BIGINT identity, the only identity column in this
        // table.
        return (Identity<JobHistoryRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<JobHistoryRecord> getPrimaryKey() {
        return Keys.JOB_HISTORY_PKEY;
    }

    @Override
    public List<ForeignKey<JobHistoryRecord, ?>> getReferences() {
        return Arrays.asList(Keys.JOB_HISTORY__FK_ADBM_JOB_HISTORY_CLUSTER_ID);
    }

    /**
     * Get the implicit join path to the <code>adbm.cluster</code> table, via the
     * <code>fk_adbm_job_history_cluster_id</code> key.
     */
    public Cluster cluster() {
        // Built on first call from this instance, so each alias of job_history gets its own path.
        // Later calls on the same instance return the cached object.
        if (_cluster == null) {
            _cluster = new Cluster(this, Keys.JOB_HISTORY__FK_ADBM_JOB_HISTORY_CLUSTER_ID);
        }
        return _cluster;
    }

    @Override
    public JobHistory as(String alias) {
        // Each as() overload returns a new instance with an empty cluster() cache, whose columns
        // render with the alias.
        return new JobHistory(DSL.name(alias), this);
    }

    @Override
    public JobHistory as(Name alias) {
        return new JobHistory(alias, this);
    }

    @Override
    public JobHistory as(Table<?> alias) {
        return new JobHistory(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public JobHistory rename(String name) {
        // A null aliased table makes the result a standalone table under the new name, still in
        // the adbm schema.
        return new JobHistory(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public JobHistory rename(Name name) {
        return new JobHistory(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public JobHistory rename(Table<?> name) {
        return new JobHistory(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row10 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row10<Long, String, String, String, String, JobStatus, LocalDateTime, LocalDateTime, String, Integer> fieldsRow() {
        // The Row10 types follow declaration order: id, job name, cluster name, scheduler name,
        // host id, status, start date, end date, error message, cluster id. The four adjacent
        // String columns could be reordered without a compile error while their values shift.
        return (Row10) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function10<? super Long, ? super String, ? super String, ? super String, ? super String, ? super JobStatus, ? super LocalDateTime, ? super LocalDateTime, ? super String, ? super Integer, ? extends U> from) {
        // For example, (id, job, cluster, sched, host, status, start, end, error, clusterId) ->
        // ... receives the columns by position. end, error and clusterId can be null because those
        // columns are nullable.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function10<? super Long, ? super String, ? super String, ? super String, ? super String, ? super JobStatus, ? super LocalDateTime, ? super LocalDateTime, ? super String, ? super Integer, ? extends U> from) {
        // Same positional mapping as above, with toType naming the class jOOQ converts each row
        // to.
        return convertFrom(toType, Records.mapping(from));
    }
}
