/*
 * Describes the adbm.logical_backup_config table for jOOQ queries. Each public TableField names
 * one column with its SQL type, nullability and database-side default, and the class links the
 * table to schema adbm, to its primary key and to its single foreign key to the repository config
 * table. The static LOGICAL_BACKUP_CONFIG instance is the unaliased base that aliases and join
 * paths point back to; as(...) and rename(...) always build new instances and never change the one
 * they are called on. Column fields are instance fields, so every alias or join path carries its
 * own set qualified by its own name. The boolean flags default to false and the four text-array
 * columns default to an empty PostgreSQL text array, so an insert may omit any of them.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.LogicalBackupCompressionType;
import io.arenadata.adbm.db.model.tables.records.LogicalBackupConfigRecord;

import java.util.Arrays;
import java.util.List;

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
 * Logical backup configurations; each belongs to one logical backup repository config.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class LogicalBackupConfig extends TableImpl<LogicalBackupConfigRecord> {

    // Fixed serialization version for this Serializable table type; changing it makes instances
    // serialized under the old value fail to deserialize.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.logical_backup_config</code>
     */
    public static final LogicalBackupConfig LOGICAL_BACKUP_CONFIG = new LogicalBackupConfig();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<LogicalBackupConfigRecord> getRecordType() {
        // jOOQ instantiates this class for each row fetched from the table, so it must stay the
        // same type as the TableImpl type parameter.
        return LogicalBackupConfigRecord.class;
    }

    /**
     * The column <code>adbm.logical_backup_config.id</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.logical_backup_config.logical_backup_repository_config_id</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Integer> LOGICAL_BACKUP_REPOSITORY_CONFIG_ID = createField(DSL.name("logical_backup_repository_config_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.logical_backup_config.is_data_only</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Boolean> IS_DATA_ONLY = createField(DSL.name("is_data_only"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup_config.is_debug</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Boolean> IS_DEBUG = createField(DSL.name("is_debug"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup_config.exclude_schema</code>.
     */
    public final TableField<LogicalBackupConfigRecord, String[]> EXCLUDE_SCHEMA = createField(DSL.name("exclude_schema"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::text[]"), SQLDataType.CLOB)).array(), this, "");

    /**
     * The column <code>adbm.logical_backup_config.exclude_table</code>.
     */
    public final TableField<LogicalBackupConfigRecord, String[]> EXCLUDE_TABLE = createField(DSL.name("exclude_table"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::text[]"), SQLDataType.CLOB)).array(), this, "");

    /**
     * The column <code>adbm.logical_backup_config.exclude_schema_file</code>.
     */
    public final TableField<LogicalBackupConfigRecord, String> EXCLUDE_SCHEMA_FILE = createField(DSL.name("exclude_schema_file"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_backup_config.exclude_table_file</code>.
     */
    public final TableField<LogicalBackupConfigRecord, String> EXCLUDE_TABLE_FILE = createField(DSL.name("exclude_table_file"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_backup_config.include_schema</code>.
     */
    public final TableField<LogicalBackupConfigRecord, String[]> INCLUDE_SCHEMA = createField(DSL.name("include_schema"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::text[]"), SQLDataType.CLOB)).array(), this, "");

    /**
     * The column <code>adbm.logical_backup_config.include_table</code>.
     */
    public final TableField<LogicalBackupConfigRecord, String[]> INCLUDE_TABLE = createField(DSL.name("include_table"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::text[]"), SQLDataType.CLOB)).array(), this, "");

    /**
     * The column <code>adbm.logical_backup_config.include_schema_file</code>.
     */
    public final TableField<LogicalBackupConfigRecord, String> INCLUDE_SCHEMA_FILE = createField(DSL.name("include_schema_file"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_backup_config.include_table_file</code>.
     */
    public final TableField<LogicalBackupConfigRecord, String> INCLUDE_TABLE_FILE = createField(DSL.name("include_table_file"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_backup_config.is_incremental</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Boolean> IS_INCREMENTAL = createField(DSL.name("is_incremental"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup_config.is_without_globals</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Boolean> IS_WITHOUT_GLOBALS = createField(DSL.name("is_without_globals"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup_config.compression_level</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Integer> COMPRESSION_LEVEL = createField(DSL.name("compression_level"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.logical_backup_config.compression_type</code>.
     */
    public final TableField<LogicalBackupConfigRecord, LogicalBackupCompressionType> COMPRESSION_TYPE = createField(DSL.name("compression_type"), SQLDataType.VARCHAR.asEnumDataType(LogicalBackupCompressionType.class), this, "");

    /**
     * The column <code>adbm.logical_backup_config.copy_queue_size</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Integer> COPY_QUEUE_SIZE = createField(DSL.name("copy_queue_size"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.logical_backup_config.jobs</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Integer> JOBS = createField(DSL.name("jobs"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.logical_backup_config.is_leaf_partition_data</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Boolean> IS_LEAF_PARTITION_DATA = createField(DSL.name("is_leaf_partition_data"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup_config.is_metadata_only</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Boolean> IS_METADATA_ONLY = createField(DSL.name("is_metadata_only"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup_config.is_no_compression</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Boolean> IS_NO_COMPRESSION = createField(DSL.name("is_no_compression"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup_config.is_no_inherits</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Boolean> IS_NO_INHERITS = createField(DSL.name("is_no_inherits"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup_config.is_no_history</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Boolean> IS_NO_HISTORY = createField(DSL.name("is_no_history"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup_config.plugin_config</code>.
     */
    public final TableField<LogicalBackupConfigRecord, String> PLUGIN_CONFIG = createField(DSL.name("plugin_config"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.logical_backup_config.is_single_data_file</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Boolean> IS_SINGLE_DATA_FILE = createField(DSL.name("is_single_data_file"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup_config.is_with_stats</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Boolean> IS_WITH_STATS = createField(DSL.name("is_with_stats"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup_config.is_multi_format_backups</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Boolean> IS_MULTI_FORMAT_BACKUPS = createField(DSL.name("is_multi_format_backups"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup_config.is_verbose</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Boolean> IS_VERBOSE = createField(DSL.name("is_verbose"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.logical_backup_config.is_quiet</code>.
     */
    public final TableField<LogicalBackupConfigRecord, Boolean> IS_QUIET = createField(DSL.name("is_quiet"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    // Alias constructor without table-valued-function parameters; the public constructors, as(...)
    // and rename(...) all come through here, passing either the table being aliased or null when
    // the instance is a plain table under the given name.
    private LogicalBackupConfig(Name alias, Table<LogicalBackupConfigRecord> aliased) {
        this(alias, aliased, null);
    }

    // The superclass receives a null schema here; the schema is reported by getSchema() instead,
    // which hides it for aliases. A non-null aliased table makes this instance an alias of it,
    // while null makes it a table in its own right.
    private LogicalBackupConfig(Name alias, Table<LogicalBackupConfigRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.logical_backup_config</code> table reference
     */
    public LogicalBackupConfig(String alias) {
        // Aliases the static LOGICAL_BACKUP_CONFIG base, so new LogicalBackupConfig("c") gives a
        // reference named c to the same physical table, with columns qualified by c.
        this(DSL.name(alias), LOGICAL_BACKUP_CONFIG);
    }

    /**
     * Create an aliased <code>adbm.logical_backup_config</code> table reference
     */
    public LogicalBackupConfig(Name alias) {
        // Same as the String form, but takes an already built Name, so a quoted or qualified alias
        // is kept as given.
        this(alias, LOGICAL_BACKUP_CONFIG);
    }

    /**
     * Create a <code>adbm.logical_backup_config</code> table reference
     */
    public LogicalBackupConfig() {
        // Base-table constructor: the name must match the physical table in schema adbm, and the
        // static LOGICAL_BACKUP_CONFIG instance is created through this path.
        this(DSL.name("logical_backup_config"), null);
    }

    // Join-path constructor: child is the table holding the foreign key and key leads from it to
    // this table. The path is always anchored on LOGICAL_BACKUP_CONFIG, whichever alias of this
    // table the join reaches. logicalBackupRepositoryConfig() below builds its own path object in
    // the same way.
    public <O extends org.jooq.Record> LogicalBackupConfig(Table<O> child, ForeignKey<O, LogicalBackupConfigRecord> key) {
        super(child, key, LOGICAL_BACKUP_CONFIG);
    }

    // An alias reports no schema, so its columns are qualified by the alias name alone; the base
    // table and renamed tables report adbm, so their names are schema-qualified.
    @Override
    public Schema getSchema() {
        return aliased() ? null : Adbm.ADBM;
    }

    // Narrows the superclass identity to Integer, matching ID, the only column declared with
    // identity(true). The cast is unchecked and holds only while ID stays the identity column.
    @Override
    public Identity<LogicalBackupConfigRecord, Integer> getIdentity() {
        return (Identity<LogicalBackupConfigRecord, Integer>) super.getIdentity();
    }

    // Key definitions live in Keys, so changing this table's primary key means changing it there,
    // not here.
    @Override
    public UniqueKey<LogicalBackupConfigRecord> getPrimaryKey() {
        return Keys.PK_ADBM_LOGICAL_BACKUP_CONFIG_ID;
    }

    // Reports the one outgoing foreign key, the same key the join path below follows.
    // Arrays.asList gives a fixed-size list, so add or remove on the result throws
    // UnsupportedOperationException.
    @Override
    public List<ForeignKey<LogicalBackupConfigRecord, ?>> getReferences() {
        return Arrays.asList(Keys.LOGICAL_BACKUP_CONFIG__FK_ADBM_BACKUP_CONFIG_REPOSITORY_CONFIG_ID);
    }

    // Cache for the join path to the repository config table. It is transient, so it is rebuilt on
    // demand after deserialization rather than serialized with the table, and each alias instance
    // keeps its own cache.
    private transient LogicalBackupRepositoryConfig _logicalBackupRepositoryConfig;

    /**
     * Get the implicit join path to the <code>adbm.logical_backup_repository_config</code> table.
     */
    public LogicalBackupRepositoryConfig logicalBackupRepositoryConfig() {
        // Built on the first call and reused afterwards, so repeated calls on one table reference
        // return the same path object.
        if (_logicalBackupRepositoryConfig == null)
            _logicalBackupRepositoryConfig = new LogicalBackupRepositoryConfig(this, Keys.LOGICAL_BACKUP_CONFIG__FK_ADBM_BACKUP_CONFIG_REPOSITORY_CONFIG_ID);

        return _logicalBackupRepositoryConfig;
    }

    // The new alias wraps this instance, not the static base, so calling as on an existing alias
    // produces an alias of that alias.
    @Override
    public LogicalBackupConfig as(String alias) {
        return new LogicalBackupConfig(DSL.name(alias), this);
    }

    // Uses the Name as given, so a qualified or quoted alias keeps its parts.
    @Override
    public LogicalBackupConfig as(Name alias) {
        return new LogicalBackupConfig(alias, this);
    }

    // Only the other table's qualified name is used, schema part included, never its columns; the
    // result still has this table's columns.
    @Override
    public LogicalBackupConfig as(Table<?> alias) {
        return new LogicalBackupConfig(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public LogicalBackupConfig rename(String name) {
        // Passes null as the aliased table, so the result is a plain table under the new name
        // rather than an alias. Columns keep their types and defaults, and getSchema() still
        // reports adbm because the result is not aliased.
        return new LogicalBackupConfig(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public LogicalBackupConfig rename(Name name) {
        // Same as rename(String), with a prebuilt Name used unchanged.
        return new LogicalBackupConfig(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public LogicalBackupConfig rename(Table<?> name) {
        // Takes the other table's full qualified name, schema part included, as the new table
        // name; that table's columns are ignored.
        return new LogicalBackupConfig(name.getQualifiedName(), null);
    }
}
