/*
 * Describes the restore_target_rp table of the ADBM schema to jOOQ. It holds a non-null integer
 * restore_id and a restore_point_id that, unlike restore_id, is nullable. It overrides
 * getUniqueKeys rather than getPrimaryKey. Two foreign keys back the restore() and restorePoint()
 * join paths. The static reference instance is the unaliased table; as() aliases the current
 * instance, and rename() makes a new unaliased one.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.RestoreTargetRpRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function2;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row2;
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
 * Целевое состояние восстановления
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class RestoreTargetRp extends TableImpl<RestoreTargetRpRecord> {

  // Keeps the serialized form stable; the join path caches below are transient.
  private static final long serialVersionUID = 1L;

  /**
   * The reference instance of <code>ADBM.restore_target_rp</code>
   */
  public static final RestoreTargetRp RESTORE_TARGET_RP = new RestoreTargetRp();

  /**
   * The class holding records for this type
   */
  @Override
  public Class<RestoreTargetRpRecord> getRecordType() {
    return RestoreTargetRpRecord.class;
  }

  /**
   * The column <code>ADBM.restore_target_rp.restore_id</code>.
   */
  public final TableField<RestoreTargetRpRecord, Integer> RESTORE_ID = createField(DSL.name("restore_id"), SQLDataType.INTEGER.nullable(false), this, "");

  /**
   * The column <code>ADBM.restore_target_rp.restore_point_id</code>.
   */
  public final TableField<RestoreTargetRpRecord, Integer> RESTORE_POINT_ID = createField(DSL.name("restore_point_id"), SQLDataType.INTEGER, this, "");

  private RestoreTargetRp(Name alias, Table<RestoreTargetRpRecord> aliased) {
    this(alias, aliased, null);
  }

  private RestoreTargetRp(Name alias, Table<RestoreTargetRpRecord> aliased, Field<?>[] parameters) {
    // The schema argument is null and getSchema() decides it.
    super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
  }

  /**
   * Create an aliased <code>ADBM.restore_target_rp</code> table reference
   */
  public RestoreTargetRp(String alias) {
    // Aliases the shared base instance, so new RestoreTargetRp("tr") refers to restore_target_rp
    // under the name tr.
    this(DSL.name(alias), RESTORE_TARGET_RP);
  }

  /**
   * Create an aliased <code>ADBM.restore_target_rp</code> table reference
   */
  public RestoreTargetRp(Name alias) {
    this(alias, RESTORE_TARGET_RP);
  }

  /**
   * Create a <code>ADBM.restore_target_rp</code> table reference
   */
  public RestoreTargetRp() {
    // Null aliased table because this constructor builds RESTORE_TARGET_RP itself, which is still
    // null while it runs.
    this(DSL.name("restore_target_rp"), null);
  }

  // Path constructor for another table joining to this one through key; RESTORE_TARGET_RP is the
  // table the path ends on.
  public <O extends org.jooq.Record> RestoreTargetRp(Table<O> child, ForeignKey<O, RestoreTargetRpRecord> key) {
    super(child, key, RESTORE_TARGET_RP);
  }

  @Override
  public Schema getSchema() {
    // Aliased references report no schema; the unaliased one reports Adbm.ADBM.
    return aliased() ? null : Adbm.ADBM;
  }

  @Override
  public List<UniqueKey<RestoreTargetRpRecord>> getUniqueKeys() {
    // The only unique constraint reported for this table; since getPrimaryKey is not overridden,
    // no primary key is reported.
    return Arrays.asList(Keys.UQ_RESTORE_TARGET_RP);
  }

  @Override
  public List<ForeignKey<RestoreTargetRpRecord, ?>> getReferences() {
    // The key to restore comes first, then the key to restore_point, matching the two helpers
    // below.
    return Arrays.asList(Keys.RESTORE_TARGET_RP__FK_RESTORE_TARGET_RP_RESTORE_ID, Keys.RESTORE_TARGET_RP__FK_RESTORE_TARGET_RP_RESTORE_POINT_ID);
  }

  private transient Restore _restore;
  // Both paths are built on first use and kept per instance; as transient fields they are rebuilt
  // after deserialization.
  private transient RestorePoint _restorePoint;

  /**
   * Get the implicit join path to the <code>ADBM.restore</code> table.
   */
  public Restore restore() {
    if (_restore == null)
      _restore = new Restore(this, Keys.RESTORE_TARGET_RP__FK_RESTORE_TARGET_RP_RESTORE_ID);

    return _restore;
  }

  /**
   * Get the implicit join path to the <code>ADBM.restore_point</code> table.
   */
  public RestorePoint restorePoint() {
    // A row whose restore_point_id is null has no restore point to reach through this path.
    if (_restorePoint == null)
      _restorePoint = new RestorePoint(this, Keys.RESTORE_TARGET_RP__FK_RESTORE_TARGET_RP_RESTORE_POINT_ID);

    return _restorePoint;
  }

  @Override
  public RestoreTargetRp as(String alias) {
    // Wraps this instance, so aliasing an alias keeps the chain.
    return new RestoreTargetRp(DSL.name(alias), this);
  }

  @Override
  public RestoreTargetRp as(Name alias) {
    return new RestoreTargetRp(alias, this);
  }

  @Override
  public RestoreTargetRp as(Table<?> alias) {
    // Only the other table's qualified name is used as the alias.
    return new RestoreTargetRp(alias.getQualifiedName(), this);
  }

  /**
   * Rename this table
   */
  @Override
  public RestoreTargetRp rename(String name) {
    // A null aliased table yields an unaliased table under the new name, dropping any alias.
    return new RestoreTargetRp(DSL.name(name), null);
  }

  /**
   * Rename this table
   */
  @Override
  public RestoreTargetRp rename(Name name) {
    return new RestoreTargetRp(name, null);
  }

  /**
   * Rename this table
   */
  @Override
  public RestoreTargetRp rename(Table<?> name) {
    return new RestoreTargetRp(name.getQualifiedName(), null);
  }

  // -------------------------------------------------------------------------
  // Row2 type methods
  // -------------------------------------------------------------------------

  @Override
  public Row2<Integer, Integer> fieldsRow() {
    // restore_id then restore_point_id in declaration order, hence Row2<Integer, Integer>; the
    // second value may be null.
    return (Row2) super.fieldsRow();
  }

  /**
   * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
   */
  public <U> SelectField<U> mapping(Function2<? super Integer, ? super Integer, ? extends U> from) {
    // Records.mapping passes restore_id first and restore_point_id second, so from must accept
    // null as its second argument.
    return convertFrom(Records.mapping(from));
  }

  /**
   * Convenience mapping calling {@link SelectField#convertFrom(Class,
   * Function)}.
   */
  public <U> SelectField<U> mapping(Class<U> toType, Function2<? super Integer, ? super Integer, ? extends U> from) {
    // Same mapping; toType also names the result class for jOOQ.
    return convertFrom(toType, Records.mapping(from));
  }
}
