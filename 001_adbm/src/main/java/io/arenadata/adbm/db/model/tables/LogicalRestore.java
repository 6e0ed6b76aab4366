/*
 * Declares the adbm.logical_restore table to jOOQ. Its columns link to a backup config, an
 * optional backup, an action and a cluster, and also hold start and update times, a status and the
 * filter and option settings of a restore. Several columns have database defaults that apply when
 * an insert leaves them out. Status starts as 'init', cast to the adbm.logical_restore_status type
 * and read back as the LogicalRestoreStatus enum; every is_* flag starts false; the four include
 * and exclude lists start as empty text arrays. logical_backup_id, update_time, copy_queue_size,
 * jobs, plugin_config, redirect_schema, redirect_db and the four *_file columns are nullable, and
 * every other column is NOT NULL. The shared LOGICAL_RESTORE instance is the default reference,
 * and the four join methods build and cache the tables reached through its four foreign keys.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.LogicalRestoreStatus;
import io.arenadata.adbm.db.model.tables.records.LogicalRestoreRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Name;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Covers the unchecked cast in getIdentity among other warnings.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class LogicalRestore extends TableImpl<LogicalRestoreRecord> {

    // Fixed serialization id; the four join-path caches are transient and are left out of the
    // serialized form.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.logical_restore</code>
     */
    public static final LogicalRestore LOGICAL_RESTORE = new LogicalRestore();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<LogicalRestoreRecord> getRecordType() {
        // jOOQ creates instances of this class for rows fetched from the table, each holding the
        // columns declared below.
        return LogicalRestoreRecord.class;
    }

    /**
     * The column <code>adbm.logical_restore.id</code>.
     */
    public final TableField<LogicalRestoreRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.logical_restore.logical_backup_config_id</code>.
     */
    public final TableField<LogicalRestoreRecord, Integer> LOGICAL_BACKUP_CONFIG_ID = createField(DSL.name("logical_backup_config_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.logical_restore.logical_backup_id</code>.
     */
    public final TableField<LogicalRestoreRecord, Integer> LOGICAL_BACKUP_ID = createField(DSL.name("logical_backup_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.logical_restore.action_id</code>.
     */
    public final TableField<LogicalRestoreRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.logical_restore.cluster_id</code>.
     */
    public final TableField<LogicalRestoreRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.logical_restore.start_time</code>.
     */
    public final TableField<LogicalRestoreRecord, LocalDateTime> START_TIME = createField(DSL.name("start_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    /**
     * The column <code>adbm.logical_restore.update_time</code>.
     */
    public final TableField<LogicalRestoreRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>adbm.logical_restore.status</code>.
     */
    public final TableField<LogicalRestoreRecord, LogicalRestoreStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'init'::adbm.logical_restore_status"), SQLDataType.VARCHAR)).asEnumDataType(LogicalRestoreStatus.class), this, "");

    /**
     * The column <code>adbm.logical_restore.copy_queue_size</code>.
     */
    public final TableField<LogicalRestoreRecord, Integer> COPY_QUEUE_SIZE = createField(DSL.name("copy_queue_size"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.logical_restore.is_create_db</code>.
     */
    public final TableField<LogicalRestoreRecord, Boolean> IS_CREATE_DB = createField(DSL.name("is_create_db"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_restore.exclude_schema</code>.
     */
    public final TableField<LogicalRestoreRecord, String[]> EXCLUDE_SCHEMA = createField(DSL.name("exclude_schema"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::text[]"), SQLDataType.CLOB)).array(), this, "");

    /**
     * The column <code>adbm.logical_restore.exclude_table</code>.
     */
    public final TableField<LogicalRestoreRecord, String[]> EXCLUDE_TABLE = createField(DSL.name("exclude_table"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::text[]"), SQLDataType.CLOB)).array(), this, "");

    /**
     * The column <code>adbm.logical_restore.exclude_schema_file</code>.
     */
    public final TableField<LogicalRestoreRecord, String> EXCLUDE_SCHEMA_FILE = createField(DSL.name("exclude_schema_file"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_restore.exclude_table_file</code>.
     */
    public final TableField<LogicalRestoreRecord, String> EXCLUDE_TABLE_FILE = createField(DSL.name("exclude_table_file"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_restore.include_schema</code>.
     */
    public final TableField<LogicalRestoreRecord, String[]> INCLUDE_SCHEMA = createField(DSL.name("include_schema"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::text[]"), SQLDataType.CLOB)).array(), this, "");

    /**
     * The column <code>adbm.logical_restore.include_table</code>.
     */
    public final TableField<LogicalRestoreRecord, String[]> INCLUDE_TABLE = createField(DSL.name("include_table"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::text[]"), SQLDataType.CLOB)).array(), this, "");

    /**
     * The column <code>adbm.logical_restore.include_schema_file</code>.
     */
    public final TableField<LogicalRestoreRecord, String> INCLUDE_SCHEMA_FILE = createField(DSL.name("include_schema_file"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_restore.include_table_file</code>.
     */
    public final TableField<LogicalRestoreRecord, String> INCLUDE_TABLE_FILE = createField(DSL.name("include_table_file"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_restore.is_truncate_table</code>.
     */
    public final TableField<LogicalRestoreRecord, Boolean> IS_TRUNCATE_TABLE = createField(DSL.name("is_truncate_table"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_restore.redirect_schema</code>.
     */
    public final TableField<LogicalRestoreRecord, String> REDIRECT_SCHEMA = createField(DSL.name("redirect_schema"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_restore.is_resize_cluster</code>.
     */
    public final TableField<LogicalRestoreRecord, Boolean> IS_RESIZE_CLUSTER = createField(DSL.name("is_resize_cluster"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_restore.is_data_only</code>.
     */
    public final TableField<LogicalRestoreRecord, Boolean> IS_DATA_ONLY = createField(DSL.name("is_data_only"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_restore.is_metadata_only</code>.
     */
    public final TableField<LogicalRestoreRecord, Boolean> IS_METADATA_ONLY = createField(DSL.name("is_metadata_only"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_restore.is_incremental</code>.
     */
    public final TableField<LogicalRestoreRecord, Boolean> IS_INCREMENTAL = createField(DSL.name("is_incremental"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_restore.jobs</code>.
     */
    public final TableField<LogicalRestoreRecord, Integer> JOBS = createField(DSL.name("jobs"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.logical_restore.is_on_error_continue</code>.
     */
    public final TableField<LogicalRestoreRecord, Boolean> IS_ON_ERROR_CONTINUE = createField(DSL.name("is_on_error_continue"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_restore.plugin_config</code>.
     */
    public final TableField<LogicalRestoreRecord, String> PLUGIN_CONFIG = createField(DSL.name("plugin_config"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_restore.redirect_db</code>.
     */
    public final TableField<LogicalRestoreRecord, String> REDIRECT_DB = createField(DSL.name("redirect_db"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_restore.is_with_globals</code>.
     */
    public final TableField<LogicalRestoreRecord, Boolean> IS_WITH_GLOBALS = createField(DSL.name("is_with_globals"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_restore.is_with_stats</code>.
     */
    public final TableField<LogicalRestoreRecord, Boolean> IS_WITH_STATS = createField(DSL.name("is_with_stats"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_restore.is_run_analyze</code>.
     */
    public final TableField<LogicalRestoreRecord, Boolean> IS_RUN_ANALYZE = createField(DSL.name("is_run_analyze"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_restore.is_verbose</code>.
     */
    public final TableField<LogicalRestoreRecord, Boolean> IS_VERBOSE = createField(DSL.name("is_verbose"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_restore.is_quiet</code>.
     */
    public final TableField<LogicalRestoreRecord, Boolean> IS_QUIET = createField(DSL.name("is_quiet"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    // Every alias and rename path ends here: a non-null aliased table makes this instance an alias
    // of it, while null makes it a plain table under the given name.
    private LogicalRestore(Name alias, Table<LogicalRestoreRecord> aliased) {
        this(alias, aliased, null);
    }

    private LogicalRestore(Name alias, Table<LogicalRestoreRecord> aliased, Field<?>[] parameters) {
        // No join child or key is given here, and the options mark the table as an ordinary table
        // rather than a view.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.logical_restore</code> table reference
     */
    public LogicalRestore(String alias) {
        // Example: new LogicalRestore("r") gives a reference whose columns are used as r.status,
        // r.start_time and so on, letting a query join the table to itself.
        this(DSL.name(alias), LOGICAL_RESTORE);
    }

    /**
     * Create an aliased <code>adbm.logical_restore</code> table reference
     */
    public LogicalRestore(Name alias) {
        // Same as the String form, but the caller supplies the Name, so its quoting and parts are
        // kept as given.
        this(alias, LOGICAL_RESTORE);
    }

    /**
     * Create a <code>adbm.logical_restore</code> table reference
     */
    public LogicalRestore() {
        // The plain table named logical_restore; getSchema adds the adbm schema because this
        // instance is not aliased.
        this(DSL.name("logical_restore"), null);
    }

    // Join-path constructor used when another table follows a foreign key to this one: child is
    // where the path starts and key leads from it to here.
    public <O extends org.jooq.Record> LogicalRestore(Table<O> child, ForeignKey<O, LogicalRestoreRecord> key) {
        super(child, key, LOGICAL_RESTORE);
    }

    @Override
    public Schema getSchema() {
        // An aliased instance reports no schema; only the plain table is tied to Adbm.ADBM.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<LogicalRestoreRecord, Integer> getIdentity() {
        // The cast to an Integer identity holds because ID is the only column declared with
        // identity(true), so keys returned on insert can be read as Integer.
        return (Identity<LogicalRestoreRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<LogicalRestoreRecord> getPrimaryKey() {
        // The primary key is on id, which the database fills in as an identity column.
        return Keys.PK_ADBM_LOGICAL_RESTORE_ID;
    }

    @Override
    public List<ForeignKey<LogicalRestoreRecord, ?>> getReferences() {
        // The four outgoing foreign keys: backup config, backup, action and cluster. Each one also
        // backs one of the join methods below.
        return Arrays.asList(
                Keys.LOGICAL_RESTORE__FK_ADBM_LOGICAL_RESTORE_BACKUP_CONFIG_ID,
                Keys.LOGICAL_RESTORE__FK_ADBM_LOGICAL_RESTORE_BACKUP_ID,
                Keys.LOGICAL_RESTORE__FK_LOGICAL_RESTORE_ACTION_ID,
                Keys.LOGICAL_RESTORE__FK_LOGICAL_RESTORE_CLUSTER_ID
        );
    }

    // Caches for the four join paths, each null until its method is first called and null again
    // after deserialization because the fields are transient.
    private transient LogicalBackupConfig _logicalBackupConfig;
    private transient LogicalBackup _logicalBackup;
    private transient Action _action;
    private transient Cluster _cluster;

    // Builds the path through logical_backup_config_id on the first call and returns the same
    // object on later calls, so repeated uses refer to one join.
    public LogicalBackupConfig logicalBackupConfig() {
        if (_logicalBackupConfig == null)
            _logicalBackupConfig = new LogicalBackupConfig(this, Keys.LOGICAL_RESTORE__FK_ADBM_LOGICAL_RESTORE_BACKUP_CONFIG_ID);

        return _logicalBackupConfig;
    }

    // logical_backup_id is nullable, so a row whose value is null has no matching LogicalBackup
    // row through this path.
    public LogicalBackup logicalBackup() {
        if (_logicalBackup == null)
            _logicalBackup = new LogicalBackup(this, Keys.LOGICAL_RESTORE__FK_ADBM_LOGICAL_RESTORE_BACKUP_ID);

        return _logicalBackup;
    }

    // Follows the NOT NULL action_id, a UUID column, to the Action table; the path is built once
    // per instance and then reused.
    public Action action() {
        if (_action == null)
            _action = new Action(this, Keys.LOGICAL_RESTORE__FK_LOGICAL_RESTORE_ACTION_ID);

        return _action;
    }

    // Follows the NOT NULL cluster_id to the Cluster table, with the same build-once caching as
    // the other join methods.
    public Cluster cluster() {
        if (_cluster == null)
            _cluster = new Cluster(this, Keys.LOGICAL_RESTORE__FK_LOGICAL_RESTORE_CLUSTER_ID);

        return _cluster;
    }

    @Override
    public LogicalRestore as(String alias) {
        // Wraps this instance rather than the shared one, so aliasing a renamed table keeps the
        // new name as the source.
        return new LogicalRestore(DSL.name(alias), this);
    }

    @Override
    public LogicalRestore as(Name alias) {
        return new LogicalRestore(alias, this);
    }

    @Override
    public LogicalRestore as(Table<?> alias) {
        // Only the qualified name of the given table is taken; its columns play no part.
        return new LogicalRestore(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public LogicalRestore rename(String name) {
        // Passes null as the aliased table, so the result is a plain table under the new name with
        // the same columns, not an alias.
        return new LogicalRestore(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public LogicalRestore rename(Name name) {
        // Like the String form, but the given Name is used as it stands, without being wrapped
        // again.
        return new LogicalRestore(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public LogicalRestore rename(Table<?> name) {
        // Takes the other table's qualified name as the new name; nothing else from that table
        // carries over.
        return new LogicalRestore(name.getQualifiedName(), null);
    }
}
