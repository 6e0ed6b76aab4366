/*
 * Describes the restore_target_backup table of the ADBM schema to jOOQ. Each row pairs a non-null
 * integer restore_id with a non-null UUID backup_id. Its two foreign keys give implicit join paths
 * to the restore and backup tables through restore() and backup(). The static reference instance
 * is the unaliased table; as() aliases the current instance, and rename() makes a new unaliased
 * one.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.RestoreTargetBackupRecord;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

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
public class RestoreTargetBackup extends TableImpl<RestoreTargetBackupRecord> {

  // Keeps the serialized form stable; the two join path caches below are transient.
  private static final long serialVersionUID = 1L;

  /**
   * The reference instance of <code>ADBM.restore_target_backup</code>
   */
  public static final RestoreTargetBackup RESTORE_TARGET_BACKUP = new RestoreTargetBackup();

  /**
   * The class holding records for this type
   */
  @Override
  public Class<RestoreTargetBackupRecord> getRecordType() {
    return RestoreTargetBackupRecord.class;
  }

  /**
   * The column <code>ADBM.restore_target_backup.restore_id</code>.
   */
  public final TableField<RestoreTargetBackupRecord, Integer> RESTORE_ID = createField(DSL.name("restore_id"), SQLDataType.INTEGER.nullable(false), this, "");

  /**
   * The column <code>ADBM.restore_target_backup.backup_id</code>.
   */
  public final TableField<RestoreTargetBackupRecord, UUID> BACKUP_ID = createField(DSL.name("backup_id"), SQLDataType.UUID.nullable(false), this, "");

  private RestoreTargetBackup(Name alias, Table<RestoreTargetBackupRecord> aliased) {
    this(alias, aliased, null);
  }

  private RestoreTargetBackup(Name alias, Table<RestoreTargetBackupRecord> aliased, Field<?>[] parameters) {
    // The schema argument is null and getSchema() decides it; the table options mark an ordinary
    // table with no parameters.
    super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
  }

  /**
   * Create an aliased <code>ADBM.restore_target_backup</code> table reference
   */
  public RestoreTargetBackup(String alias) {
    // Aliases the shared base instance, so new RestoreTargetBackup("tb") refers to
    // restore_target_backup under the name tb.
    this(DSL.name(alias), RESTORE_TARGET_BACKUP);
  }

  /**
   * Create an aliased <code>ADBM.restore_target_backup</code> table reference
   */
  public RestoreTargetBackup(Name alias) {
    this(alias, RESTORE_TARGET_BACKUP);
  }

  /**
   * Create a <code>ADBM.restore_target_backup</code> table reference
   */
  public RestoreTargetBackup() {
    // Null aliased table here because this constructor builds RESTORE_TARGET_BACKUP itself, and
    // that field is still null while it runs.
    this(DSL.name("restore_target_backup"), null);
  }

  // Path constructor for another table joining to this one through key; RESTORE_TARGET_BACKUP is
  // the table the path ends on.
  public <O extends org.jooq.Record> RestoreTargetBackup(Table<O> child, ForeignKey<O, RestoreTargetBackupRecord> key) {
    super(child, key, RESTORE_TARGET_BACKUP);
  }

  @Override
  public Schema getSchema() {
    // Aliased references report no schema; the unaliased one reports Adbm.ADBM.
    return aliased() ? null : Adbm.ADBM;
  }

  @Override
  public UniqueKey<RestoreTargetBackupRecord> getPrimaryKey() {
    // No identity is reported, since neither column is declared as one; jOOQ's updatable records
    // use this key to target UPDATE and DELETE.
    return Keys.PK_RESTORE_TARGET_BACKUP;
  }

  @Override
  public List<ForeignKey<RestoreTargetBackupRecord, ?>> getReferences() {
    // The key to restore comes first, then the key to backup, the same keys used by restore() and
    // backup() below.
    return Arrays.asList(Keys.RESTORE_TARGET_BACKUP__FK_RESTORE_TARGET_BACKUP_RESTORE_ID, Keys.RESTORE_TARGET_BACKUP__FK_RESTORE_TARGET_BACKUP_BACKUP_ID);
  }

  // Both paths are built on first use and kept per instance; as transient fields they are not
  // serialized and are rebuilt after deserialization.
  private transient Restore _restore;
  private transient Backup _backup;

  /**
   * Get the implicit join path to the <code>ADBM.restore</code> table.
   */
  public Restore restore() {
    if (_restore == null)
      _restore = new Restore(this, Keys.RESTORE_TARGET_BACKUP__FK_RESTORE_TARGET_BACKUP_RESTORE_ID);

    return _restore;
  }

  /**
   * Get the implicit join path to the <code>ADBM.backup</code> table.
   */
  public Backup backup() {
    // Follows the backup_id key, so a query can read backup columns through this path without
    // writing the join itself.
    if (_backup == null)
      _backup = new Backup(this, Keys.RESTORE_TARGET_BACKUP__FK_RESTORE_TARGET_BACKUP_BACKUP_ID);

    return _backup;
  }

  @Override
  public RestoreTargetBackup as(String alias) {
    // Wraps this instance, so aliasing an alias keeps the chain.
    return new RestoreTargetBackup(DSL.name(alias), this);
  }

  @Override
  public RestoreTargetBackup as(Name alias) {
    return new RestoreTargetBackup(alias, this);
  }

  @Override
  public RestoreTargetBackup as(Table<?> alias) {
    // Only the other table's qualified name is used as the alias.
    return new RestoreTargetBackup(alias.getQualifiedName(), this);
  }

  /**
   * Rename this table
   */
  @Override
  public RestoreTargetBackup rename(String name) {
    // A null aliased table yields an unaliased table with the new name, dropping any alias.
    return new RestoreTargetBackup(DSL.name(name), null);
  }

  /**
   * Rename this table
   */
  @Override
  public RestoreTargetBackup rename(Name name) {
    return new RestoreTargetBackup(name, null);
  }

  /**
   * Rename this table
   */
  @Override
  public RestoreTargetBackup rename(Table<?> name) {
    return new RestoreTargetBackup(name.getQualifiedName(), null);
  }

  // -------------------------------------------------------------------------
  // Row2 type methods
  // -------------------------------------------------------------------------

  @Override
  public Row2<Integer, UUID> fieldsRow() {
    // Two columns in declaration order, restore_id then backup_id, hence Row2<Integer, UUID>;
    // adding a column means changing this row type and the Function2 types below.
    return (Row2) super.fieldsRow();
  }

  /**
   * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
   */
  public <U> SelectField<U> mapping(Function2<? super Integer, ? super UUID, ? extends U> from) {
    // Records.mapping passes restore_id as the first argument of from and backup_id as the second.
    return convertFrom(Records.mapping(from));
  }

  /**
   * Convenience mapping calling {@link SelectField#convertFrom(Class,
   * Function)}.
   */
  public <U> SelectField<U> mapping(Class<U> toType, Function2<? super Integer, ? super UUID, ? extends U> from) {
    // Same mapping; toType also names the result class for jOOQ.
    return convertFrom(toType, Records.mapping(from));
  }
}
