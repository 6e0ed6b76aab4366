/*
 * Describes the adbm.restore_point table to jOOQ: an identity id, a name, a creation time, JSON
 * metadata, and references to a cluster and a backup config, all six columns non-null. Besides the
 * id primary key, it reports one index and one further unique key, plus two foreign keys whose
 * join paths cluster() and backupConfig() build lazily. The static RESTORE_POINT reference is the
 * base for aliases made by as(), while rename() makes unaliased copies. fieldsRow and the mapping
 * helpers expose the columns in declared order as a typed six-value row.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Indexes;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.RestorePointRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function6;
import org.jooq.Identity;
import org.jooq.Index;
import org.jooq.JSON;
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
 * Apart from the identity id, no column declares a default, so an insert has to set name,
 * creation_time, metadata, cluster_id and backup_config_id, since each is declared non-null.
 */
public class RestorePoint extends TableImpl<RestorePointRecord> {

  private static final long serialVersionUID = 1L;

  /**
   * The reference instance of <code>adbm.restore_point</code>
   */
  public static final RestorePoint RESTORE_POINT = new RestorePoint();

  /**
   * The class holding records for this type
   */
  @Override
  public Class<RestorePointRecord> getRecordType() {
    // Fetched rows become instances of this record class.
    return RestorePointRecord.class;
  }

  /**
   * The column <code>adbm.restore_point.id</code>.
   */
  public final TableField<RestorePointRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

