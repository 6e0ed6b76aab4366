/*
 * Describes the adbm.logical_backup table to jOOQ, so queries can be built against it and rows
 * fetched as LogicalBackupRecord with typed columns. Each column field fixes its SQL type,
 * nullability and database-side default: status defaults to 'init' cast to
 * adbm.logical_backup_status, the boolean flags default to false, and the four include/exclude
 * array columns default to an empty text array. The static LOGICAL_BACKUP instance is the
 * unaliased reference; aliases, renames and implicit join paths are new instances built through
 * the private constructors. Keys supplies the primary key and the three foreign keys that the
 * join-path methods follow to config, action and cluster.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.LogicalBackupCompressionType;
import io.arenadata.adbm.db.model.enums.LogicalBackupStatus;
import io.arenadata.adbm.db.model.enums.LogicalBackupType;
import io.arenadata.adbm.db.model.tables.records.LogicalBackupRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.JSON;
import org.jooq.Name;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.TableImpl;

/**
 * Таблица логических бэкапов
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class LogicalBackup extends TableImpl<LogicalBackupRecord> {

    // Fixed serial version for this Serializable table object; the join-path caches further down
    // are transient, so they come back null after deserialization and are rebuilt on first use.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.logical_backup</code>
     */
    public static final LogicalBackup LOGICAL_BACKUP = new LogicalBackup();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<LogicalBackupRecord> getRecordType() {
        // jOOQ creates records of this class when fetching from this table, from any alias of it
        // and from its renamed copies, since all of them are instances of this class.
        return LogicalBackupRecord.class;
    }

    /**
     * The column <code>adbm.logical_backup.id</code>.
     */
    public final TableField<LogicalBackupRecord, Integer> ID = createField(DSL.name("id"), org.jooq.impl.SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.logical_backup.logical_backup_config_id</code>.
     */
    public final TableField<LogicalBackupRecord, Integer> LOGICAL_BACKUP_CONFIG_ID = createField(DSL.name("logical_backup_config_id"), org.jooq.impl.SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.logical_backup.action_id</code>.
     */
    public final TableField<LogicalBackupRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), org.jooq.impl.SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.logical_backup.cluster_id</code>.
     */
    public final TableField<LogicalBackupRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), org.jooq.impl.SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.logical_backup.name</code>.
     */
    public final TableField<LogicalBackupRecord, String> NAME = createField(DSL.name("name"), org.jooq.impl.SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_backup.database</code>.
     */
    public final TableField<LogicalBackupRecord, String> DATABASE = createField(DSL.name("database"), org.jooq.impl.SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.logical_backup.start_time</code>.
     */
    public final TableField<LogicalBackupRecord, LocalDateTime> START_TIME = createField(DSL.name("start_time"), org.jooq.impl.SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>adbm.logical_backup.update_time</code>.
     */
    public final TableField<LogicalBackupRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), org.jooq.impl.SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>adbm.logical_backup.status</code>.
     */
    public final TableField<LogicalBackupRecord, LogicalBackupStatus> STATUS = createField(DSL.name("status"), org.jooq.impl.SQLDataType.VARCHAR.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("'init'::adbm.logical_backup_status"), org.jooq.impl.SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.LogicalBackupStatus.class), this, "");

    /**
     * The column <code>adbm.logical_backup.type</code>.
     */
    public final TableField<LogicalBackupRecord, LogicalBackupType> TYPE = createField(DSL.name("type"), org.jooq.impl.SQLDataType.VARCHAR.asEnumDataType(io.arenadata.adbm.db.model.enums.LogicalBackupType.class), this, "");

    /**
     * The column <code>adbm.logical_backup.topology</code>.
     */
    public final TableField<LogicalBackupRecord, JSON> TOPOLOGY = createField(DSL.name("topology"), org.jooq.impl.SQLDataType.JSON, this, "");

    /**
     * The column <code>adbm.logical_backup.version</code>.
     */
    public final TableField<LogicalBackupRecord, String> VERSION = createField(DSL.name("version"), org.jooq.impl.SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_backup.is_data_only</code>.
     */
    public final TableField<LogicalBackupRecord, Boolean> IS_DATA_ONLY = createField(DSL.name("is_data_only"), org.jooq.impl.SQLDataType.BOOLEAN.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("false"), org.jooq.impl.SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup.is_debug</code>.
     */
    public final TableField<LogicalBackupRecord, Boolean> IS_DEBUG = createField(DSL.name("is_debug"), org.jooq.impl.SQLDataType.BOOLEAN.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("false"), org.jooq.impl.SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup.exclude_schema</code>.
     */
    public final TableField<LogicalBackupRecord, String[]> EXCLUDE_SCHEMA = createField(DSL.name("exclude_schema"), org.jooq.impl.SQLDataType.CLOB.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("'{}'::text[]"), org.jooq.impl.SQLDataType.CLOB)).array(), this, "");

    /**
     * The column <code>adbm.logical_backup.exclude_table</code>.
     */
    public final TableField<LogicalBackupRecord, String[]> EXCLUDE_TABLE = createField(DSL.name("exclude_table"), org.jooq.impl.SQLDataType.CLOB.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("'{}'::text[]"), org.jooq.impl.SQLDataType.CLOB)).array(), this, "");

    /**
     * The column <code>adbm.logical_backup.exclude_schema_file</code>.
     */
    public final TableField<LogicalBackupRecord, String> EXCLUDE_SCHEMA_FILE = createField(DSL.name("exclude_schema_file"), org.jooq.impl.SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_backup.exclude_table_file</code>.
     */
    public final TableField<LogicalBackupRecord, String> EXCLUDE_TABLE_FILE = createField(DSL.name("exclude_table_file"), org.jooq.impl.SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_backup.include_schema</code>.
     */
    public final TableField<LogicalBackupRecord, String[]> INCLUDE_SCHEMA = createField(DSL.name("include_schema"), org.jooq.impl.SQLDataType.CLOB.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("'{}'::text[]"), org.jooq.impl.SQLDataType.CLOB)).array(), this, "");

    /**
     * The column <code>adbm.logical_backup.include_table</code>.
     */
    public final TableField<LogicalBackupRecord, String[]> INCLUDE_TABLE = createField(DSL.name("include_table"), org.jooq.impl.SQLDataType.CLOB.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("'{}'::text[]"), org.jooq.impl.SQLDataType.CLOB)).array(), this, "");

    /**
     * The column <code>adbm.logical_backup.include_schema_file</code>.
     */
    public final TableField<LogicalBackupRecord, String> INCLUDE_SCHEMA_FILE = createField(DSL.name("include_schema_file"), org.jooq.impl.SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_backup.include_table_file</code>.
     */
    public final TableField<LogicalBackupRecord, String> INCLUDE_TABLE_FILE = createField(DSL.name("include_table_file"), org.jooq.impl.SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_backup.is_incremental</code>.
     */
    public final TableField<LogicalBackupRecord, Boolean> IS_INCREMENTAL = createField(DSL.name("is_incremental"), org.jooq.impl.SQLDataType.BOOLEAN.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("false"), org.jooq.impl.SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup.is_without_globals</code>.
     */
    public final TableField<LogicalBackupRecord, Boolean> IS_WITHOUT_GLOBALS = createField(DSL.name("is_without_globals"), org.jooq.impl.SQLDataType.BOOLEAN.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("false"), org.jooq.impl.SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup.compression_level</code>.
     */
    public final TableField<LogicalBackupRecord, Integer> COMPRESSION_LEVEL = createField(DSL.name("compression_level"), org.jooq.impl.SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.logical_backup.compression_type</code>.
     */
    public final TableField<LogicalBackupRecord, LogicalBackupCompressionType> COMPRESSION_TYPE = createField(DSL.name("compression_type"), org.jooq.impl.SQLDataType.VARCHAR.asEnumDataType(io.arenadata.adbm.db.model.enums.LogicalBackupCompressionType.class), this, "");

    /**
     * The column <code>adbm.logical_backup.copy_queue_size</code>.
     */
    public final TableField<LogicalBackupRecord, Integer> COPY_QUEUE_SIZE = createField(DSL.name("copy_queue_size"), org.jooq.impl.SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.logical_backup.jobs</code>.
     */
    public final TableField<LogicalBackupRecord, Integer> JOBS = createField(DSL.name("jobs"), org.jooq.impl.SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.logical_backup.is_leaf_partition_data</code>.
     */
    public final TableField<LogicalBackupRecord, Boolean> IS_LEAF_PARTITION_DATA = createField(DSL.name("is_leaf_partition_data"), org.jooq.impl.SQLDataType.BOOLEAN.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("false"), org.jooq.impl.SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup.is_metadata_only</code>.
     */
    public final TableField<LogicalBackupRecord, Boolean> IS_METADATA_ONLY = createField(DSL.name("is_metadata_only"), org.jooq.impl.SQLDataType.BOOLEAN.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("false"), org.jooq.impl.SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup.is_no_compression</code>.
     */
    public final TableField<LogicalBackupRecord, Boolean> IS_NO_COMPRESSION = createField(DSL.name("is_no_compression"), org.jooq.impl.SQLDataType.BOOLEAN.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("false"), org.jooq.impl.SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup.is_no_inherits</code>.
     */
    public final TableField<LogicalBackupRecord, Boolean> IS_NO_INHERITS = createField(DSL.name("is_no_inherits"), org.jooq.impl.SQLDataType.BOOLEAN.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("false"), org.jooq.impl.SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup.is_no_history</code>.
     */
    public final TableField<LogicalBackupRecord, Boolean> IS_NO_HISTORY = createField(DSL.name("is_no_history"), org.jooq.impl.SQLDataType.BOOLEAN.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("false"), org.jooq.impl.SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup.plugin_config</code>.
     */
    public final TableField<LogicalBackupRecord, String> PLUGIN_CONFIG = createField(DSL.name("plugin_config"), org.jooq.impl.SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_backup.is_single_data_file</code>.
     */
    public final TableField<LogicalBackupRecord, Boolean> IS_SINGLE_DATA_FILE = createField(DSL.name("is_single_data_file"), org.jooq.impl.SQLDataType.BOOLEAN.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("false"), org.jooq.impl.SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup.is_with_stats</code>.
     */
    public final TableField<LogicalBackupRecord, Boolean> IS_WITH_STATS = createField(DSL.name("is_with_stats"), org.jooq.impl.SQLDataType.BOOLEAN.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("false"), org.jooq.impl.SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup.is_multi_format_backups</code>.
     */
    public final TableField<LogicalBackupRecord, Boolean> IS_MULTI_FORMAT_BACKUPS = createField(DSL.name("is_multi_format_backups"), org.jooq.impl.SQLDataType.BOOLEAN.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("false"), org.jooq.impl.SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup.report</code>.
     */
    public final TableField<LogicalBackupRecord, String> REPORT = createField(DSL.name("report"), org.jooq.impl.SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_backup.repo_path</code>.
     */
    public final TableField<LogicalBackupRecord, String> REPO_PATH = createField(DSL.name("repo_path"), org.jooq.impl.SQLDataType.VARCHAR(2048), this, "");

    /**
     * The column <code>adbm.logical_backup.is_verbose</code>.
     */
    public final TableField<LogicalBackupRecord, Boolean> IS_VERBOSE = createField(DSL.name("is_verbose"), org.jooq.impl.SQLDataType.BOOLEAN.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("false"), org.jooq.impl.SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup.is_quiet</code>.
     */
    public final TableField<LogicalBackupRecord, Boolean> IS_QUIET = createField(DSL.name("is_quiet"), org.jooq.impl.SQLDataType.BOOLEAN.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("false"), org.jooq.impl.SQLDataType.BOOLEAN)), this, "");

    // Used by the public constructors, as() and rename(); aliased is the table being aliased, or
    // null when the instance should be a plain table under the given name.
    private LogicalBackup(Name alias, Table<LogicalBackupRecord> aliased) {
        this(alias, aliased, null);
    }

    private LogicalBackup(Name alias, Table<LogicalBackupRecord> aliased, Field<?>[] parameters) {
        // No schema is passed here because getSchema supplies it; the empty comment and
        // TableOptions.table() mark this as an ordinary table rather than a view or other table
        // kind.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.logical_backup</code> table reference
     */
    public LogicalBackup(String alias) {
        // The alias wraps the static reference instance, so the new object has the same columns
        // but renders under the alias; new LogicalBackup("lb") yields the schema-qualified
        // logical_backup table aliased as lb.
        this(DSL.name(alias), LOGICAL_BACKUP);
    }

    /**
     * Create an aliased <code>adbm.logical_backup</code> table reference
     */
    public LogicalBackup(Name alias) {
        // Same as the String form, but the Name is used as given, so a quoted or qualified name
        // keeps that form.
        this(alias, LOGICAL_BACKUP);
    }

    /**
     * Create a <code>adbm.logical_backup</code> table reference
     */
    public LogicalBackup() {
        // Builds the plain, unaliased table; LOGICAL_BACKUP is created with this constructor, so
        // the reference instance itself has no aliased table and reports the adbm schema.
        this(DSL.name("logical_backup"), null);
    }

    // Builds an implicit join path: child is the table that holds the foreign key, key is that
    // foreign key, and LOGICAL_BACKUP is passed so the path keeps this table's columns.
    public <O extends org.jooq.Record> LogicalBackup(Table<O> child, ForeignKey<O, LogicalBackupRecord> key) {
        super(child, key, LOGICAL_BACKUP);
    }

    @Override
    public Schema getSchema() {
        // An alias reports no schema, so its columns render qualified by the alias name alone; the
        // reference instance and renamed copies stay in the adbm schema.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<LogicalBackupRecord, Integer> getIdentity() {
        // Narrows the inherited identity to Integer; id is the only column declared with
        // identity(true), so that is the column the identity refers to.
        return (Identity<LogicalBackupRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<LogicalBackupRecord> getPrimaryKey() {
        // The primary key is defined in the shared Keys class, so a change to the id constraint
        // belongs there rather than in this class.
        return Keys.PK_ADBM_LOGICAL_BACKUP_ID;
    }

    @Override
    public List<ForeignKey<LogicalBackupRecord, ?>> getReferences() {
        // Lists all three outgoing foreign keys, each of which also roots one of the join-path
        // methods below; Arrays.asList gives a fixed-size list, built anew on each call.
        return Arrays.asList(Keys.LOGICAL_BACKUP__FK_ADBM_LOGICAL_BACKUP_CONFIG_ID, Keys.LOGICAL_BACKUP__FK_ADBM_LOGICAL_BACKUP_ACTION_ID, Keys.LOGICAL_BACKUP__FK_ADBM_LOGICAL_BACKUP_CLUSTER_ID);
    }

    // Per-instance caches for the join paths, filled on first call; because they are per instance,
    // each alias caches paths rooted at itself rather than at the reference table.
    private transient LogicalBackupConfig _logicalBackupConfig;
    private transient Action _action;
    private transient Cluster _cluster;

    /**
     * Get the implicit join path to the <code>adbm.logical_backup_config</code>
     * table.
     */
    public LogicalBackupConfig logicalBackupConfig() {
        // Created lazily and then reused, so repeated calls on one instance return the same path
        // object instead of building a new join path every time.
        if (_logicalBackupConfig == null)
            _logicalBackupConfig = new LogicalBackupConfig(this, Keys.LOGICAL_BACKUP__FK_ADBM_LOGICAL_BACKUP_CONFIG_ID);

        return _logicalBackupConfig;
    }

    /**
     * Get the implicit join path to the <code>adbm.action</code> table.
     */
    public Action action() {
        // Same lazy caching as logicalBackupConfig, rooted on the action foreign key.
        if (_action == null)
            _action = new Action(this, Keys.LOGICAL_BACKUP__FK_ADBM_LOGICAL_BACKUP_ACTION_ID);

        return _action;
    }

    /**
     * Get the implicit join path to the <code>adbm.cluster</code> table.
     */
    public Cluster cluster() {
        // Same lazy caching again, rooted on the cluster foreign key.
        if (_cluster == null)
            _cluster = new Cluster(this, Keys.LOGICAL_BACKUP__FK_ADBM_LOGICAL_BACKUP_CLUSTER_ID);

        return _cluster;
    }

    @Override
    public LogicalBackup as(String alias) {
        // as() wraps this instance, so aliasing an alias wraps the aliased table; the result
        // reports aliased() true and therefore no schema.
        return new LogicalBackup(DSL.name(alias), this);
    }

    @Override
    public LogicalBackup as(Name alias) {
        // Takes the Name unchanged as the alias.
        return new LogicalBackup(alias, this);
    }

    @Override
    public LogicalBackup as(Table<?> alias) {
        // Only the qualified name of the given table is used; its columns and record type play no
        // part, and a schema-qualified name stays qualified.
        return new LogicalBackup(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public LogicalBackup rename(String name) {
        // Unlike as(), rename passes null as the aliased table, so the result is a plain table
        // with all the same columns under the new name and still in the adbm schema;
        // rename("logical_backup_old") targets adbm.logical_backup_old.
        return new LogicalBackup(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public LogicalBackup rename(Name name) {
        // Same plain-table rename, taking the Name as given.
        return new LogicalBackup(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public LogicalBackup rename(Table<?> name) {
        // Takes only the qualified name of the given table, as as(Table) does, but builds a plain
        // table rather than an alias.
        return new LogicalBackup(name.getQualifiedName(), null);
    }
}
