/*
 * Holds one row of the S3 storage table as a jOOQ updatable record with fifteen values kept by
 * position, from bucket at index 0 to bucket size at index 14. Each typed setter writes its slot
 * through set(index, value), which also marks that column as changed. Each getter reads the same
 * slot back through get(index) with a cast. The field, component and value accessors required by
 * Record15 all reuse these getters, setters and index positions. An insert or update therefore
 * depends on positions 0 to 14 lining up with the table's column order.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.S3KeyType;
import io.arenadata.adbm.db.model.enums.S3UriType;
import io.arenadata.adbm.db.model.tables.S3Storage;

import java.math.BigInteger;

import org.jooq.Field;
import org.jooq.Record15;
import org.jooq.Record2;
import org.jooq.Row15;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The fifteen generic parameters must match the setter indexes and the fieldN methods position by
 * position. Reordering or adding a column means changing the type list, every index, every
 * fieldN/componentN/valueN method and both constructors together.
 */
public class S3StorageRecord extends UpdatableRecordImpl<S3StorageRecord> implements Record15<java.lang.String, java.lang.String, java.lang.String, S3KeyType, java.lang.String, java.lang.String, java.lang.Integer, S3UriType, java.lang.Long, java.lang.Integer, java.lang.Integer, java.lang.String, java.lang.String, java.lang.Boolean, BigInteger> {

    /**
     * A fixed serial version, so a change to the record's members does not change its serialized
     * identity.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>public.s3_storage.bucket</code>.
     */
    public void setBucket(java.lang.String value) {
        set(0, value);
    }

    /**
     * Getter for <code>public.s3_storage.bucket</code>.
     */
    public java.lang.String getBucket() {
        // Returns null until the slot has been set or loaded. The cast succeeds only because
        // setBucket is the sole typed writer of index 0.
        return (java.lang.String) get(0);
    }

    /**
     * Setter for <code>public.s3_storage.endpoint</code>.
     */
    public void setEndpoint(java.lang.String value) {
        set(1, value);
    }

    /**
     * Getter for <code>public.s3_storage.endpoint</code>.
     */
    public java.lang.String getEndpoint() {
        return (java.lang.String) get(1);
    }

    /**
     * Setter for <code>public.s3_storage.region</code>.
     */
    public void setRegion(java.lang.String value) {
        set(2, value);
    }

    /**
     * Getter for <code>public.s3_storage.region</code>.
     */
    public java.lang.String getRegion() {
        return (java.lang.String) get(2);
    }

    /**
     * Setter for <code>public.s3_storage.key_type</code>.
     */
    public void setKeyType(S3KeyType value) {
        set(3, value);
    }

    /**
     * Getter for <code>public.s3_storage.key_type</code>.
     */
    public S3KeyType getKeyType() {
        // The slot holds the S3KeyType enum constant itself, not its database label. The mapping
        // between label and constant happens in the field's data type when values are read or
        // written, not in this cast.
        return (S3KeyType) get(3);
    }

    /**
     * Setter for <code>public.s3_storage.key</code>.
     */
    public void setKey(java.lang.String value) {
        set(4, value);
    }

    /**
     * Getter for <code>public.s3_storage.key</code>.
     */
    public java.lang.String getKey() {
        return (java.lang.String) get(4);
    }

    /**
     * Setter for <code>public.s3_storage.key_secret</code>.
     */
    public void setKeySecret(java.lang.String value) {
        set(5, value);
    }

    /**
     * Getter for <code>public.s3_storage.key_secret</code>.
     */
    public java.lang.String getKeySecret() {
        return (java.lang.String) get(5);
    }

    /**
     * Setter for <code>public.s3_storage.ca_cert_id</code>.
     */
    public void setCaCertId(java.lang.Integer value) {
        set(6, value);
    }

    /**
     * Getter for <code>public.s3_storage.ca_cert_id</code>.
     */
    public java.lang.Integer getCaCertId() {
        // Returned as a boxed Integer so that an unset or SQL NULL value comes back as null rather
        // than 0.
        return (java.lang.Integer) get(6);
    }

    /**
     * Setter for <code>public.s3_storage.uri_type</code>.
     */
    public void setUriType(S3UriType value) {
        set(7, value);
    }

