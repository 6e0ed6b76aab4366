/*
 * Describes the adbm.restore table to jOOQ as 26 typed columns for a restore run. id is the
 * identity primary key, and three foreign keys lead to the action, backup config and cluster
 * tables. Queries start from the static RESTORE reference. as() wraps a reference under an alias,
 * rename() builds a new unaliased reference, and action(), backupConfig() and cluster() each
 * lazily cache a join path over one of those keys. Many columns carry database-side defaults
 * written as raw SQL, and the enum columns convert database enum labels to the Java enum types.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.BackupType;
import io.arenadata.adbm.db.model.enums.MirrorRestoreMode;
import io.arenadata.adbm.db.model.enums.RestoreStatus;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;
import io.arenadata.adbm.db.model.enums.RestoreType;
import io.arenadata.adbm.db.model.tables.records.RestoreRecord;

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
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Inserts must supply action_id, start_time and status, which are non-null with no default.
 * Non-null columns left out take their declared defaults, for example process_max 1, backup_type
 * 'incr', name 'blank', cluster_id 1 and databases an empty text array. is_run_verify has a
 * default of false but stays nullable, so reads can still return null. databases maps a non-null
 * text[] to String[], while tables may be null.
 */
public class Restore extends TableImpl<RestoreRecord> {

  private static final long serialVersionUID = 1L;

  /**
   * The reference instance of <code>adbm.restore</code>
   */
  public static final Restore RESTORE = new Restore();

  /**
   * The class holding records for this type
   */
  @Override
  public Class<RestoreRecord> getRecordType() {
    // Rows fetched from adbm.restore are built as this record class.
    return RestoreRecord.class;
  }

  /**
   * The column <code>adbm.restore.id</code>.
   */
  public final TableField<RestoreRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

