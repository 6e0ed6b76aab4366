/*
 * Describes the adbm.logical_s3_storage_config table to jOOQ so queries can use typed columns. It
 * holds an identity id, a non-null link to a logical backup repository config, S3 location and
 * credential strings, an optional CA file, and two enum columns that the database defaults to
 * 'shared' and 'host'. The static LOGICAL_S3_STORAGE_CONFIG instance is the base reference. as()
 * wraps a reference under an alias, rename() builds a new unaliased reference, and
 * logicalBackupRepositoryConfig() lazily builds the join path over the single foreign key.
 * fieldsRow and the mapping helpers depend on the eleven columns keeping their declared order.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.S3KeyType;
import io.arenadata.adbm.db.model.enums.S3UriType;
import io.arenadata.adbm.db.model.tables.records.LogicalS3StorageConfigRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function11;
import org.jooq.Identity;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row11;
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
 * Every column field passes this to createField, so each instance, including each alias, owns its
 * own set of fields qualified by its own name.
 */
public class LogicalS3StorageConfig extends TableImpl<LogicalS3StorageConfigRecord> {

  private static final long serialVersionUID = 1L;

  /**
   * The reference instance of <code>adbm.logical_s3_storage_config</code>
   */
  public static final LogicalS3StorageConfig LOGICAL_S3_STORAGE_CONFIG = new LogicalS3StorageConfig();

  /**
   * The class holding records for this type
   */
  @Override
  public Class<LogicalS3StorageConfigRecord> getRecordType() {
    // jOOQ builds instances of this record class for rows fetched from this table.
    return LogicalS3StorageConfigRecord.class;
  }

  /**
   * The column <code>adbm.logical_s3_storage_config.id</code>.
   */
  public final TableField<LogicalS3StorageConfigRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

  /**
   * The column <code>adbm.logical_s3_storage_config.logical_backup_repository_config_id</code>.
   */
  public final TableField<LogicalS3StorageConfigRecord, Integer> LOGICAL_BACKUP_REPOSITORY_CONFIG_ID = createField(DSL.name("logical_backup_repository_config_id"), SQLDataType.INTEGER.nullable(false), this, "");

  /**
   * The column <code>adbm.logical_s3_storage_config.path</code>.
   */
  public final TableField<LogicalS3StorageConfigRecord, String> PATH = createField(DSL.name("path"), SQLDataType.VARCHAR.nullable(false), this, "");

  /**
   * The column <code>adbm.logical_s3_storage_config.bucket</code>.
   */
  public final TableField<LogicalS3StorageConfigRecord, String> BUCKET = createField(DSL.name("bucket"), SQLDataType.VARCHAR.nullable(false), this, "");

  /**
   * The column <code>adbm.logical_s3_storage_config.endpoint</code>.
   */
  public final TableField<LogicalS3StorageConfigRecord, String> ENDPOINT = createField(DSL.name("endpoint"), SQLDataType.VARCHAR.nullable(false), this, "");

  /**
   * The column <code>adbm.logical_s3_storage_config.region</code>.
   */
  public final TableField<LogicalS3StorageConfigRecord, String> REGION = createField(DSL.name("region"), SQLDataType.VARCHAR.nullable(false), this, "");

