/*
 * Describes the adbm.cluster_group_map table for jOOQ queries: six typed columns, a primary key,
 * four foreign keys, and join paths to the cluster group, cluster, backup config and restore point
 * tables. A shared static instance stands for the table itself. as() and the alias constructors
 * wrap a table under a new name, while rename() builds an unaliased table with a new name.
 * group_state is non-null and defaults in the database to 'INIT' cast to adbm.group_state. The
 * backup config and restore point ids are nullable, and create_time keeps six fractional-second
 * digits. fieldsRow() and mapping() depend on the declared column order.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.GroupState;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupMapRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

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

public class ClusterGroupMap extends TableImpl<ClusterGroupMapRecord> {

  /**
   * Fixed serialization version. The join-path caches below are transient, so they are not written
   * and are rebuilt on demand after deserialization.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The reference instance of <code>adbm.cluster_group_map</code>
   */
  public static final ClusterGroupMap CLUSTER_GROUP_MAP = new ClusterGroupMap();

  /**
   * The class holding records for this type
   */
  @Override
  public Class<ClusterGroupMapRecord> getRecordType() {
    return ClusterGroupMapRecord.class;
  }

  /**
   * The column <code>adbm.cluster_group_map.cluster_group_id</code>.
   */
  public final TableField<ClusterGroupMapRecord, Integer> CLUSTER_GROUP_ID = createField(DSL.name("cluster_group_id"), SQLDataType.INTEGER.nullable(false), this, "");

  /**
   * The column <code>adbm.cluster_group_map.cluster_id</code>.
   */
  public final TableField<ClusterGroupMapRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

  /**
   * The column <code>adbm.cluster_group_map.original_backup_config_id</code>.
   */
  public final TableField<ClusterGroupMapRecord, Integer> ORIGINAL_BACKUP_CONFIG_ID = createField(DSL.name("original_backup_config_id"), SQLDataType.INTEGER, this, "");

  /**
   * The column <code>adbm.cluster_group_map.last_restore_point_id</code>.
   */
  public final TableField<ClusterGroupMapRecord, Integer> LAST_RESTORE_POINT_ID = createField(DSL.name("last_restore_point_id"), SQLDataType.INTEGER, this, "");

  /**
   * The column <code>adbm.cluster_group_map.group_state</code>.
   */
  public final TableField<ClusterGroupMapRecord, GroupState> GROUP_STATE = createField(DSL.name("group_state"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'INIT'::adbm.group_state"), SQLDataType.VARCHAR)).asEnumDataType(GroupState.class), this, "");

  /**
   * The column <code>adbm.cluster_group_map.create_time</code>.
   */
  public final TableField<ClusterGroupMapRecord, LocalDateTime> CREATE_TIME = createField(DSL.name("create_time"), SQLDataType.LOCALDATETIME(6), this, "");

  /**
   * Shared delegate for the public alias constructors and as(); it passes no parameters, so the
   * result is an ordinary table reference.
   */
  private ClusterGroupMap(Name alias, Table<ClusterGroupMapRecord> aliased) {
    this(alias, aliased, null);
  }

  private ClusterGroupMap(Name alias, Table<ClusterGroupMapRecord> aliased, Field<?>[] parameters) {
    // The null path argument means instances built here are standalone tables or aliases, never
    // join paths.
    super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
  }

  /**
   * Create an aliased <code>adbm.cluster_group_map</code> table reference
   */
  public ClusterGroupMap(String alias) {
    this(DSL.name(alias), CLUSTER_GROUP_MAP);
  }

  /**
   * Create an aliased <code>adbm.cluster_group_map</code> table reference
   */
  public ClusterGroupMap(Name alias) {
    this(alias, CLUSTER_GROUP_MAP);
  }

  /**
   * Create a <code>adbm.cluster_group_map</code> table reference
   */
  public ClusterGroupMap() {
    // With a null aliased table, aliased() is false and getSchema() returns adbm, so the table is
    // schema-qualified.
    this(DSL.name("cluster_group_map"), null);
  }

  /**
   * Join-path constructor: child is the table holding the foreign key, and key links it to this
   * table. The static instance supplies the column definitions of the target.
   */
  public <O extends org.jooq.Record> ClusterGroupMap(Table<O> child, ForeignKey<O, ClusterGroupMapRecord> key) {
    super(child, key, CLUSTER_GROUP_MAP);
  }

  @Override
  public Schema getSchema() {
    // An alias must not carry the schema, so this returns null for aliased instances. For example,
    // as("g") yields a table whose columns are qualified by g alone.
    return aliased() ? null : Adbm.ADBM;
  }

  @Override
  public UniqueKey<ClusterGroupMapRecord> getPrimaryKey() {
    return Keys.PK_ADBM_CLUSTER_GROUP_MAP;
  }

  @Override
  public List<ForeignKey<ClusterGroupMapRecord, ?>> getReferences() {
    // The keys are, in order, cluster group, cluster, original backup config and last restore
    // point; each backs one join-path method below.
    return Arrays.asList(Keys.CLUSTER_GROUP_MAP__FK_CLUSTER_GROUP_MAP_CLUSTER_GROUP_ID, Keys.CLUSTER_GROUP_MAP__FK_CLUSTER_GROUP_MAP_CLUSTER_ID, Keys.CLUSTER_GROUP_MAP__FK_CLUSTER_GROUP_MAP_ORIGINAL_BACKUP_CONFIG_ID, Keys.CLUSTER_GROUP_MAP__FK_CLUSTER_GROUP_MAP_LAST_RESTORE_POINT_ID);
  }

  /**
   * Cached join path, built on the first call to clusterGroup() and reused afterwards, so repeated
   * navigation returns the same table object.
   */
  private transient ClusterGroup _clusterGroup;

  /**
   * Get the implicit join path to the <code>adbm.cluster_group</code> table.
   */
  public ClusterGroup clusterGroup() {
    if (_clusterGroup == null) {
      _clusterGroup = new ClusterGroup(this, Keys.CLUSTER_GROUP_MAP__FK_CLUSTER_GROUP_MAP_CLUSTER_GROUP_ID);
    }
    return _clusterGroup;
  }

  private transient Cluster _cluster;

  /**
   * Get the implicit join path to the <code>adbm.cluster</code> table.
   */
  public Cluster cluster() {
    if (_cluster == null) {
      // Same lazy pattern as clusterGroup(), through the cluster_id key.
      _cluster = new Cluster(this, Keys.CLUSTER_GROUP_MAP__FK_CLUSTER_GROUP_MAP_CLUSTER_ID);
    }
    return _cluster;
  }

  private transient BackupConfig _backupConfig;

  /**
   * Get the implicit join path to the <code>adbm.backup_config</code> table.
   */
  public BackupConfig backupConfig() {
    if (_backupConfig == null) {
      // Joins through original_backup_config_id; because that column is nullable, rows without a
      // config have no matching backup config row.
      _backupConfig = new BackupConfig(this, Keys.CLUSTER_GROUP_MAP__FK_CLUSTER_GROUP_MAP_ORIGINAL_BACKUP_CONFIG_ID);
    }
    return _backupConfig;
  }

  private transient RestorePoint _restorePoint;

  /**
   * Get the implicit join path to the <code>adbm.restore_point</code> table.
   */
  public RestorePoint restorePoint() {
    if (_restorePoint == null) {
      // Joins through last_restore_point_id, which is also nullable.
      _restorePoint = new RestorePoint(this, Keys.CLUSTER_GROUP_MAP__FK_CLUSTER_GROUP_MAP_LAST_RESTORE_POINT_ID);
    }
    return _restorePoint;
  }

  @Override
  public ClusterGroupMap as(String alias) {
    // Wraps this instance rather than the static one, so aliasing a renamed or aliased table keeps
    // that definition underneath.
    return new ClusterGroupMap(DSL.name(alias), this);
  }

  @Override
  public ClusterGroupMap as(Name alias) {
    return new ClusterGroupMap(alias, this);
  }

  @Override
  public ClusterGroupMap as(Table<?> alias) {
    // Only the qualified name of alias is used.
    return new ClusterGroupMap(alias.getQualifiedName(), this);
  }

  /**
   * Rename this table
   */
  @Override
  public ClusterGroupMap rename(String name) {
    // A null aliased table yields a plain table called name, with aliased() false, so getSchema()
    // still reports adbm.
    return new ClusterGroupMap(DSL.name(name), null);
  }

  /**
   * Rename this table
   */
  @Override
  public ClusterGroupMap rename(Name name) {
    return new ClusterGroupMap(name, null);
  }

  /**
   * Rename this table
   */
  @Override
  public ClusterGroupMap rename(Table<?> name) {
    return new ClusterGroupMap(name.getQualifiedName(), null);
  }

  // -------------------------------------------------------------------------
  // Row6 type methods
  // -------------------------------------------------------------------------

  @Override
  public Row6<Integer, Integer, Integer, Integer, GroupState, LocalDateTime> fieldsRow() {
    // The raw cast holds because exactly six fields are created above, in the order Integer,
    // Integer, Integer, Integer, GroupState, LocalDateTime.
    return (Row6) super.fieldsRow();
  }

  /**
   * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
   */
  public <U> SelectField<U> mapping(Function6<? super Integer, ? super Integer, ? super Integer, ? super Integer, ? super GroupState, ? super LocalDateTime, ? extends U> from) {
    // Records.mapping spreads each six-column record into the function's arguments in column
    // order. For example, a row (3, 7, null, null, INIT, t) calls from with those values, and the
    // selection yields its result.
    return convertFrom(Records.mapping(from));
  }

  /**
   * Convenience mapping calling {@link SelectField#convertFrom(Class,
   * Function)}.
   */
  public <U> SelectField<U> mapping(Class<U> toType, Function6<? super Integer, ? super Integer, ? super Integer, ? super Integer, ? super GroupState, ? super LocalDateTime, ? extends U> from) {
    // Same as the overload above, but also names the result class U.
    return convertFrom(toType, Records.mapping(from));
  }
}