  /**
   * The column <code>adbm.restore.action_id</code>.
   */
  public final TableField<RestoreRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID.nullable(false), this, "");

  /**
   * The column <code>adbm.restore.start_time</code>.
   */
  public final TableField<RestoreRecord, LocalDateTime> START_TIME = createField(DSL.name("start_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

  /**
   * The column <code>adbm.restore.update_time</code>.
   */
  public final TableField<RestoreRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6), this, "");

  /**
   * The column <code>adbm.restore.status</code>.
   */
  public final TableField<RestoreRecord, RestoreStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(RestoreStatus.class), this, "");

  /**
   * The column <code>adbm.restore.is_force_restore</code>.
   */
  public final TableField<RestoreRecord, Boolean> IS_FORCE_RESTORE = createField(DSL.name("is_force_restore"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

  /**
   * The column <code>adbm.restore.databases</code>.
   */
  public final TableField<RestoreRecord, String[]> DATABASES = createField(DSL.name("databases"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::text[]"), SQLDataType.CLOB)).array(), this, "");

  /**
   * The column <code>adbm.restore.backup_name</code>.
   */
  public final TableField<RestoreRecord, String> BACKUP_NAME = createField(DSL.name("backup_name"), SQLDataType.VARCHAR, this, "");

  /**
   * The column <code>adbm.restore.backup_type</code>.
   */
  public final TableField<RestoreRecord, BackupType> BACKUP_TYPE = createField(DSL.name("backup_type"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'incr'::adbm.backup_type"), SQLDataType.VARCHAR)).asEnumDataType(BackupType.class), this, "");

  /**
   * The column <code>adbm.restore.backup_update_time</code>.
   */
  public final TableField<RestoreRecord, LocalDateTime> BACKUP_UPDATE_TIME = createField(DSL.name("backup_update_time"), SQLDataType.LOCALDATETIME(6), this, "");

  /**
   * The column <code>adbm.restore.backup_id</code>.
   */
  public final TableField<RestoreRecord, UUID> BACKUP_ID = createField(DSL.name("backup_id"), SQLDataType.UUID, this, "");

  /**
   * The column <code>adbm.restore.is_delta</code>.
   */
  public final TableField<RestoreRecord, Boolean> IS_DELTA = createField(DSL.name("is_delta"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

  /**
   * The column <code>adbm.restore.is_force</code>.
   */
  public final TableField<RestoreRecord, Boolean> IS_FORCE = createField(DSL.name("is_force"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

  /**
   * The column <code>adbm.restore.process_max</code>.
   */
  public final TableField<RestoreRecord, Integer> PROCESS_MAX = createField(DSL.name("process_max"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");

  /**
   * The column <code>adbm.restore.type</code>.
   */
  public final TableField<RestoreRecord, RestoreType> TYPE = createField(DSL.name("type"), SQLDataType.VARCHAR.asEnumDataType(RestoreType.class), this, "");

  /**
   * The column <code>adbm.restore.backup_config_id</code>.
   */
  public final TableField<RestoreRecord, Integer> BACKUP_CONFIG_ID = createField(DSL.name("backup_config_id"), SQLDataType.INTEGER, this, "");

  /**
   * The column <code>adbm.restore.tables</code>.
   */
  public final TableField<RestoreRecord, String[]> TABLES = createField(DSL.name("tables"), SQLDataType.CLOB.array(), this, "");

  /**
   * The column <code>adbm.restore.target_database</code>.
   */
  public final TableField<RestoreRecord, String> TARGET_DATABASE = createField(DSL.name("target_database"), SQLDataType.VARCHAR(1024), this, "");

  /**
   * The column <code>adbm.restore.table_suffix</code>.
   */
  public final TableField<RestoreRecord, String> TABLE_SUFFIX = createField(DSL.name("table_suffix"), SQLDataType.VARCHAR(32), this, "");

  /**
   * The column <code>adbm.restore.table_processes</code>.
   */
  public final TableField<RestoreRecord, Short> TABLE_PROCESSES = createField(DSL.name("table_processes"), SQLDataType.SMALLINT, this, "");

  /**
   * The column <code>adbm.restore.replica_restore_mode</code>.
   */
  public final TableField<RestoreRecord, MirrorRestoreMode> REPLICA_RESTORE_MODE = createField(DSL.name("replica_restore_mode"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'no'::adbm.mirror_restore_mode"), SQLDataType.VARCHAR)).asEnumDataType(MirrorRestoreMode.class), this, "");

  /**
   * The column <code>adbm.restore.progress</code>.
   */
  public final TableField<RestoreRecord, JSON> PROGRESS = createField(DSL.name("progress"), SQLDataType.JSON, this, "");

  /**
   * The column <code>adbm.restore.is_run_verify</code>.
   */
  public final TableField<RestoreRecord, Boolean> IS_RUN_VERIFY = createField(DSL.name("is_run_verify"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

  /**
   * The column <code>adbm.restore.name</code>.
   */
  public final TableField<RestoreRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(64).nullable(false).defaultValue(DSL.field(DSL.raw("'blank'::character varying"), SQLDataType.VARCHAR)), this, "");

  /**
   * The column <code>adbm.restore.cluster_id</code>.
   */
  public final TableField<RestoreRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");

  /**
   * The column <code>adbm.restore.target_type</code>.
   */
  public final TableField<RestoreRecord, RestoreTargetType> TARGET_TYPE = createField(DSL.name("target_type"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'RP_NAME'::adbm.restore_target_type"), SQLDataType.VARCHAR)).asEnumDataType(RestoreTargetType.class), this, "");

  /**
   * Shared by the alias constructors and as(); a null aliased marks a base or renamed table rather
   * than an alias.
   */
  private Restore(Name alias, Table<RestoreRecord> aliased) {
    this(alias, aliased, null);
  }

  private Restore(Name alias, Table<RestoreRecord> aliased, Field<?>[] parameters) {
    // Schema is passed as null here and supplied by the getSchema override instead.
    super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
  }

  /**
   * Create an aliased <code>adbm.restore</code> table reference
   */
  public Restore(String alias) {
    // Aliases the singleton: new Restore("r") refers to adbm.restore with every column qualified
    // by r, which lets the table appear twice in one query under two aliases.
    this(DSL.name(alias), RESTORE);
  }

  /**
   * Create an aliased <code>adbm.restore</code> table reference
   */
  public Restore(Name alias) {
    this(alias, RESTORE);
  }

  /**
   * Create a <code>adbm.restore</code> table reference
   */
  public Restore() {
    // Constructor behind the static singleton: the table name without schema and with nothing
    // aliased; getSchema adds adbm.
    this(DSL.name("restore"), null);
  }

  /**
   * Used for implicit joins: the child table and key describe how a referencing table reaches
   * adbm.restore, with the singleton as the underlying table.
   */
  public <O extends org.jooq.Record> Restore(Table<O> child, ForeignKey<O, RestoreRecord> key) {
    super(child, key, RESTORE);
  }

  @Override
  public Schema getSchema() {
    // Returns null for aliases so SQL names them by alias only; unaliased and renamed references
    // are adbm-qualified.
    return aliased() ? null : Adbm.ADBM;
  }

  @Override
  public Identity<RestoreRecord, Integer> getIdentity() {
    // The identity found by the superclass is the id column marked identity(true); the cast
    // narrows it to Integer.
    return (Identity<RestoreRecord, Integer>) super.getIdentity();
  }

  @Override
  public UniqueKey<RestoreRecord> getPrimaryKey() {
    return Keys.PK_ADBM_RESTORE_ID;
  }

  @Override
  public List<ForeignKey<RestoreRecord, ?>> getReferences() {
    // The list order is action, backup config, cluster; Arrays.asList gives a fixed-size list.
    return Arrays.asList(Keys.RESTORE__FK_ADBM_RESTORE_ACTION_ID, Keys.RESTORE__FK_RESTORE_BACKUP_CONFIG_ID, Keys.RESTORE__FK_RESTORE_CLUSTER_ID);
  }

  /**
   * Transient caches for the three join paths, rebuilt on demand after deserialization because
   * each getter tests for null.
   */
  private transient Action _action;

  /**
   * Get the implicit join path to the <code>io.arenadata.adbm.db.model.tables
   * .Action</code> table.
   */
  public Action action() {
    // Unsynchronized lazy creation: concurrent first calls may build two paths from the same
    // arguments, and later calls get the stored one.
    if (_action == null)
      _action = new Action(this, Keys.RESTORE__FK_ADBM_RESTORE_ACTION_ID);

    return _action;
  }

  private transient BackupConfig _backupConfig;

  /**
   * Get the implicit join path to the <code>adbm.backup_config</code> table.
   */
  public BackupConfig backupConfig() {
    // Same lazy pattern over the backup config key; backup_config_id is nullable, so a restore row
    // may have no backup config to reach.
    if (_backupConfig == null)
      _backupConfig = new BackupConfig(this, Keys.RESTORE__FK_RESTORE_BACKUP_CONFIG_ID);

    return _backupConfig;
  }

  private transient Cluster _cluster;

  /**
   * Get the implicit join path to the <code>adbm.cluster</code> table.
   */
  public Cluster cluster() {
    // cluster_id is non-null and defaults to 1 when an insert omits it, so this path has a key
    // value on every row.
    if (_cluster == null)
      _cluster = new Cluster(this, Keys.RESTORE__FK_RESTORE_CLUSTER_ID);

    return _cluster;
  }

  @Override
  public Restore as(String alias) {
    // Wraps the current reference, not the singleton, so an alias of an alias stays chained to the
    // first alias.
    return new Restore(DSL.name(alias), this);
  }

  @Override
  public Restore as(Name alias) {
    return new Restore(alias, this);
  }

  @Override
  public Restore as(Table<?> alias) {
    // Only the given table's qualified name is taken; its columns are ignored.
    return new Restore(alias.getQualifiedName(), this);
  }

  /**
   * Rename this table
   */
  @Override
  public Restore rename(String name) {
    // Passing null as aliased yields a base table with the new name and the same columns,
    // qualified by adbm through getSchema; e.g. rename("restore_archive") targets
    // adbm.restore_archive.
    return new Restore(DSL.name(name), null);
  }

  /**
   * Rename this table
   */
  @Override
  public Restore rename(Name name) {
    return new Restore(name, null);
  }

  /**
   * Rename this table
   */
  @Override
  public Restore rename(Table<?> name) {
    return new Restore(name.getQualifiedName(), null);
  }
}