  /**
   * The column <code>adbm.logical_s3_storage_config.key_type</code>.
   */
  public final TableField<LogicalS3StorageConfigRecord, S3KeyType> KEY_TYPE = createField(DSL.name("key_type"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'shared'::adbm.s3_key_type"), SQLDataType.VARCHAR)).asEnumDataType(S3KeyType.class), this, "");

  /**
   * The column <code>adbm.logical_s3_storage_config.key</code>.
   */
  public final TableField<LogicalS3StorageConfigRecord, String> KEY = createField(DSL.name("key"), SQLDataType.VARCHAR.nullable(false), this, "");

  /**
   * The column <code>adbm.logical_s3_storage_config.key_secret</code>.
   */
  public final TableField<LogicalS3StorageConfigRecord, String> KEY_SECRET = createField(DSL.name("key_secret"), SQLDataType.VARCHAR.nullable(false), this, "");

  /**
   * The column <code>adbm.logical_s3_storage_config.ca_file</code>.
   */
  public final TableField<LogicalS3StorageConfigRecord, String> CA_FILE = createField(DSL.name("ca_file"), SQLDataType.VARCHAR, this, "");

  /**
   * The column <code>adbm.logical_s3_storage_config.uri_type</code>.
   */
  public final TableField<LogicalS3StorageConfigRecord, S3UriType> URI_TYPE = createField(DSL.name("uri_type"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'host'::adbm.s3_uri_type"), SQLDataType.VARCHAR)).asEnumDataType(S3UriType.class), this, "");

  /**
   * Common path for the public alias constructors and as(); aliased is the reference being
   * wrapped, or null for a base or renamed table.
   */
  private LogicalS3StorageConfig(Name alias, Table<LogicalS3StorageConfigRecord> aliased) {
    this(alias, aliased, null);
  }

  private LogicalS3StorageConfig(Name alias, Table<LogicalS3StorageConfigRecord> aliased, Field<?>[] parameters) {
    // The null schema argument leaves the schema to the getSchema override; the comment is empty
    // and the options mark an ordinary table.
    super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
  }

  /**
   * Create an aliased <code>adbm.logical_s3_storage_config</code> table reference
   */
  public LogicalS3StorageConfig(String alias) {
    // Wraps the singleton, so SQL reads the base table under the given alias; for example, with
    // new LogicalS3StorageConfig("s") every column is qualified by s.
    this(DSL.name(alias), LOGICAL_S3_STORAGE_CONFIG);
  }

  /**
   * Create an aliased <code>adbm.logical_s3_storage_config</code> table reference
   */
  public LogicalS3StorageConfig(Name alias) {
    this(alias, LOGICAL_S3_STORAGE_CONFIG);
  }

  /**
   * Create a <code>adbm.logical_s3_storage_config</code> table reference
   */
  public LogicalS3StorageConfig() {
    // Used by the static singleton: the unqualified table name with nothing aliased, so getSchema
    // supplies the adbm qualification.
    this(DSL.name("logical_s3_storage_config"), null);
  }

  /**
   * Join-path constructor: the child table and foreign key record how this table is reached, and
   * the singleton is passed as the aliased base so the path points at the real table.
   */
  public <O extends org.jooq.Record> LogicalS3StorageConfig(Table<O> child, ForeignKey<O, LogicalS3StorageConfigRecord> key) {
    super(child, key, LOGICAL_S3_STORAGE_CONFIG);
  }

  @Override
  public Schema getSchema() {
    // Aliased references return no schema, so they render by alias alone; base and renamed ones
    // are qualified by adbm, e.g. rename("tmp") refers to adbm.tmp.
    return aliased() ? null : Adbm.ADBM;
  }

  @Override
  public Identity<LogicalS3StorageConfigRecord, Integer> getIdentity() {
    // The superclass locates the identity column, here id, declared with identity(true); the cast
    // only narrows the type to this record and Integer.
    return (Identity<LogicalS3StorageConfigRecord, Integer>) super.getIdentity();
  }

  @Override
  public UniqueKey<LogicalS3StorageConfigRecord> getPrimaryKey() {
    return Keys.PK_ADBM_LOGICAL_S3_STORAGE_CONFIG_ID;
  }

  @Override
  public List<ForeignKey<LogicalS3StorageConfigRecord, ?>> getReferences() {
    // Lists the one outgoing foreign key; Arrays.asList returns a fixed-size list, so callers
    // cannot add or remove entries.
    return Arrays.asList(Keys.LOGICAL_S3_STORAGE_CONFIG__FK_ADBM_LOGICAL_S3_STORAGE_CONFIG_BACKUP_REPOSITORY_CONFIG_ID);
  }

  /**
   * Cache for the join path; transient, so it is skipped on serialization, after which the null
   * check in the getter rebuilds it.
   */
  private transient LogicalBackupRepositoryConfig _logicalBackupRepositoryConfig;

  /**
   * Get the implicit join path to the <code>adbm.logical_backup_repository_config</code> table.
   */
  public LogicalBackupRepositoryConfig logicalBackupRepositoryConfig() {
    // Not synchronized, so concurrent first calls may each build a path, but both are built from
    // the same child and key; each alias keeps its own cache.
    if (_logicalBackupRepositoryConfig == null)
      _logicalBackupRepositoryConfig = new LogicalBackupRepositoryConfig(this, Keys.LOGICAL_S3_STORAGE_CONFIG__FK_ADBM_LOGICAL_S3_STORAGE_CONFIG_BACKUP_REPOSITORY_CONFIG_ID);

    return _logicalBackupRepositoryConfig;
  }

  @Override
  public LogicalS3StorageConfig as(String alias) {
    // The current reference, not the singleton, becomes the aliased table, so aliasing an alias
    // wraps it a second time.
    return new LogicalS3StorageConfig(DSL.name(alias), this);
  }

  @Override
  public LogicalS3StorageConfig as(Name alias) {
    return new LogicalS3StorageConfig(alias, this);
  }

  @Override
  public LogicalS3StorageConfig as(Table<?> alias) {
    return new LogicalS3StorageConfig(alias.getQualifiedName(), this);
  }

  /**
   * Rename this table
   */
  @Override
  public LogicalS3StorageConfig rename(String name) {
    // With aliased set to null, the result is a new base table rather than an alias: same column
    // definitions, new name, still adbm-qualified through getSchema.
    return new LogicalS3StorageConfig(DSL.name(name), null);
  }

  /**
   * Rename this table
   */
  @Override
  public LogicalS3StorageConfig rename(Name name) {
    return new LogicalS3StorageConfig(name, null);
  }

  /**
   * Rename this table
   */
  @Override
  public LogicalS3StorageConfig rename(Table<?> name) {
    return new LogicalS3StorageConfig(name.getQualifiedName(), null);
  }

  // -------------------------------------------------------------------------
  // Row11 type methods
  // -------------------------------------------------------------------------

  @Override
  public Row11<Integer, Integer, String, String, String, String, S3KeyType, String, String, String, S3UriType> fieldsRow() {
    // The raw cast holds because the fields are declared in the same order as the Row11 type
    // arguments, from id through uri_type; reordering the declarations would break that match.
    return (Row11) super.fieldsRow();
  }

  /**
   * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
   */
  public <U> SelectField<U> mapping(Function11<? super Integer, ? super Integer, ? super String, ? super String, ? super String, ? super String, ? super S3KeyType, ? super String, ? super String, ? super String, ? super S3UriType, ? extends U> from) {
    // Records.mapping passes each row's eleven values as arguments in column order, and
    // convertFrom turns the result into a field of the function's return type, e.g. mapping((id,
    // repoId, path, bucket, endpoint, region, keyType, key, secret, ca, uriType) -> new X(...)).
    return convertFrom(Records.mapping(from));
  }

  /**
   * Convenience mapping calling {@link SelectField#convertFrom(Class,
   * Function)}.
   */
  public <U> SelectField<U> mapping(Class<U> toType, Function11<? super Integer, ? super Integer, ? super String, ? super String, ? super String, ? super String, ? super S3KeyType, ? super String, ? super String, ? super String, ? super S3UriType, ? extends U> from) {
    // Same as the other mapping, with toType stating the Java type of the resulting field
    // explicitly.
    return convertFrom(toType, Records.mapping(from));
  }
}