    /**
     * Getter for <code>public.s3_storage.uri_type</code>.
     */
    public S3UriType getUriType() {
        return (S3UriType) get(7);
    }

    /**
     * Setter for <code>public.s3_storage.upload_chunk_size</code>.
     */
    public void setUploadChunkSize(java.lang.Long value) {
        set(8, value);
    }

    /**
     * Getter for <code>public.s3_storage.upload_chunk_size</code>.
     */
    public java.lang.Long getUploadChunkSize() {
        // Index 8 is typed Long, so upload chunk sizes above the int range are held without
        // overflow.
        return (java.lang.Long) get(8);
    }

    /**
     * Setter for <code>public.s3_storage.backup_storage_id</code>.
     */
    public void setBackupStorageId(java.lang.Integer value) {
        set(9, value);
    }

    /**
     * Getter for <code>public.s3_storage.backup_storage_id</code>.
     */
    public java.lang.Integer getBackupStorageId() {
        return (java.lang.Integer) get(9);
    }

    /**
     * Setter for <code>public.s3_storage.backup_storage_version</code>.
     */
    public void setBackupStorageVersion(java.lang.Integer value) {
        set(10, value);
    }

    /**
     * Getter for <code>public.s3_storage.backup_storage_version</code>.
     */
    public java.lang.Integer getBackupStorageVersion() {
        return (java.lang.Integer) get(10);
    }

    /**
     * Setter for <code>public.s3_storage.kms_key_id</code>.
     */
    public void setKmsKeyId(java.lang.String value) {
        set(11, value);
    }

    /**
     * Getter for <code>public.s3_storage.kms_key_id</code>.
     */
    public java.lang.String getKmsKeyId() {
        return (java.lang.String) get(11);
    }

    /**
     * Setter for <code>public.s3_storage.sse_customer_key</code>.
     */
    public void setSseCustomerKey(java.lang.String value) {
        set(12, value);
    }

    /**
     * Getter for <code>public.s3_storage.sse_customer_key</code>.
     */
    public java.lang.String getSseCustomerKey() {
        return (java.lang.String) get(12);
    }

    /**
     * Setter for <code>public.s3_storage.is_tls_verification_required</code>.
     */
    public void setIsTlsVerificationRequired(java.lang.Boolean value) {
        set(13, value);
    }

    /**
     * Getter for <code>public.s3_storage.is_tls_verification_required</code>.
     */
    public java.lang.Boolean getIsTlsVerificationRequired() {
        // May return null. Assigning the result straight to a primitive boolean would throw a
        // NullPointerException through auto-unboxing, so callers should check for null or compare
        // with Boolean.TRUE.
        return (java.lang.Boolean) get(13);
    }

    /**
     * Setter for <code>public.s3_storage.bucket_size</code>.
     */
    public void setBucketSize(java.math.BigInteger value) {
        set(14, value);
    }

