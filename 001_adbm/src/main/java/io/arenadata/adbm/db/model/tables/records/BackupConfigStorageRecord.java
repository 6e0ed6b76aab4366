/*
 * Maps one row of adbm.backup_config_storage onto a jOOQ updatable record. The row holds three
 * Integer columns, a relative path String and an action UUID. Besides the named accessors, the
 * class implements Record5, so the same five values can be read positionally through value1 to
 * value5 or component1 to component5, and set through value1 to value5 or values. All of these
 * delegate to the named getters and setters, and thus to indices 0 to 4. The field1 to field5
 * methods return the matching table fields, so field n, value n and index n-1 always describe the
 * same column.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.BackupConfigStorage;

import java.util.UUID;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record5;
import org.jooq.Row5;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class BackupConfigStorageRecord extends UpdatableRecordImpl<BackupConfigStorageRecord> implements Record5<Integer, Integer, Integer, String, UUID> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>adbm.backup_config_storage.backup_config_id</code>.
     */
    public void setBackupConfigId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>adbm.backup_config_storage.backup_config_id</code>.
     */
    public Integer getBackupConfigId() {
        // Index 0 is the column reached by field1, component1 and value1.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>adbm.backup_config_storage.backup_storage_id</code>.
     */
    public void setBackupStorageId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>adbm.backup_config_storage.backup_storage_id</code>.
     */
    public Integer getBackupStorageId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>adbm.backup_config_storage.backup_storage_version</code>.
     */
    public void setBackupStorageVersion(Integer value) {
        set(2, value);
    }

    /**
     * Getter for <code>adbm.backup_config_storage.backup_storage_version</code>.
     */
    public Integer getBackupStorageVersion() {
        return (Integer) get(2);
    }

    /**
     * Setter for <code>adbm.backup_config_storage.relative_path</code>.
     */
    public void setRelativePath(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>adbm.backup_config_storage.relative_path</code>.
     */
    public String getRelativePath() {
        return (String) get(3);
    }

    /**
     * Setter for <code>adbm.backup_config_storage.action_id</code>.
     */
    public void setActionId(UUID value) {
        set(4, value);
    }

    /**
     * Getter for <code>adbm.backup_config_storage.action_id</code>.
     */
    public UUID getActionId() {
        return (UUID) get(4);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // Narrows the inherited key to a single Integer column. Which of the three Integer columns
        // it is comes from the BackupConfigStorage table definition, not from this class.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record5 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row5<Integer, Integer, Integer, String, UUID> fieldsRow() {
        // Returns the five table fields, in index order, as a typed Row5 for use in row
        // expressions.
        return (Row5) super.fieldsRow();
    }

    @Override
    public Row5<Integer, Integer, Integer, String, UUID> valuesRow() {
        // Returns the record's current five values as a typed Row5. Unset positions appear as
        // null.
        return (Row5) super.valuesRow();
    }

    public Field<Integer> field1() {
        // Returns the static table field rather than a value, so the result is the same for every
        // instance.
        return BackupConfigStorage.BACKUP_CONFIG_STORAGE.BACKUP_CONFIG_ID;
    }

    public Field<Integer> field2() {
        return BackupConfigStorage.BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_ID;
    }

    public Field<Integer> field3() {
        return BackupConfigStorage.BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_VERSION;
    }

    public Field<String> field4() {
        return BackupConfigStorage.BACKUP_CONFIG_STORAGE.RELATIVE_PATH;
    }

    public Field<UUID> field5() {
        return BackupConfigStorage.BACKUP_CONFIG_STORAGE.ACTION_ID;
    }

    @Override
    public Integer component1() {
        // The componentN methods mirror valueN exactly; both read through the named getters.
        return getBackupConfigId();
    }

    @Override
    public Integer component2() {
        return getBackupStorageId();
    }

    @Override
    public Integer component3() {
        return getBackupStorageVersion();
    }

    @Override
    public String component4() {
        return getRelativePath();
    }

    @Override
    public UUID component5() {
        return getActionId();
    }

    @Override
    public Integer value1() {
        return getBackupConfigId();
    }

    @Override
    public Integer value2() {
        return getBackupStorageId();
    }

    @Override
    public Integer value3() {
        return getBackupStorageVersion();
    }

    @Override
    public String value4() {
        return getRelativePath();
    }

    @Override
    public UUID value5() {
        return getActionId();
    }

    @Override
    public BackupConfigStorageRecord value1(Integer value) {
        setBackupConfigId(value);
        // Returning this lets calls chain, for example record.value1(7).value4("a/b") sets indices
        // 0 and 3 on the same instance.
        return this;
    }

    @Override
    public BackupConfigStorageRecord value2(Integer value) {
        setBackupStorageId(value);
        return this;
    }

    @Override
    public BackupConfigStorageRecord value3(Integer value) {
        setBackupStorageVersion(value);
        return this;
    }

    @Override
    public BackupConfigStorageRecord value4(String value) {
        setRelativePath(value);
        return this;
    }

    @Override
    public BackupConfigStorageRecord value5(UUID value) {
        setActionId(value);
        return this;
    }

    @Override
    public BackupConfigStorageRecord values(Integer value1, Integer value2, Integer value3, String value4, UUID value5) {
        // Sets all five positions in order through the single-value setters. Values passed as null
        // overwrite the current ones and are marked changed.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached BackupConfigStorageRecord
     */
    public BackupConfigStorageRecord() {
        // Binds to BACKUP_CONFIG_STORAGE with all five values null and unchanged. The record
        // starts detached.
        super(BackupConfigStorage.BACKUP_CONFIG_STORAGE);
    }

    /**
     * Create a detached, initialised BackupConfigStorageRecord
     */
    public BackupConfigStorageRecord(Integer backupConfigId, Integer backupStorageId, Integer backupStorageVersion, String relativePath, UUID actionId) {
        super(BackupConfigStorage.BACKUP_CONFIG_STORAGE);

        // The setters run in index order and mark each field changed before the flags are adjusted
        // below.
        setBackupConfigId(backupConfigId);
        setBackupStorageId(backupStorageId);
        setBackupStorageVersion(backupStorageVersion);
        setRelativePath(relativePath);
        setActionId(actionId);
        // Clears the changed flag on null fields of NOT NULL columns, so an insert leaves them to
        // database defaults.
        resetChangedOnNotNull();
    }
}
