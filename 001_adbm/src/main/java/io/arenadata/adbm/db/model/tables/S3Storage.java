/*
 * Describes the adbm.s3_storage table to jOOQ so queries can reference its fifteen columns with
 * Java types, nullability and database defaults, along with its primary key and its two foreign
 * keys to the certificate and backup_storage tables. The static S3_STORAGE instance is the
 * unaliased base: the alias constructors and as() wrap a reference so SQL renders it under the
 * alias, while rename() builds a fresh unaliased copy under a new name. certificate() and
 * backupStorage() build implicit join paths along those foreign keys on first call and cache them.
 * fieldsRow() and both mapping() overloads depend on the column declaration order, so moving a
 * column changes the positional types every mapping function receives.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.S3KeyType;
import io.arenadata.adbm.db.model.enums.S3UriType;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function15;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row15;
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
 * Each instance owns its own TableField objects, created by the initializers below in declaration
 * order and bound to this instance, so columns of an aliased copy render qualified by that alias
 * rather than by the table name.
 */
public class S3Storage extends TableImpl<S3StorageRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.s3_storage</code>
     */
    public static final S3Storage S3_STORAGE = new S3Storage();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<S3StorageRecord> getRecordType() {
        // jOOQ instantiates this record class for every fetched row of this table, including rows
        // read through an alias.
        return S3StorageRecord.class;
    }

    /**
     * The column <code>adbm.s3_storage.bucket</code>.
     */
    public final TableField<S3StorageRecord, String> BUCKET = createField(DSL.name("bucket"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.s3_storage.endpoint</code>.
     */
    public final TableField<S3StorageRecord, String> ENDPOINT = createField(DSL.name("endpoint"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.s3_storage.region</code>.
     */
    public final TableField<S3StorageRecord, String> REGION = createField(DSL.name("region"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.s3_storage.key_type</code>.
     */
    public final TableField<S3StorageRecord, S3KeyType> KEY_TYPE = createField(DSL.name("key_type"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'shared'::adbm.s3_key_type"), SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.S3KeyType.class), this, "");

    /**
     * The column <code>adbm.s3_storage.key</code>.
     */
    public final TableField<S3StorageRecord, String> KEY = createField(DSL.name("key"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.s3_storage.key_secret</code>.
     */
    public final TableField<S3StorageRecord, String> KEY_SECRET = createField(DSL.name("key_secret"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.s3_storage.ca_cert_id</code>.
     */
    public final TableField<S3StorageRecord, Integer> CA_CERT_ID = createField(DSL.name("ca_cert_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.s3_storage.uri_type</code>.
     */
    public final TableField<S3StorageRecord, S3UriType> URI_TYPE = createField(DSL.name("uri_type"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'host'::adbm.s3_uri_type"), SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.S3UriType.class), this, "");

    /**
     * The column <code>adbm.s3_storage.upload_chunk_size</code>.
     */
    public final TableField<S3StorageRecord, Long> UPLOAD_CHUNK_SIZE = createField(DSL.name("upload_chunk_size"), SQLDataType.BIGINT.nullable(false).defaultValue(DSL.field(DSL.raw("5242880"), SQLDataType.BIGINT)), this, "");

    /**
     * The column <code>adbm.s3_storage.backup_storage_id</code>.
     */
    public final TableField<S3StorageRecord, Integer> BACKUP_STORAGE_ID = createField(DSL.name("backup_storage_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.s3_storage.backup_storage_version</code>.
     */
    public final TableField<S3StorageRecord, Integer> BACKUP_STORAGE_VERSION = createField(DSL.name("backup_storage_version"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.s3_storage.kms_key_id</code>.
     */
    public final TableField<S3StorageRecord, String> KMS_KEY_ID = createField(DSL.name("kms_key_id"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.s3_storage.sse_customer_key</code>.
     */
    public final TableField<S3StorageRecord, String> SSE_CUSTOMER_KEY = createField(DSL.name("sse_customer_key"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.s3_storage.is_tls_verification_required</code>.
     */
    public final TableField<S3StorageRecord, Boolean> IS_TLS_VERIFICATION_REQUIRED = createField(DSL.name("is_tls_verification_required"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.s3_storage.bucket_size</code>.
     */
    public final TableField<S3StorageRecord, BigInteger> BUCKET_SIZE = createField(DSL.name("bucket_size"), SQLDataType.DECIMAL_INTEGER(50).nullable(false).defaultValue(DSL.field(DSL.raw("'-1'::integer"), SQLDataType.DECIMAL_INTEGER)), this, "");

    /**
     * Passes no parameters because s3_storage is referenced as a plain table, not as a
     * table-valued function.
     */
    private S3Storage(Name alias, Table<S3StorageRecord> aliased) {
        this(alias, aliased, null);
    }

    /**
     * The schema argument is left null here; getSchema() decides it from whether the reference is
     * aliased. The table comment is empty and the options mark it as an ordinary table.
     */
    private S3Storage(Name alias, Table<S3StorageRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.s3_storage</code> table reference
     */
    public S3Storage(String alias) {
        // The alias always wraps the shared S3_STORAGE base, so the alias refers to the real table
        // and not to another alias.
        this(DSL.name(alias), S3_STORAGE);
    }

    /**
     * Create an aliased <code>adbm.s3_storage</code> table reference
     */
    public S3Storage(Name alias) {
        this(alias, S3_STORAGE);
    }

    /**
     * Create a <code>adbm.s3_storage</code> table reference
     */
    public S3Storage() {
        // A null aliased table makes aliased() false, so getSchema() reports the adbm schema;
        // S3_STORAGE itself is built through this path during class initialisation.
        this(DSL.name("s3_storage"), null);
    }

    /**
     * Builds a reference to s3_storage reached from a child table along the given foreign key, the
     * form jOOQ uses for implicit joins; S3_STORAGE is supplied as the table being joined.
     */
    public <O extends org.jooq.Record> S3Storage(Table<O> child, ForeignKey<O, S3StorageRecord> key) {
        super(child, key, S3_STORAGE);
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so its columns render qualified by the alias
        // alone; the unaliased base is qualified with the adbm schema.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<S3StorageRecord> getPrimaryKey() {
        // jOOQ uses this key to locate a row when a record of this table is stored, refreshed or
        // deleted.
        return Keys.S3_STORAGE_CONFIG_PK;
    }

    @Override
    public List<ForeignKey<S3StorageRecord, ?>> getReferences() {
        // Both outgoing keys are declared here, and the same two constants back certificate() and
        // backupStorage() below, so a change to either key must match in both places.
        return Arrays.asList(Keys.S3_STORAGE__FK_S3_STORAGE_CONFIG_CA_CERT_ID, Keys.S3_STORAGE__FK_S3_STORAGE_CONFIG_BACKUP_STORAGE_ID);
    }

    /**
     * Join-path caches, filled on first use; being transient, they are skipped by serialization
     * and rebuilt lazily on the next call.
     */
    private transient Certificate _certificate;
    private transient BackupStorage _backupStorage;

    /**
     * Get the implicit join path to the <code>adbm.certificate</code> table.
     */
    public Certificate certificate() {
        // Created on the first call and reused, so later calls on the same S3Storage object return
        // the identical Certificate path rather than a new one each time.
        if (_certificate == null)
            _certificate = new Certificate(this, Keys.S3_STORAGE__FK_S3_STORAGE_CONFIG_CA_CERT_ID);

        return _certificate;
    }

    /**
     * Get the implicit join path to the <code>adbm.backup_storage</code> table.
     */
    public BackupStorage backupStorage() {
        // Same lazy caching as certificate(), following the backup_storage_id foreign key, whose
        // column is declared non-null.
        if (_backupStorage == null)
            _backupStorage = new BackupStorage(this, Keys.S3_STORAGE__FK_S3_STORAGE_CONFIG_BACKUP_STORAGE_ID);

        return _backupStorage;
    }

    @Override
    public S3Storage as(String alias) {
        // Passes this instance as the aliased table, so the result renders this reference under
        // the new name.
        return new S3Storage(DSL.name(alias), this);
    }

    @Override
    public S3Storage as(Name alias) {
        return new S3Storage(alias, this);
    }

    @Override
    public S3Storage as(Table<?> alias) {
        // Only the other table's qualified name is taken; none of its columns or keys carry over.
        return new S3Storage(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public S3Storage rename(String name) {
        // A null aliased table yields an unaliased reference under the new name, which getSchema()
        // still qualifies with the adbm schema.
        return new S3Storage(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public S3Storage rename(Name name) {
        return new S3Storage(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public S3Storage rename(Table<?> name) {
        return new S3Storage(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row15 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row15<String, String, String, S3KeyType, String, String, Integer, S3UriType, Long, Integer, Integer, String, String, Boolean, BigInteger> fieldsRow() {
        // The raw cast holds because the row is built from the fields in declaration order,
        // matching the fifteen type arguments position by position, from bucket first to
        // bucket_size last.
        return (Row15) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function15<? super String, ? super String, ? super String, ? super S3KeyType, ? super String, ? super String, ? super Integer, ? super S3UriType, ? super Long, ? super Integer, ? super Integer, ? super String, ? super String, ? super Boolean, ? super BigInteger, ? extends U> from) {
        // Records.mapping spreads each row's fifteen values, in column order, into the function's
        // arguments, and convertFrom exposes the function's results as a SelectField of U.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function15<? super String, ? super String, ? super String, ? super S3KeyType, ? super String, ? super String, ? super Integer, ? super S3UriType, ? super Long, ? super Integer, ? super Integer, ? super String, ? super String, ? super Boolean, ? super BigInteger, ? extends U> from) {
        // Same as the overload above, but the explicit toType gives jOOQ the result class when it
        // cannot be inferred from the function.
        return convertFrom(toType, Records.mapping(from));
    }
}
