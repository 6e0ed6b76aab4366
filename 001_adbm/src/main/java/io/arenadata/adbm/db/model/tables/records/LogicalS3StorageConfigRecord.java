/*
 * Holds one row of the logical_s3_storage_config table as eleven positional values kept by jOOQ's
 * UpdatableRecordImpl, with named setters and getters that write and read slots 0 to 10 by index.
 * The Record11 methods fieldN, valueN and componentN map position N to slot N-1 through those same
 * named accessors, so the named and typed views show the same values. The
 * LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG table passed to the superclass supplies the
 * column list and the key. The inherited store, update and refresh calls use these once the record
 * is attached to a DSL context.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.S3KeyType;
import io.arenadata.adbm.db.model.enums.S3UriType;
import io.arenadata.adbm.db.model.tables.LogicalS3StorageConfig;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record11;
import org.jooq.Row11;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The raw casts to Record1 and Row11 further down are unchecked conversions, and this annotation
 * keeps them from being flagged.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class LogicalS3StorageConfigRecord extends UpdatableRecordImpl<LogicalS3StorageConfigRecord> implements Record11<Integer, Integer, String, String, String, String, S3KeyType, String, String, String, S3UriType> {

    // Records are serializable through the jOOQ base types, so this value must stay fixed for
    // instances written earlier to deserialize.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>logical_s3_storage_config.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.id</code>.
     */
    public Integer getId() {
        // Slot 0 holds the id, and the getter only casts. Each index in this class must match the
        // column position in the table definition, or the cast throws ClassCastException on read.
        return (Integer) get(0);
    }

    /**
     * Setter for
     * <code>logical_s3_storage_config.logical_backup_repository_config_id</code>.
     */
    public void setLogicalBackupRepositoryConfigId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for
     * <code>logical_s3_storage_config.logical_backup_repository_config_id</code>.
     */
    public Integer getLogicalBackupRepositoryConfigId() {
        // Slot 1 is also read by value2() and component2(), since every typed accessor calls these
        // named ones.
        return (Integer) get(1);
    }

    /**
     * Setter for <code>logical_s3_storage_config.path</code>.
     */
    public void setPath(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.path</code>.
     */
    public String getPath() {
        return (String) get(2);
    }

    /**
     * Setter for <code>logical_s3_storage_config.bucket</code>.
     */
    public void setBucket(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.bucket</code>.
     */
    public String getBucket() {
        return (String) get(3);
    }

    /**
     * Setter for <code>logical_s3_storage_config.endpoint</code>.
     */
    public void setEndpoint(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.endpoint</code>.
     */
    public String getEndpoint() {
        return (String) get(4);
    }

    /**
     * Setter for <code>logical_s3_storage_config.region</code>.
     */
    public void setRegion(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.region</code>.
     */
    public String getRegion() {
        return (String) get(5);
    }

    /**
     * Setter for <code>logical_s3_storage_config.key_type</code>.
     */
    public void setKeyType(S3KeyType value) {
        set(6, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.key_type</code>.
     */
    public S3KeyType getKeyType() {
        // Slot 6 holds an S3KeyType enum value, not its text form; a null slot casts to null
        // rather than failing.
        return (S3KeyType) get(6);
    }

    /**
     * Setter for <code>logical_s3_storage_config.key</code>.
     */
    public void setKey(String value) {
        set(7, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.key</code>.
     */
    public String getKey() {
        return (String) get(7);
    }

    /**
     * Setter for <code>logical_s3_storage_config.key_secret</code>.
     */
    public void setKeySecret(String value) {
        set(8, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.key_secret</code>.
     */
    public String getKeySecret() {
        // Returned exactly as held in slot 8; the record applies no transformation to it when
        // setting or getting.
        return (String) get(8);
    }

    /**
     * Setter for <code>logical_s3_storage_config.ca_file</code>.
     */
    public void setCaFile(String value) {
        set(9, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.ca_file</code>.
     */
    public String getCaFile() {
        return (String) get(9);
    }

    /**
     * Setter for <code>logical_s3_storage_config.uri_type</code>.
     */
    public void setUriType(S3UriType value) {
        set(10, value);
    }

    /**
     * Getter for <code>logical_s3_storage_config.uri_type</code>.
     */
    public S3UriType getUriType() {
        // Slot 10 is the last of the eleven positions, matching the degree 11 of Record11.
        return (S3UriType) get(10);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The inherited key() builds a record from the table's primary key columns; this cast
        // relies on that key being one Integer column.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record11 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row11<Integer, Integer, String, String, String, String, S3KeyType, String, String, String, S3UriType> fieldsRow() {
        // The base row lists this table's fields in slot order. The unchecked cast to an
        // eleven-column row with these types holds as long as the setters' indices match the
        // table.
        return (Row11) super.fieldsRow();
    }

    @Override
    public Row11<Integer, Integer, String, String, String, String, S3KeyType, String, String, String, S3UriType> valuesRow() {
        // Same shape as fieldsRow(), but filled with the current slot values instead of column
        // references.
        return (Row11) super.valuesRow();
    }

    @Override
    public Field<Integer> field1() {
        // fieldN() returns the column object for slot N-1, so field1() pairs with setId's slot 0.
        // Changing one side without the other would misalign typed queries against the named
        // accessors.
        return LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG.ID;
    }

    @Override
    public Field<Integer> field2() {
        return LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG.LOGICAL_BACKUP_REPOSITORY_CONFIG_ID;
    }

    @Override
    public Field<String> field3() {
        return LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG.PATH;
    }

    @Override
    public Field<String> field4() {
        return LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG.BUCKET;
    }

    @Override
    public Field<String> field5() {
        return LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG.ENDPOINT;
    }

    @Override
    public Field<String> field6() {
        return LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG.REGION;
    }

    @Override
    public Field<io.arenadata.adbm.db.model.enums.S3KeyType> field7() {
        return LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG.KEY_TYPE;
    }

    @Override
    public Field<String> field8() {
        return LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG.KEY;
    }

    @Override
    public Field<String> field9() {
        return LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG.KEY_SECRET;
    }

    @Override
    public Field<String> field10() {
        return LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG.CA_FILE;
    }

    @Override
    public Field<io.arenadata.adbm.db.model.enums.S3UriType> field11() {
        return LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG.URI_TYPE;
    }

    // componentN() lets the record be destructured positionally in Kotlin; each one reads slot N-1
    // through the named getter.
    @Override
    public Integer component1() {
        return getId();
    }

    @Override
    public Integer component2() {
        return getLogicalBackupRepositoryConfigId();
    }

    @Override
    public String component3() {
        return getPath();
    }

    @Override
    public String component4() {
        return getBucket();
    }

    @Override
    public String component5() {
        return getEndpoint();
    }

    @Override
    public String component6() {
        return getRegion();
    }

    @Override
    public S3KeyType component7() {
        return getKeyType();
    }

    @Override
    public String component8() {
        return getKey();
    }

    @Override
    public String component9() {
        return getKeySecret();
    }

    @Override
    public String component10() {
        return getCaFile();
    }

    @Override
    public S3UriType component11() {
        return getUriType();
    }

    // The no-argument valueN() reads the same live slot as componentN(), so both reflect any later
    // set.
    @Override
    public Integer value1() {
        return getId();
    }

    @Override
    public Integer value2() {
        return getLogicalBackupRepositoryConfigId();
    }

    @Override
    public String value3() {
        return getPath();
    }

    @Override
    public String value4() {
        return getBucket();
    }

    @Override
    public String value5() {
        return getEndpoint();
    }

    @Override
    public String value6() {
        return getRegion();
    }

    @Override
    public S3KeyType value7() {
        return getKeyType();
    }

    @Override
    public String value8() {
        return getKey();
    }

    @Override
    public String value9() {
        return getKeySecret();
    }

    @Override
    public String value10() {
        return getCaFile();
    }

    @Override
    public S3UriType value11() {
        return getUriType();
    }

    // The one-argument valueN() writes through the setter, so the column is flagged changed just
    // as with a direct call. It returns this for chaining, e.g. new
    // LogicalS3StorageConfigRecord().value3("p").value4("b") fills slots 2 and 3.
    @Override
    public LogicalS3StorageConfigRecord value1(Integer value) {
        setId(value);
        return this;
    }

    @Override
    public LogicalS3StorageConfigRecord value2(Integer value) {
        setLogicalBackupRepositoryConfigId(value);
        return this;
    }

    @Override
    public LogicalS3StorageConfigRecord value3(String value) {
        setPath(value);
        return this;
    }

    @Override
    public LogicalS3StorageConfigRecord value4(String value) {
        setBucket(value);
        return this;
    }

    @Override
    public LogicalS3StorageConfigRecord value5(String value) {
        setEndpoint(value);
        return this;
    }

    @Override
    public LogicalS3StorageConfigRecord value6(String value) {
        setRegion(value);
        return this;
    }

    @Override
    public LogicalS3StorageConfigRecord value7(S3KeyType value) {
        setKeyType(value);
        return this;
    }

    @Override
    public LogicalS3StorageConfigRecord value8(String value) {
        setKey(value);
        return this;
    }

    @Override
    public LogicalS3StorageConfigRecord value9(String value) {
        setKeySecret(value);
        return this;
    }

    @Override
    public LogicalS3StorageConfigRecord value10(String value) {
        setCaFile(value);
        return this;
    }

    @Override
    public LogicalS3StorageConfigRecord value11(S3UriType value) {
        setUriType(value);
        return this;
    }

    // Writes all eleven slots in order 1 to 11 and does not adjust the changed flags afterwards,
    // unlike the initialising constructor. Every column therefore stays flagged as changed for a
    // later store, nulls included.
    @Override
    public LogicalS3StorageConfigRecord values(Integer value1, Integer value2, String value3, String value4, String value5, String value6, S3KeyType value7, String value8, String value9, String value10, S3UriType value11) {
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
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached LogicalS3StorageConfigRecord
     */
    public LogicalS3StorageConfigRecord() {
        // Starts with every slot null and detached from any connection. It must be attached, for
        // instance through a DSLContext, before store() or refresh() can reach the database.
        super(LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG);
    }

    /**
     * Create a detached, initialised LogicalS3StorageConfigRecord
     */
    public LogicalS3StorageConfigRecord(Integer id, Integer logicalBackupRepositoryConfigId, String path, String bucket, String endpoint, String region, S3KeyType keyType, String key, String keySecret, String caFile, S3UriType uriType) {
        super(LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG);

        // Each setter records its value and marks that column changed, which is the state the flag
        // reset below starts from.
        setId(id);
        setLogicalBackupRepositoryConfigId(logicalBackupRepositoryConfigId);
        setPath(path);
        setBucket(bucket);
        setEndpoint(endpoint);
        setRegion(region);
        setKeyType(keyType);
        setKey(key);
        setKeySecret(keySecret);
        setCaFile(caFile);
        setUriType(uriType);
        // Clears the changed flag on each column that holds null but does not accept null, so an
        // insert omits those columns instead of writing null; non-null values stay flagged. For
        // example, passing a null id for a NOT NULL id column leaves id out of the insert.
        resetChangedOnNotNull();
    }
}