    /**
     * Getter for <code>public.s3_storage.bucket_size</code>.
     */
    public java.math.BigInteger getBucketSize() {
        // Index 14 holds an arbitrary-precision BigInteger, so bucket sizes are not limited to the
        // 64-bit long range.
        return (java.math.BigInteger) get(14);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record2<java.lang.Integer, java.lang.Integer> key() {
        // Narrows the untyped key from the superclass to a two-column record. Because generics are
        // erased, the Integer element types are not checked here. A mismatch would only surface as
        // a ClassCastException when an element is read.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Record15 type implementation
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Row15<java.lang.String, java.lang.String, java.lang.String, S3KeyType, java.lang.String, java.lang.String, java.lang.Integer, S3UriType, java.lang.Long, java.lang.Integer, java.lang.Integer, java.lang.String, java.lang.String, java.lang.Boolean, java.math.BigInteger> fieldsRow() {
        // The column list comes from the table bound in the constructor. The cast only narrows it
        // to the fifteen-type row declared above.
        return (Row15) super.fieldsRow();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Row15<java.lang.String, java.lang.String, java.lang.String, S3KeyType, java.lang.String, java.lang.String, java.lang.Integer, S3UriType, java.lang.Long, java.lang.Integer, java.lang.Integer, java.lang.String, java.lang.String, java.lang.Boolean, java.math.BigInteger> valuesRow() {
        // Wraps the record's current values in column order. Later changes to the record are not
        // pushed back through this row.
        return (Row15) super.valuesRow();
    }

    /**
     * {@inheritDoc}
     */
    public Field<java.lang.String> field1() {
        // field1 through field15 return the table's column objects in the same order as indexes 0
        // to 14. Queries built from fieldN and records read with valueN rely on that shared order.
        return S3Storage.S3_STORAGE.BUCKET;
    }

    /**
     * {@inheritDoc}
     */
    public Field<java.lang.String> field2() {
        return S3Storage.S3_STORAGE.ENDPOINT;
    }

    /**
     * {@inheritDoc}
     */
    public Field<java.lang.String> field3() {
        return S3Storage.S3_STORAGE.REGION;
    }

    /**
     * {@inheritDoc}
     */
    public Field<S3KeyType> field4() {
        return S3Storage.S3_STORAGE.KEY_TYPE;
    }

    /**
     * {@inheritDoc}
     */
    public Field<java.lang.String> field5() {
        return S3Storage.S3_STORAGE.KEY;
    }

    /**
     * {@inheritDoc}
     */
    public Field<java.lang.String> field6() {
        return S3Storage.S3_STORAGE.KEY_SECRET;
    }

    /**
     * {@inheritDoc}
     */
    public Field<java.lang.Integer> field7() {
        return S3Storage.S3_STORAGE.CA_CERT_ID;
    }

    /**
     * {@inheritDoc}
     */
    public Field<S3UriType> field8() {
        return S3Storage.S3_STORAGE.URI_TYPE;
    }

    /**
     * {@inheritDoc}
     */
    public Field<java.lang.Long> field9() {
        return S3Storage.S3_STORAGE.UPLOAD_CHUNK_SIZE;
    }

    /**
     * {@inheritDoc}
     */
    public Field<java.lang.Integer> field10() {
        return S3Storage.S3_STORAGE.BACKUP_STORAGE_ID;
    }

    /**
     * {@inheritDoc}
     */
    public Field<java.lang.Integer> field11() {
        return S3Storage.S3_STORAGE.BACKUP_STORAGE_VERSION;
    }

    /**
     * {@inheritDoc}
     */
    public Field<java.lang.String> field12() {
        return S3Storage.S3_STORAGE.KMS_KEY_ID;
    }

    /**
     * {@inheritDoc}
     */
    public Field<java.lang.String> field13() {
        return S3Storage.S3_STORAGE.SSE_CUSTOMER_KEY;
    }

    /**
     * {@inheritDoc}
     */
    public Field<java.lang.Boolean> field14() {
        return S3Storage.S3_STORAGE.IS_TLS_VERIFICATION_REQUIRED;
    }

    /**
     * {@inheritDoc}
     */
    public Field<java.math.BigInteger> field15() {
        return S3Storage.S3_STORAGE.BUCKET_SIZE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.String component1() {
        // componentN delegates to the getter for the same position. It therefore always returns
        // the same value as valueN and the named getter.
        return getBucket();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.String component2() {
        return getEndpoint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.String component3() {
        return getRegion();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3KeyType component4() {
        return getKeyType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.String component5() {
        return getKey();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.String component6() {
        // Returns the stored string exactly as held in slot 5, with no transformation on the way
        // out.
        return getKeySecret();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.Integer component7() {
        return getCaCertId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3UriType component8() {
        return getUriType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.Long component9() {
        return getUploadChunkSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.Integer component10() {
        return getBackupStorageId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.Integer component11() {
        return getBackupStorageVersion();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.String component12() {
        return getKmsKeyId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.String component13() {
        return getSseCustomerKey();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.Boolean component14() {
        return getIsTlsVerificationRequired();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.math.BigInteger component15() {
        return getBucketSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.String value1() {
        // Same slot as getBucket and component1. The three read paths cannot disagree.
        return getBucket();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.String value2() {
        return getEndpoint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.String value3() {
        return getRegion();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3KeyType value4() {
        return getKeyType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.String value5() {
        return getKey();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.String value6() {
        return getKeySecret();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.Integer value7() {
        return getCaCertId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3UriType value8() {
        return getUriType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.Long value9() {
        return getUploadChunkSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.Integer value10() {
        return getBackupStorageId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.Integer value11() {
        return getBackupStorageVersion();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.String value12() {
        return getKmsKeyId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.String value13() {
        return getSseCustomerKey();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.Boolean value14() {
        return getIsTlsVerificationRequired();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.math.BigInteger value15() {
        return getBucketSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3StorageRecord value1(java.lang.String value) {
        // Writes through the named setter, so the column is marked changed exactly as with
        // setBucket. Returning this lets several valueN calls be chained on one record.
        setBucket(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3StorageRecord value2(java.lang.String value) {
        setEndpoint(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3StorageRecord value3(java.lang.String value) {
        setRegion(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3StorageRecord value4(S3KeyType value) {
        setKeyType(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3StorageRecord value5(java.lang.String value) {
        setKey(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3StorageRecord value6(java.lang.String value) {
        // Like every valueN setter, a null argument is stored as null and still marks the column
        // as changed.
        setKeySecret(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3StorageRecord value7(java.lang.Integer value) {
        setCaCertId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3StorageRecord value8(S3UriType value) {
        setUriType(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3StorageRecord value9(java.lang.Long value) {
        setUploadChunkSize(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3StorageRecord value10(java.lang.Integer value) {
        setBackupStorageId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3StorageRecord value11(java.lang.Integer value) {
        setBackupStorageVersion(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3StorageRecord value12(java.lang.String value) {
        setKmsKeyId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3StorageRecord value13(java.lang.String value) {
        setSseCustomerKey(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3StorageRecord value14(java.lang.Boolean value) {
        setIsTlsVerificationRequired(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3StorageRecord value15(java.math.BigInteger value) {
        setBucketSize(value);
        // Returning this keeps the chain going into values() or further valueN calls.
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public S3StorageRecord values(java.lang.String value1, java.lang.String value2, java.lang.String value3, S3KeyType value4, java.lang.String value5, java.lang.String value6, java.lang.Integer value7, S3UriType value8, java.lang.Long value9, java.lang.Integer value10, java.lang.Integer value11, java.lang.String value12, java.lang.String value13, java.lang.Boolean value14, java.math.BigInteger value15) {
        // Assigns all fifteen slots in column order. Every column ends up marked as changed,
        // including those given null.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        value7(value7);
        value8(value8);
        value9(value9);
        value10(value10);
        value11(value11);
        value12(value12);
        value13(value13);
        value14(value14);
        value15(value15);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached S3StorageRecord
     */
    public S3StorageRecord() {
        // Binds the record to the S3 storage table so that size and field lookups work. The record
        // is detached, with all fifteen values null, and it has to be attached to a configuration
        // before store, update or refresh can run.
        super(S3Storage.S3_STORAGE);
    }

    /**
     * Create a detached, initialised S3StorageRecord
     */
    public S3StorageRecord(java.lang.String bucket, java.lang.String endpoint, java.lang.String region, S3KeyType keyType, java.lang.String key, java.lang.String keySecret, java.lang.Integer caCertId, S3UriType uriType, java.lang.Long uploadChunkSize, java.lang.Integer backupStorageId, java.lang.Integer backupStorageVersion, java.lang.String kmsKeyId, java.lang.String sseCustomerKey, java.lang.Boolean isTlsVerificationRequired, java.math.BigInteger bucketSize) {
        // The table must be bound first, because the setters below index into the value array it
        // creates.
        super(S3Storage.S3_STORAGE);

        // Each setter here marks its column as changed, even when the argument is null.
        setBucket(bucket);
        setEndpoint(endpoint);
        setRegion(region);
        setKeyType(keyType);
        setKey(key);
        setKeySecret(keySecret);
        setCaCertId(caCertId);
        setUriType(uriType);
        setUploadChunkSize(uploadChunkSize);
        setBackupStorageId(backupStorageId);
        setBackupStorageVersion(backupStorageVersion);
        setKmsKeyId(kmsKeyId);
        setSseCustomerKey(sseCustomerKey);
        setIsTlsVerificationRequired(isTlsVerificationRequired);
        setBucketSize(bucketSize);
        // After all fifteen setters have flagged their columns as changed, this call clears the
        // changed flag on null values in columns the table declares NOT NULL. An insert then
        // leaves those columns out and lets database defaults apply, instead of sending an
        // explicit null.
        resetChangedOnNotNull();
    }
}
