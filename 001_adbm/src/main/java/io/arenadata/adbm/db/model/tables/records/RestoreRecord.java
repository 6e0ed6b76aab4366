/*
 * Holds one row of the restore table as twenty-six positional values in jOOQ's
 * UpdatableRecordImpl, with named setters and getters that write and read slots 0 to 25 by index.
 * jOOQ's typed RecordN and RowN interfaces stop at degree 22, so this class has no fieldN, valueN
 * or componentN methods, unlike the smaller records. Typed access goes through the named accessors
 * or the Restore.RESTORE field constants instead. The table passed to the superclass supplies the
 * column list and the key used by the inherited store, update and refresh calls.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.BackupType;
import io.arenadata.adbm.db.model.enums.MirrorRestoreMode;
import io.arenadata.adbm.db.model.enums.RestoreStatus;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;
import io.arenadata.adbm.db.model.enums.RestoreType;
import io.arenadata.adbm.db.model.tables.Restore;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jooq.JSON;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Keeps the raw Record1 cast in key() from being flagged as unchecked.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class RestoreRecord extends UpdatableRecordImpl<RestoreRecord> {

    // Fixed serialization version; changing it stops earlier serialized instances from being read
    // back.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>restore.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>restore.id</code>.
     */
    public Integer getId() {
        // Slot 0; every getter only casts the stored object. Each index here must match the column
        // position in the Restore table definition, or reads throw ClassCastException.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>restore.action_id</code>.
     */
    public void setActionId(UUID value) {
        set(1, value);
    }

    /**
     * Getter for <code>restore.action_id</code>.
     */
    public UUID getActionId() {
        // Slot 1 holds a java.util.UUID object rather than its string form.
        return (UUID) get(1);
    }

    /**
     * Setter for <code>restore.start_time</code>.
     */
    public void setStartTime(LocalDateTime value) {
        set(2, value);
    }

    /**
     * Getter for <code>restore.start_time</code>.
     */
    public LocalDateTime getStartTime() {
        // The start and update times are LocalDateTime values with no zone or offset attached.
        return (LocalDateTime) get(2);
    }

    /**
     * Setter for <code>restore.update_time</code>.
     */
    public void setUpdateTime(LocalDateTime value) {
        set(3, value);
    }

    /**
     * Getter for <code>restore.update_time</code>.
     */
    public LocalDateTime getUpdateTime() {
        return (LocalDateTime) get(3);
    }

    /**
     * Setter for <code>restore.status</code>.
     */
    public void setStatus(RestoreStatus value) {
        set(4, value);
    }

    /**
     * Getter for <code>restore.status</code>.
     */
    public RestoreStatus getStatus() {
        // Slot 4 holds a RestoreStatus enum value. The record checks no order of status changes,
        // so any value can be set at any time.
        return (RestoreStatus) get(4);
    }

    /**
     * Setter for <code>restore.is_force_restore</code>.
     */
    public void setIsForceRestore(Boolean value) {
        set(5, value);
    }

    /**
     * Getter for <code>restore.is_force_restore</code>.
     */
    public Boolean getIsForceRestore() {
        // A Boolean slot can hold null as well as true or false, so unboxing it into a boolean
        // throws NullPointerException when the slot is unset.
        return (Boolean) get(5);
    }

    /**
     * Setter for <code>restore.databases</code>.
     */
    public void setDatabases(String[] value) {
        set(6, value);
    }

    /**
     * Getter for <code>restore.databases</code>.
     */
    public String[] getDatabases() {
        // Slot 6 holds a String[]; a null slot returns null, not an empty array.
        return (String[]) get(6);
    }

    /**
     * Setter for <code>restore.backup_name</code>.
     */
    public void setBackupName(String value) {
        set(7, value);
    }

    /**
     * Getter for <code>restore.backup_name</code>.
     */
    public String getBackupName() {
        return (String) get(7);
    }

    /**
     * Setter for <code>restore.backup_type</code>.
     */
    public void setBackupType(BackupType value) {
        set(8, value);
    }

    /**
     * Getter for <code>restore.backup_type</code>.
     */
    public BackupType getBackupType() {
        return (BackupType) get(8);
    }

    /**
     * Setter for <code>restore.backup_update_time</code>.
     */
    public void setBackupUpdateTime(LocalDateTime value) {
        set(9, value);
    }

    /**
     * Getter for <code>restore.backup_update_time</code>.
     */
    public LocalDateTime getBackupUpdateTime() {
        return (LocalDateTime) get(9);
    }

    /**
     * Setter for <code>restore.backup_id</code>.
     */
    public void setBackupId(UUID value) {
        set(10, value);
    }

    /**
     * Getter for <code>restore.backup_id</code>.
     */
    public UUID getBackupId() {
        return (UUID) get(10);
    }

    /**
     * Setter for <code>restore.is_delta</code>.
     */
    public void setIsDelta(Boolean value) {
        set(11, value);
    }

    /**
     * Getter for <code>restore.is_delta</code>.
     */
    public Boolean getIsDelta() {
        return (Boolean) get(11);
    }

    /**
     * Setter for <code>restore.is_force</code>.
     */
    public void setIsForce(Boolean value) {
        set(12, value);
    }

    /**
     * Getter for <code>restore.is_force</code>.
     */
    public Boolean getIsForce() {
        return (Boolean) get(12);
    }

    /**
     * Setter for <code>restore.process_max</code>.
     */
    public void setProcessMax(Integer value) {
        set(13, value);
    }

    /**
     * Getter for <code>restore.process_max</code>.
     */
    public Integer getProcessMax() {
        // Slot 13 is an Integer while slot 19 below is a Short, so callers must pass the boxed
        // type each setter takes.
        return (Integer) get(13);
    }

    /**
     * Setter for <code>restore.type</code>.
     */
    public void setType(RestoreType value) {
        set(14, value);
    }

    /**
     * Getter for <code>restore.type</code>.
     */
    public RestoreType getType() {
        return (RestoreType) get(14);
    }

    /**
     * Setter for <code>restore.backup_config_id</code>.
     */
    public void setBackupConfigId(Integer value) {
        set(15, value);
    }

    /**
     * Getter for <code>restore.backup_config_id</code>.
     */
    public Integer getBackupConfigId() {
        return (Integer) get(15);
    }

    /**
     * Setter for <code>restore.tables</code>.
     */
    public void setTables(String[] value) {
        set(16, value);
    }

    /**
     * Getter for <code>restore.tables</code>.
     */
    public String[] getTables() {
        // Slot 16 is a second String[] column, read and written the same way as slot 6.
        return (String[]) get(16);
    }

    /**
     * Setter for <code>restore.target_database</code>.
     */
    public void setTargetDatabase(String value) {
        set(17, value);
    }

    /**
     * Getter for <code>restore.target_database</code>.
     */
    public String getTargetDatabase() {
        return (String) get(17);
    }

    /**
     * Setter for <code>restore.table_suffix</code>.
     */
    public void setTableSuffix(String value) {
        set(18, value);
    }

    /**
     * Getter for <code>restore.table_suffix</code>.
     */
    public String getTableSuffix() {
        return (String) get(18);
    }

    /**
     * Setter for <code>restore.table_processes</code>.
     */
    public void setTableProcesses(Short value) {
        set(19, value);
    }

    /**
     * Getter for <code>restore.table_processes</code>.
     */
    public Short getTableProcesses() {
        // Slot 19 is a Short, so an int value must be narrowed before it fits the setter, for
        // example setTableProcesses((short) 4).
        return (Short) get(19);
    }

    /**
     * Setter for <code>restore.replica_restore_mode</code>.
     */
    public void setReplicaRestoreMode(MirrorRestoreMode value) {
        set(20, value);
    }

    /**
     * Getter for <code>restore.replica_restore_mode</code>.
     */
    public MirrorRestoreMode getReplicaRestoreMode() {
        // Slot 20 holds a MirrorRestoreMode enum value, even though the column is named
        // replica_restore_mode; the setter's type decides what can be stored.
        return (MirrorRestoreMode) get(20);
    }

    /**
     * Setter for <code>restore.progress</code>.
     */
    public void setProgress(JSON value) {
        set(21, value);
    }

    /**
     * Getter for <code>restore.progress</code>.
     */
    public JSON getProgress() {
        // Slot 21 holds jOOQ's JSON wrapper; this getter does not parse or validate the text.
        return (JSON) get(21);
    }

    /**
     * Setter for <code>restore.is_run_verify</code>.
     */
    public void setIsRunVerify(Boolean value) {
        set(22, value);
    }

    /**
     * Getter for <code>restore.is_run_verify</code>.
     */
    public Boolean getIsRunVerify() {
        return (Boolean) get(22);
    }

    /**
     * Setter for <code>restore.name</code>.
     */
    public void setName(String value) {
        set(23, value);
    }

    /**
     * Getter for <code>restore.name</code>.
     */
    public String getName() {
        return (String) get(23);
    }

    /**
     * Setter for <code>restore.cluster_id</code>.
     */
    public void setClusterId(Integer value) {
        set(24, value);
    }

    /**
     * Getter for <code>restore.cluster_id</code>.
     */
    public Integer getClusterId() {
        return (Integer) get(24);
    }

    /**
     * Setter for <code>restore.target_type</code>.
     */
    public void setTargetType(RestoreTargetType value) {
        set(25, value);
    }

    /**
     * Getter for <code>restore.target_type</code>.
     */
    public RestoreTargetType getTargetType() {
        // Slot 25 is the last of the twenty-six positions.
        return (RestoreTargetType) get(25);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The inherited key() builds a record from the table's primary key; the cast relies on
        // that key being a single Integer column.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached RestoreRecord
     */
    public RestoreRecord() {
        // Starts with all twenty-six slots null and detached. It must be attached, for instance
        // through a DSLContext, before store() can reach the database.
        super(Restore.RESTORE);
    }

    /**
     * Create a detached, initialised RestoreRecord
     */
    public RestoreRecord(Integer id, UUID actionId, LocalDateTime startTime, LocalDateTime updateTime, RestoreStatus status, Boolean isForceRestore, String[] databases, String backupName, BackupType backupType, LocalDateTime backupUpdateTime, UUID backupId, Boolean isDelta, Boolean isForce, Integer processMax, RestoreType type, Integer backupConfigId, String[] tables, String targetDatabase, String tableSuffix, Short tableProcesses, MirrorRestoreMode replicaRestoreMode, JSON progress, Boolean isRunVerify, String name, Integer clusterId, RestoreTargetType targetType) {
        super(Restore.RESTORE);

        // Each setter stores its argument and flags that column changed, giving the state that the
        // reset at the end works on.
        setId(id);
        setActionId(actionId);
        setStartTime(startTime);
        setUpdateTime(updateTime);
        setStatus(status);
        setIsForceRestore(isForceRestore);
        setDatabases(databases);
        setBackupName(backupName);
        setBackupType(backupType);
        setBackupUpdateTime(backupUpdateTime);
        setBackupId(backupId);
        setIsDelta(isDelta);
        setIsForce(isForce);
        setProcessMax(processMax);
        setType(type);
        setBackupConfigId(backupConfigId);
        setTables(tables);
        setTargetDatabase(targetDatabase);
        setTableSuffix(tableSuffix);
        setTableProcesses(tableProcesses);
        setReplicaRestoreMode(replicaRestoreMode);
        setProgress(progress);
        setIsRunVerify(isRunVerify);
        setName(name);
        setClusterId(clusterId);
        setTargetType(targetType);
        // Clears the changed flags for null values in columns that do not accept null, so an
        // insert omits those columns instead of sending null. Non-null arguments stay flagged and
        // are written.
        resetChangedOnNotNull();
    }
}