  /**
   * The column <code>adbm.restore_point.name</code>.
   */
  public final TableField<RestorePointRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR.nullable(false), this, "");

  /**
   * The column <code>adbm.restore_point.creation_time</code>.
   */
  public final TableField<RestorePointRecord, LocalDateTime> CREATION_TIME = createField(DSL.name("creation_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

  /**
   * The column <code>adbm.restore_point.metadata</code>.
   */
  public final TableField<RestorePointRecord, JSON> METADATA = createField(DSL.name("metadata"), SQLDataType.JSON.nullable(false), this, "");

  /**
   * The column <code>adbm.restore_point.cluster_id</code>.
   */
  public final TableField<RestorePointRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

  /**
   * The column <code>adbm.restore_point.backup_config_id</code>.
   */
  public final TableField<RestorePointRecord, Integer> BACKUP_CONFIG_ID = createField(DSL.name("backup_config_id"), SQLDataType.INTEGER.nullable(false), this, "");

  private RestorePoint(Name alias, Table<RestorePointRecord> aliased) {
    this(alias, aliased, null);
  }

  private RestorePoint(Name alias, Table<RestorePointRecord> aliased, Field<?>[] parameters) {
    // Schema is left null and supplied through getSchema; the table carries an empty comment.
    super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
  }

  /**
   * Create an aliased <code>adbm.restore_point</code> table reference
   */
  public RestorePoint(String alias) {
    // new RestorePoint("rp") refers to adbm.restore_point with its columns qualified by rp.
    this(DSL.name(alias), RESTORE_POINT);
  }

  /**
   * Create an aliased <code>adbm.restore_point</code> table reference
   */
  public RestorePoint(Name alias) {
    this(alias, RESTORE_POINT);
  }

  /**
   * Create a <code>adbm.restore_point</code> table reference
   */
  public RestorePoint() {
    // Constructor behind the static singleton: the plain table name and no alias.
    this(DSL.name("restore_point"), null);
  }

  public <O extends org.jooq.Record> RestorePoint(Table<O> child, ForeignKey<O, RestorePointRecord> key) {
    super(child, key, RESTORE_POINT);
  }

  @Override
  public Schema getSchema() {
    // Aliases get no schema and render by alias; unaliased and renamed references get adbm.
    return aliased() ? null : Adbm.ADBM;
  }

  @Override
  public List<Index> getIndexes() {
    // Both the index and key lists are fixed-size Arrays.asList results holding shared constants
    // from Indexes and Keys.
    return Arrays.asList(Indexes.ADBM_RESTORE_POINT__RP_NAME_GIN_IDX);
  }

  @Override
  public Identity<RestorePointRecord, Integer> getIdentity() {
    return (Identity<RestorePointRecord, Integer>) super.getIdentity();
  }

  @Override
  public UniqueKey<RestorePointRecord> getPrimaryKey() {
    return Keys.PK_ADBM_RESTORE_POINT_ID;
  }

  @Override
  public List<UniqueKey<RestorePointRecord>> getUniqueKeys() {
    // Uniqueness beyond the primary key is declared by this one constraint from Keys.
    return Arrays.asList(Keys.RP_NAME_CLUSTER_ID_UNIQUE_CONSTRAINT);
  }

  @Override
  public List<ForeignKey<RestorePointRecord, ?>> getReferences() {
    // The cluster key comes first, then the backup config key.
    return Arrays.asList(Keys.RESTORE_POINT__FK_ADBM_RESTORE_POINT_CLUSTER_ID, Keys.RESTORE_POINT__FK_ADBM_RESTORE_POINT_BACKUP_CONFIG_ID);
  }

  private transient Cluster _cluster;

  /**
   * Get the implicit join path to the <code>adbm.cluster</code> table.
   */
  public Cluster cluster() {
    // Built on first call and cached per reference; not synchronized, so concurrent first calls
    // may each build one.
    if (_cluster == null)
      _cluster = new Cluster(this, Keys.RESTORE_POINT__FK_ADBM_RESTORE_POINT_CLUSTER_ID);

    return _cluster;
  }

  private transient BackupConfig _backupConfig;

  /**
   * Get the implicit join path to the <code>adbm.backup_config</code> table.
   */
  public BackupConfig backupConfig() {
    // Same lazy cache for the backup config path.
    if (_backupConfig == null)
      _backupConfig = new BackupConfig(this, Keys.RESTORE_POINT__FK_ADBM_RESTORE_POINT_BACKUP_CONFIG_ID);

    return _backupConfig;
  }

  @Override
  public RestorePoint as(String alias) {
    // The current reference becomes the aliased table, so chained aliases wrap one another.
    return new RestorePoint(DSL.name(alias), this);
  }

  @Override
  public RestorePoint as(Name alias) {
    return new RestorePoint(alias, this);
  }

  @Override
  public RestorePoint as(Table<?> alias) {
    return new RestorePoint(alias.getQualifiedName(), this);
  }

  /**
   * Rename this table
   */
  @Override
  public RestorePoint rename(String name) {
    // A null aliased gives a base table with the new name and these columns, still adbm-qualified.
    return new RestorePoint(DSL.name(name), null);
  }

  /**
   * Rename this table
   */
  @Override
  public RestorePoint rename(Name name) {
    return new RestorePoint(name, null);
  }

  /**
   * Rename this table
   */
  @Override
  public RestorePoint rename(Table<?> name) {
    return new RestorePoint(name.getQualifiedName(), null);
  }

  // -------------------------------------------------------------------------
  // Row6 type methods
  // -------------------------------------------------------------------------

  @Override
  public Row6<Integer, String, LocalDateTime, JSON, Integer, Integer> fieldsRow() {
    // The raw cast relies on the declaration order matching Row6: id, name, creation_time,
    // metadata, cluster_id, backup_config_id.
    return (Row6) super.fieldsRow();
  }

  /**
   * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
   */
  public <U> SelectField<U> mapping(Function6<? super Integer, ? super String, ? super LocalDateTime, ? super JSON, ? super Integer, ? super Integer, ? extends U> from) {
    // Each row's six values are passed in that order to the function, e.g. mapping((id, name,
    // created, meta, clusterId, configId) -> new X(...)) yields a SelectField of X.
    return convertFrom(Records.mapping(from));
  }

  /**
   * Convenience mapping calling {@link SelectField#convertFrom(Class,
   * Function)}.
   */
  public <U> SelectField<U> mapping(Class<U> toType, Function6<? super Integer, ? super String, ? super LocalDateTime, ? super JSON, ? super Integer, ? super Integer, ? extends U> from) {
    // Same as the other mapping, with toType fixing the field's Java type.
    return convertFrom(toType, Records.mapping(from));
  }
}
