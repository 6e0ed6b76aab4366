/*
 * Holds one row of the backup_storage table as a typed jOOQ record with seven values at fixed
 * storage indexes 0 to 6. Named getters and setters own that index mapping, and the positional
 * Record7 accessors and the bulk values method all call them. Its key() is a Record2 of two
 * Integer columns; id and version are the only Integer columns, so a storage entry is identified
 * by both together. Extending UpdatableRecordImpl, an attached record can be stored, updated or
 * deleted by that composite key.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.BackupStorageStatus;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.BackupStorage;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record2;
import org.jooq.Record7;
import org.jooq.Row7;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The Record7 type arguments list the column types in index order. They must match both the setter
 * indexes and the field order of BackupStorage.BACKUP_STORAGE, or the getter casts fail with
 * ClassCastException.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class BackupStorageRecord extends UpdatableRecordImpl<BackupStorageRecord> implements Record7<Integer, Integer, String, StorageType, String, LocalDateTime, BackupStorageStatus> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>backup_storage.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>backup_storage.id</code>.
     */
    public Integer getId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>backup_storage.version</code>.
     */
    public void setVersion(Integer value){
        set(1, value);
    }

    /**
     * Getter for <code>backup_storage.version</code>.
     */
    public Integer getVersion(){
        // Version is one of the two key columns, so both it and id are needed to address a single
        // row through this record.
        return (Integer) get(1);
    }

    /**
     * Setter for <code>backup_storage.name</code>.
     */
    public void setName(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>backup_storage.name</code>.
     */
    public String getName() {
        return (String) get(2);
    }

    /**
     * Setter for <code>backup_storage.type</code>.
     */
    public void setType(StorageType value) {
        set(3, value);
    }

    /**
     * Getter for <code>backup_storage.type</code>.
     */
    public StorageType getType() {
        return (StorageType) get(3);
    }

    /**
     * Setter for <code>backup_storage.path</code>.
     */
    public void setPath(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>backup_storage.path</code>.
     */
    public String getPath() {
        // Returned as a plain String; nothing in this record checks its form against the storage
        // type.
        return (String) get(4);
    }

    /**
     * Setter for <code>backup_storage.create_time</code>.
     */
    public void setCreateTime(LocalDateTime value){
        set(5, value);
    }

    /**
     * Getter for <code>backup_storage.create_time</code>.
     */
    public LocalDateTime getCreateTime(){
        return (LocalDateTime) get(5);
    }

    /**
     * Setter for <code>backup_storage.status</code>.
     */
    public void setStatus(BackupStorageStatus value){
        set(6, value);
    }

    /**
     * Getter for <code>backup_storage.status</code>.
     */
    public BackupStorageStatus getStatus(){
        return (BackupStorageStatus) get(6);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record2<Integer, Integer> key() {
        // Narrows the base key to a Record2 holding this record's id and version values. For
        // example, with id 3 and version 2 set, the returned record carries both 3 and 2.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Record7 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row7<Integer, Integer, String, StorageType, String, LocalDateTime, BackupStorageStatus> fieldsRow() {
        // Returns the seven column definitions in index order as a Row7; the cast is valid only
        // while the table keeps exactly seven fields.
        return (Row7) super.fieldsRow();
    }

    @Override
    public Row7<Integer, Integer, String, StorageType, String, LocalDateTime, BackupStorageStatus> valuesRow() {
        // Wraps the record's current seven values as a row, usable in row comparisons.
        return (Row7) super.valuesRow();
    }

    // fieldN returns the column for position N, one above the setter index. For example, field2 is
    // VERSION, which setVersion writes at index 1.
    public Field<Integer> field1() {
        return BackupStorage.BACKUP_STORAGE.ID;
    }

    public Field<Integer> field2(){
        return BackupStorage.BACKUP_STORAGE.VERSION;
    }

    public Field<String> field3() {
        return BackupStorage.BACKUP_STORAGE.NAME;
    }

    public Field<StorageType> field4() {
        return BackupStorage.BACKUP_STORAGE.TYPE;
    }

    public Field<String> field5() {
        return BackupStorage.BACKUP_STORAGE.PATH;
    }

    public Field<LocalDateTime> field6(){
        return BackupStorage.BACKUP_STORAGE.CREATE_TIME;
    }

    public Field<BackupStorageStatus> field7(){
        return BackupStorage.BACKUP_STORAGE.STATUS;
    }

    // componentN and the no-argument valueN both delegate to the named getter for position N; for
    // example, component4 and value4 each return getType() from index 3.
    @Override
    public Integer component1() {
        return getId();
    }

    @Override
    public Integer component2(){
        return getVersion();
    }

    @Override
    public String component3() {
        return getName();
    }

    @Override
    public StorageType component4() {
        return getType();
    }

    @Override
    public String component5() {
        return getPath();
    }

    @Override
    public LocalDateTime component6(){
        return getCreateTime();
    }

    @Override
    public BackupStorageStatus component7(){
        return getStatus();
    }

    @Override
    public Integer value1() {
        return getId();
    }

    @Override
    public Integer value2(){
        return getVersion();
    }

    @Override
    public String value3() {
        return getName();
    }

    @Override
    public StorageType value4() {
        return getType();
    }

    @Override
    public String value5() {
        return getPath();
    }

    @Override
    public LocalDateTime value6(){
        return getCreateTime();
    }

    @Override
    public BackupStorageStatus value7(){
        return getStatus();
    }

    // Each one-argument valueN writes through the named setter and returns this, so calls can be
    // chained, for example value1(3).value2(2) to set both key columns.
    @Override
    public BackupStorageRecord value1(Integer value) {
        setId(value);
        return this;
    }

    @Override
    public BackupStorageRecord value2(Integer value){
        setVersion(value);
        return this;
    }

    @Override
    public BackupStorageRecord value3(String value) {
        setName(value);
        return this;
    }

    @Override
    public BackupStorageRecord value4(StorageType value) {
        setType(value);
        return this;
    }

    @Override
    public BackupStorageRecord value5(String value) {
        setPath(value);
        return this;
    }

    @Override
    public BackupStorageRecord value6(LocalDateTime value){
        setCreateTime(value);
        return this;
    }

    @Override
    public BackupStorageRecord value7(BackupStorageStatus value){
        setStatus(value);
        return this;
    }

    // Calls value1 through value7 in order, writing every argument, including nulls, into its
    // position.
    @Override
    public BackupStorageRecord values(Integer value1, Integer value2, String value3, StorageType value4, String value5, LocalDateTime value6, BackupStorageStatus value7) {
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        value7(value7);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached BackupStorageRecord
     */
    public BackupStorageRecord() {
        // Empty record bound to BackupStorage.BACKUP_STORAGE with all values null. It is not
        // attached to a configuration, so it cannot reach the database until attached.
        super(BackupStorage.BACKUP_STORAGE);
    }

    /**
     * Create a detached, initialised BackupStorageRecord
     */
    public BackupStorageRecord(Integer id, Integer version, String name, StorageType type, String path, LocalDateTime createTime, BackupStorageStatus status) {
        // The table binding must come before the setters, which resolve indexes against its
        // fields.
        super(BackupStorage.BACKUP_STORAGE);

        setId(id);
        setVersion(version);
        setName(name);
        setType(type);
        setPath(path);
        setCreateTime(createTime);
        setStatus(status);
        // Drops the changed mark on null values in non-nullable columns, so an insert leaves those
        // columns to database defaults instead of sending null.
        resetChangedOnNotNull();
    }
}
