/*
 * Describes the adbm.backup_config table for jOOQ queries, with typed fields for buffer,
 * compression, timeout, process, logging, bundle, temporary-directory and archive settings plus
 * status, version and ownership columns. The id column is an identity and the primary key,
 * cluster_id is the only declared foreign key, and one check constraint requires protocol_timeout
 * to exceed db_timeout. Many columns carry database defaults recorded as raw SQL, often cast to
 * adbm enum types, and enum columns are converted between varchar and Java enums. BACKUP_CONFIG is
 * the base table: as() creates aliases, rename() creates unaliased copies, and cluster() returns a
 * cached join path to the cluster table.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.ArchiveMode;
import io.arenadata.adbm.db.model.enums.BackupConfigStatus;
import io.arenadata.adbm.db.model.enums.BufferSize;
import io.arenadata.adbm.db.model.enums.BufferSizeUnit;
import io.arenadata.adbm.db.model.enums.BundleLimitUnit;
import io.arenadata.adbm.db.model.enums.BundleSizeUnit;
import io.arenadata.adbm.db.model.enums.CompressType;
import io.arenadata.adbm.db.model.enums.FastStart;
import io.arenadata.adbm.db.model.enums.LogLevel;
import io.arenadata.adbm.db.model.tables.records.BackupConfigRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jooq.Check;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.JSONB;
import org.jooq.Name;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

public class BackupConfig extends TableImpl<BackupConfigRecord> {
    private static final long serialVersionUID = 1L;
    /**
     * Shared base instance that the String and Name alias constructors and the foreign-key path
     * constructor pass as the table being aliased.
     */
    public static final BackupConfig BACKUP_CONFIG = new BackupConfig();

    @Override
    public Class<BackupConfigRecord> getRecordType() {
        return BackupConfigRecord.class;
    }

    /**
     * Identity column: the database assigns its value on insert, and getIdentity() exposes it so
     * jOOQ can return the new key. Fields register with the table in declaration order, which sets
     * the column order of records read through this table.
     */
    public final TableField<BackupConfigRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");
    /**
     * Like the other enum columns, this is a varchar in the metadata that asEnumDataType converts
     * to a Java enum. The default is the literal '1' cast to the database enum adbm.buffer_size,
     * so the stored value is an enum label, not a number.
     */
    public final TableField<BackupConfigRecord, BufferSize> BUFFER_SIZE = createField(DSL.name("buffer_size"), SQLDataType.VARCHAR.defaultValue(DSL.field(DSL.raw("'1'::adbm.buffer_size"), SQLDataType.VARCHAR)).asEnumDataType(BufferSize.class), this, "");
    public final TableField<BackupConfigRecord, BufferSizeUnit> BUFFER_SIZE_UNIT = createField(DSL.name("buffer_size_unit"), SQLDataType.VARCHAR.defaultValue(DSL.field(DSL.raw("'MB'::adbm.buffer_size_unit"), SQLDataType.VARCHAR)).asEnumDataType(BufferSizeUnit.class), this, "");
    public final TableField<BackupConfigRecord, CompressType> COMPRESS_TYPE = createField(DSL.name("compress_type"), SQLDataType.VARCHAR.defaultValue(DSL.field(DSL.raw("'gz'::adbm.compress_type"), SQLDataType.VARCHAR)).asEnumDataType(CompressType.class), this, "");
    /**
     * Nullable with no default, so an unset compress_level stays null.
     */
    public final TableField<BackupConfigRecord, Integer> COMPRESS_LEVEL = createField(DSL.name("compress_level"), SQLDataType.INTEGER, this, "");
    /**
     * db_timeout and protocol_timeout are tied by the check in getChecks(). With both defaults,
     * 1830000 > 1800000 holds with a margin of 30000. Raising db_timeout to 1830000 or more
     * without also raising protocol_timeout makes the row fail.
     */
    public final TableField<BackupConfigRecord, Integer> DB_TIMEOUT = createField(DSL.name("db_timeout"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("1800000"), SQLDataType.INTEGER)), this, "");
    public final TableField<BackupConfigRecord, Integer> PROTOCOL_TIMEOUT = createField(DSL.name("protocol_timeout"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("1830000"), SQLDataType.INTEGER)), this, "");
    public final TableField<BackupConfigRecord, Integer> IO_TIMEOUT = createField(DSL.name("io_timeout"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("60000"), SQLDataType.INTEGER)), this, "");
    public final TableField<BackupConfigRecord, Integer> JOB_TIMEOUT = createField(DSL.name("job_timeout"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("900"), SQLDataType.INTEGER)), this, "");
    public final TableField<BackupConfigRecord, Integer> PROCESS_MAX = createField(DSL.name("process_max"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");
    /**
     * Non-null text with default 'seg'. The cast to character varying matches the column type.
     */
    public final TableField<BackupConfigRecord, String> STANZA_NAME = createField(DSL.name("stanza_name"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'seg'::character varying"), SQLDataType.VARCHAR)), this, "");
    public final TableField<BackupConfigRecord, Integer> FULL_NUM = createField(DSL.name("full_num"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("3"), SQLDataType.INTEGER)), this, "");
    /**
     * diff_num, like username and create_time, is non-null with no declared default, so inserts
     * need to set it. full_num instead falls back to 3.
     */
    public final TableField<BackupConfigRecord, Integer> DIFF_NUM = createField(DSL.name("diff_num"), SQLDataType.INTEGER.nullable(false), this, "");
    /**
     * Console and file levels share the LogLevel enum and the adbm.log_level database type, and
     * both default to 'info'.
     */
    public final TableField<BackupConfigRecord, LogLevel> CONSOLE_LOG_LEVEL = createField(DSL.name("console_log_level"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'info'::adbm.log_level"), SQLDataType.VARCHAR)).asEnumDataType(LogLevel.class), this, "");
    public final TableField<BackupConfigRecord, LogLevel> FILE_LOG_LEVEL = createField(DSL.name("file_log_level"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'info'::adbm.log_level"), SQLDataType.VARCHAR)).asEnumDataType(LogLevel.class), this, "");
    public final TableField<BackupConfigRecord, String> LOG_PATH = createField(DSL.name("log_path"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'/home/gpadmin/gpAdminLogs'::character varying"), SQLDataType.VARCHAR)), this, "");
    public final TableField<BackupConfigRecord, FastStart> FAST_START = createField(DSL.name("fast_start"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'y'::adbm.fast_start"), SQLDataType.VARCHAR)).asEnumDataType(FastStart.class), this, "");
    public final TableField<BackupConfigRecord, String> USERNAME = createField(DSL.name("username"), SQLDataType.VARCHAR.nullable(false), this, "");
    public final TableField<BackupConfigRecord, LocalDateTime> CREATE_TIME = createField(DSL.name("create_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");
    public final TableField<BackupConfigRecord, Integer> TIMELINE_ID = createField(DSL.name("timeline_id"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");
    public final TableField<BackupConfigRecord, Integer> BUNDLE_SIZE = createField(DSL.name("bundle_size"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("100"), SQLDataType.INTEGER)), this, "");
    public final TableField<BackupConfigRecord, BundleSizeUnit> BUNDLE_SIZE_UNIT = createField(DSL.name("bundle_size_unit"), SQLDataType.VARCHAR.defaultValue(DSL.field(DSL.raw("'MB'::adbm.bundle_size_unit"), SQLDataType.VARCHAR)).asEnumDataType(BundleSizeUnit.class), this, "");
    public final TableField<BackupConfigRecord, Integer> BUNDLE_LIMIT = createField(DSL.name("bundle_limit"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("2"), SQLDataType.INTEGER)), this, "");
    public final TableField<BackupConfigRecord, BundleLimitUnit> BUNDLE_LIMIT_UNIT = createField(DSL.name("bundle_limit_unit"), SQLDataType.VARCHAR.defaultValue(DSL.field(DSL.raw("'MB'::adbm.bundle_limit_unit"), SQLDataType.VARCHAR)).asEnumDataType(BundleLimitUnit.class), this, "");
    /**
     * Status starts as 'draft' when an insert leaves it unset.
     */
    public final TableField<BackupConfigRecord, BackupConfigStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'draft'::adbm.backup_config_status"), SQLDataType.VARCHAR)).asEnumDataType(BackupConfigStatus.class), this, "");
    public final TableField<BackupConfigRecord, String> REPO_HASH = createField(DSL.name("repo_hash"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("''::character varying"), SQLDataType.VARCHAR)), this, "");
    public final TableField<BackupConfigRecord, Boolean> USE_BLOCK_INCREMENTAL_BACKUP = createField(DSL.name("use_block_incremental_backup"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");
    /**
     * This column is JSONB, while backup.metadata is JSON, so the two fields bind different Java
     * types.
     */
    public final TableField<BackupConfigRecord, JSONB> METADATA = createField(DSL.name("metadata"), SQLDataType.JSONB, this, "");
    public final TableField<BackupConfigRecord, Integer> PRIMARY_COUNT = createField(DSL.name("primary_count"), SQLDataType.INTEGER, this, "");
    public final TableField<BackupConfigRecord, Integer> TOTAL_NUM = createField(DSL.name("total_num"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("40"), SQLDataType.INTEGER)), this, "");
    /**
     * The only varchar column here with a declared length, capped at 4096 characters.
     */
    public final TableField<BackupConfigRecord, String> TMP_DIR = createField(DSL.name("tmp_dir"), SQLDataType.VARCHAR(4096).defaultValue(DSL.field(DSL.raw("'/tmp/adbm/table_restore'::character varying"), SQLDataType.VARCHAR)), this, "");
    public final TableField<BackupConfigRecord, Integer> TMP_PORT_BASE = createField(DSL.name("tmp_port_base"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("12000"), SQLDataType.INTEGER)), this, "");
    public final TableField<BackupConfigRecord, Integer> TMP_PROCESS_MAX = createField(DSL.name("tmp_process_max"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");
    public final TableField<BackupConfigRecord, String> ARCHIVE_COMMAND = createField(DSL.name("archive_command"), SQLDataType.VARCHAR, this, "");
    public final TableField<BackupConfigRecord, Integer> ARCHIVE_TIMEOUT = createField(DSL.name("archive_timeout"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("60000"), SQLDataType.INTEGER)), this, "");
    public final TableField<BackupConfigRecord, String> EXCLUDE_PATH = createField(DSL.name("exclude_path"), SQLDataType.VARCHAR, this, "");
    /**
     * Nullable and not listed in getReferences(), so this table offers no join path to the action
     * table.
     */
    public final TableField<BackupConfigRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID, this, "");
    /**
     * Non-null version that starts at 1 when not given.
     */
    public final TableField<BackupConfigRecord, Integer> VERSION = createField(DSL.name("version"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");
    /**
     * Non-null with default 1. It is the source column of the only declared foreign key, which
     * cluster() follows.
     */
    public final TableField<BackupConfigRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");
    public final TableField<BackupConfigRecord, Boolean> USE_CHECKSUMS = createField(DSL.name("use_checksums"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");
    /**
     * Non-null archive mode that defaults to 'on'.
     */
    public final TableField<BackupConfigRecord, ArchiveMode> ARCHIVE_MODE = createField(DSL.name("archive_mode"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'on'::adbm.archive_mode"), SQLDataType.VARCHAR)).asEnumDataType(ArchiveMode.class), this, "");

    /**
     * Cached cluster join path. It is transient, so it is not serialized and is rebuilt on demand.
     */
    private transient Cluster _cluster;

    private BackupConfig(Name alias, Table<BackupConfigRecord> aliased) {
        this(alias, aliased, null);
    }

    /**
     * Every constructor except the path one ends here. A null aliased table marks a base table,
     * and the parameters array is null because the table takes no arguments.
     */
    private BackupConfig(Name alias, Table<BackupConfigRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    public BackupConfig(String alias) {
        this(DSL.name(alias), BACKUP_CONFIG);
    }

    public BackupConfig(Name alias) {
        this(alias, BACKUP_CONFIG);
    }

    public BackupConfig() {
        this(DSL.name("backup_config"), null);
    }

    /**
     * Path table reached from child through key, as built by navigation methods such as
     * Backup.backupConfig().
     */
    public <O extends org.jooq.Record> BackupConfig(Table<O> child, ForeignKey<O, BackupConfigRecord> key) {
        super(child, key, BACKUP_CONFIG);
    }

    @Override
    public Schema getSchema() {
        // Aliases return no schema and render unqualified, while the base table and renamed copies
        // belong to adbm.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<BackupConfigRecord, Integer> getIdentity() {
        // Narrows the inherited identity to the Integer id column declared with identity(true).
        return (Identity<BackupConfigRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<BackupConfigRecord> getPrimaryKey() {
        return Keys.PK_ADBM_BACKUP_CONFIG_ID;
    }

    @Override
    public List<ForeignKey<BackupConfigRecord, ?>> getReferences() {
        // Only the cluster_id foreign key is declared.
        return Arrays.asList(Keys.BACKUP_CONFIG__FK_BACKUP_CONFIG_CLUSTER_ID);
    }

    public Cluster cluster() {
        // Built once per table instance and reused on later calls.
        if (_cluster == null)
            _cluster = new Cluster(this, Keys.BACKUP_CONFIG__FK_BACKUP_CONFIG_CLUSTER_ID);

        return _cluster;
    }

    @Override
    public List<Check<BackupConfigRecord>> getChecks() {
        // The comparison is strict, so equal timeouts fail it. SQL evaluates a comparison with
        // null as unknown, and a check passes on unknown, so a row with either timeout null still
        // satisfies it. The trailing true marks the constraint as enforced.
        return Arrays.asList(
                Internal.createCheck(this, DSL.name("check_adbm_backup_config_db_timeout_protocol_timeout"), "((protocol_timeout > db_timeout))", true)
        );
    }

    @Override
    public BackupConfig as(String alias) {
        // The alias wraps this instance, so getSchema() returns null and the alias renders without
        // the adbm qualifier.
        return new BackupConfig(DSL.name(alias), this);
    }

    @Override
    public BackupConfig as(Name alias) {
        return new BackupConfig(alias, this);
    }

    @Override
    public BackupConfig as(Table<?> alias) {
        return new BackupConfig(alias.getQualifiedName(), this);
    }

    @Override
    public BackupConfig rename(String name) {
        // Null aliased table: the copy keeps these columns and checks under the new name in the
        // adbm schema.
        return new BackupConfig(DSL.name(name), null);
    }

    @Override
    public BackupConfig rename(Name name) {
        return new BackupConfig(name, null);
    }

    @Override
    public BackupConfig rename(Table<?> name) {
        // Only the qualified name of the given table is used, not its columns.
        return new BackupConfig(name.getQualifiedName(), null);
    }
}
