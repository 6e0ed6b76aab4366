/*
 * Describes the adbm.cluster_lock table for jOOQ. Its columns are a non-null cluster id and lock
 * type, a nullable BIGINT last health check, a nullable root action UUID, and a non-null
 * aggregation flag. Its key is exposed only through getUniqueKeys(), and no foreign keys are
 * declared, so the class has no join-path methods. The static instance is the base for aliases,
 * and fieldsRow() and mapping() follow the declared column order.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.LockType;
import io.arenadata.adbm.db.model.tables.records.ClusterLockRecord;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function5;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row5;
import org.jooq.Schema;
import org.jooq.SelectField;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

public class ClusterLock extends TableImpl<ClusterLockRecord> {

  private static final long serialVersionUID = 1L;

  /**
   * The reference instance of <code>adbm.cluster_lock</code>
   */
  public static final ClusterLock CLUSTER_LOCK = new ClusterLock();

  /**
   * The class holding records for this type
   */
  @Override
  public Class<ClusterLockRecord> getRecordType() {
    return ClusterLockRecord.class;
  }

  /**
   * The column <code>adbm.cluster_lock.cluster_id</code>.
   */
  public final TableField<ClusterLockRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

  /**
   * The column <code>adbm.cluster_lock.lock_type</code>.
   */
  public final TableField<ClusterLockRecord, LockType> LOCK_TYPE = createField(DSL.name("lock_type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(LockType.class), this, "");

  /**
   * The column <code>adbm.cluster_lock.last_health_check</code>.
   */
  public final TableField<ClusterLockRecord, Long> LAST_HEALTH_CHECK = createField(DSL.name("last_health_check"), SQLDataType.BIGINT, this, "");

  /**
   * The column <code>adbm.cluster_lock.root_action_id</code>.
   */
  public final TableField<ClusterLockRecord, UUID> ROOT_ACTION_ID = createField(DSL.name("root_action_id"), SQLDataType.UUID, this, "");

  /**
   * The column <code>adbm.cluster_lock.is_aggregation</code>.
   */
  public final TableField<ClusterLockRecord, Boolean> IS_AGGREGATION = createField(DSL.name("is_aggregation"), SQLDataType.BOOLEAN.nullable(false), this, "");

  /**
   * Delegate for the alias constructors and as(); it passes no parameters.
   */
  private ClusterLock(Name alias, Table<ClusterLockRecord> aliased) {
    this(alias, aliased, null);
  }

  private ClusterLock(Name alias, Table<ClusterLockRecord> aliased, Field<?>[] parameters) {
    // No path is set, so every instance built here is a table or alias, never a join path.
    super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
  }

  /**
   * Create an aliased <code>adbm.cluster_lock</code> table reference
   */
  public ClusterLock(String alias) {
    this(DSL.name(alias), CLUSTER_LOCK);
  }

  /**
   * Create an aliased <code>adbm.cluster_lock</code> table reference
   */
  public ClusterLock(Name alias) {
    this(alias, CLUSTER_LOCK);
  }

  /**
   * Create a <code>adbm.cluster_lock</code> table reference
   */
  public ClusterLock() {
    // Standalone reference named cluster_lock; getSchema() returns adbm for it.
    this(DSL.name("cluster_lock"), null);
  }

  /**
   * Join-path constructor for a child table whose key targets cluster_lock; the static instance
   * supplies the column definitions.
   */
  public <O extends org.jooq.Record> ClusterLock(Table<O> child, ForeignKey<O, ClusterLockRecord> key) {
    super(child, key, CLUSTER_LOCK);
  }

  @Override
  public Schema getSchema() {
    // Aliases render without the schema, hence null when aliased.
    return aliased() ? null : Adbm.ADBM;
  }

  @Override
  public List<UniqueKey<ClusterLockRecord>> getUniqueKeys() {
    // getPrimaryKey() is not overridden here, so the key is reported only as a unique key; the
    // list holds exactly one entry.
    return Arrays.asList(Keys.PK_ADBM_CLUSTER_LOCK_ID);
  }

  @Override
  public ClusterLock as(String alias) {
    // Aliasing wraps this instance, so a renamed or aliased table stays underneath.
    return new ClusterLock(DSL.name(alias), this);
  }

  @Override
  public ClusterLock as(Name alias) {
    return new ClusterLock(alias, this);
  }

  @Override
  public ClusterLock as(Table<?> alias) {
    return new ClusterLock(alias.getQualifiedName(), this);
  }

  /**
   * Rename this table
   */
  @Override
  public ClusterLock rename(String name) {
    // A null aliased table gives a plain table under the new name, not an alias.
    return new ClusterLock(DSL.name(name), null);
  }

  /**
   * Rename this table
   */
  @Override
  public ClusterLock rename(Name name) {
    return new ClusterLock(name, null);
  }

  /**
   * Rename this table
   */
  @Override
  public ClusterLock rename(Table<?> name) {
    return new ClusterLock(name.getQualifiedName(), null);
  }

  // -------------------------------------------------------------------------
  // Row5 type methods
  // -------------------------------------------------------------------------

  @Override
  public Row5<Integer, LockType, Long, UUID, Boolean> fieldsRow() {
    // The cast holds because five fields are declared, in the order Integer, LockType, Long, UUID,
    // Boolean.
    return (Row5) super.fieldsRow();
  }

  /**
   * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
   */
  public <U> SelectField<U> mapping(Function5<? super Integer, ? super LockType, ? super Long, ? super UUID, ? super Boolean, ? extends U> from) {
    // Spreads each five-column record into from. A lock with no health check or root action passes
    // null for the third or fourth argument, so from must accept null Long and UUID values.
    return convertFrom(Records.mapping(from));
  }

  /**
   * Convenience mapping calling {@link SelectField#convertFrom(Class,
   * Function)}.
   */
  public <U> SelectField<U> mapping(Class<U> toType, Function5<? super Integer, ? super LockType, ? super Long, ? super UUID, ? super Boolean, ? extends U> from) {
    // Same as above, with the result class given.
    return convertFrom(toType, Records.mapping(from));
  }
}
