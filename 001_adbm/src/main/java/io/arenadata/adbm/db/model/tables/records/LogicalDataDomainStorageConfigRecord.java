/*
 * Holds one row of the logical data domain storage configuration table as a mutable jOOQ record
 * with ten typed columns: an integer id, an integer repository config id, host, username,
 * password, storage unit, directory, two integer buffer sizes and an executable path. Each named
 * setter writes one fixed slot by index in the record base, and each getter reads one. The fieldN,
 * valueN and componentN methods all route back to those same accessors, so the slot order 0 to 9
 * is the one contract tying them together. Rows start detached and must be attached to a jOOQ
 * configuration before the record can store itself.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.LogicalDataDomainStorageConfig;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record10;
import org.jooq.Row10;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Implements Record10 so the columns can also be handled positionally with static types. The type
 * parameters must list the column types in the same order as the slot indices used below.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class LogicalDataDomainStorageConfigRecord extends UpdatableRecordImpl<LogicalDataDomainStorageConfigRecord> implements Record10<Integer, Integer, String, String, String, String, String, Integer, Integer, String> {

    private static final long serialVersionUID = 1L;

    // Writes slot 0, and the base record also flags the slot as changed. That flag decides whether
    // the column is included when the record is later stored.
    public void setId(Integer value) {
        set(0, value);
    }

    
    // The cast relies on slot 0 being written through the typed setters; an unset slot comes back
    // as null rather than failing.
    public Integer getId() {
        return (Integer) get(0);
    }

    // Slot 1 accepts any Integer, including null, with no range or existence check at this level.
    public void setLogicalBackupRepositoryConfigId(Integer value) {
        set(1, value);
    }

    
    public Integer getLogicalBackupRepositoryConfigId() {
        return (Integer) get(1);
    }

    public void setHostname(String value) {
        set(2, value);
    }

    
    public String getHostname() {
        return (String) get(2);
    }

    public void setUsername(String value) {
        set(3, value);
    }

    
    public String getUsername() {
        return (String) get(3);
    }

    public void setPassword(String value) {
        set(4, value);
    }

    
    public String getPassword() {
        return (String) get(4);
    }

    public void setStorageUnit(String value) {
        set(5, value);
    }

    
    public String getStorageUnit() {
        return (String) get(5);
    }

    public void setDirectory(String value) {
        set(6, value);
    }

    
    public String getDirectory() {
        return (String) get(6);
    }

    // Buffer sizes are boxed, so null is a legal value. A null size stays unmarked when the
    // initialising constructor clears change flags.
    public void setWriteBufferSize(Integer value) {
        set(7, value);
    }

    
    public Integer getWriteBufferSize() {
        return (Integer) get(7);
    }

    public void setReadBufferSize(Integer value) {
        set(8, value);
    }

    
    public Integer getReadBufferSize() {
        return (Integer) get(8);
    }

    public void setExecutablePath(String value) {
        set(9, value);
    }

    
    public String getExecutablePath() {
        return (String) get(9);
    }

    
    // Narrows the primary key returned by the base record to a one-column integer key; the cast
    // assumes the table's key has exactly that shape.
    @Override
    public Record1<Integer> key() {
        return (Record1) super.key();
    }

    
    // Returns the column descriptors as a typed row in slot order, matching field1 through
    // field10.
    @Override
    public Row10<Integer, Integer, String, String, String, String, String, Integer, Integer, String> fieldsRow() {
        return (Row10) super.fieldsRow();
    }

    
    // Returns this record's current values as a typed row, read from the same slots in the same
    // order.
    @Override
    public Row10<Integer, Integer, String, String, String, String, String, Integer, Integer, String> valuesRow() {
        return (Row10) super.valuesRow();
    }

    
    // Returns the shared column constant of the table rather than a value, so the result does not
    // depend on this record's contents.
    public Field<Integer> field1() {
        return LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG.ID;
    }

    
    public Field<Integer> field2() {
        return LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG.LOGICAL_BACKUP_REPOSITORY_CONFIG_ID;
    }

    
    public Field<String> field3() {
        return LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG.HOSTNAME;
    }

    
    public Field<String> field4() {
        return LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG.USERNAME;
    }

    
    public Field<String> field5() {
        return LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG.PASSWORD;
    }

    
    public Field<String> field6() {
        return LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG.STORAGE_UNIT;
    }

    
    public Field<String> field7() {
        return LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG.DIRECTORY;
    }

    
    public Field<Integer> field8() {
        return LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG.WRITE_BUFFER_SIZE;
    }

    
    public Field<Integer> field9() {
        return LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG.READ_BUFFER_SIZE;
    }

    
    public Field<String> field10() {
        return LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG.EXECUTABLE_PATH;
    }

    
    // The componentN accessors support positional destructuring and delegate to the named getters,
    // so they see exactly the values those getters return.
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
        return getHostname();
    }

    
    @Override
    public String component4() {
        return getUsername();
    }

    
    @Override
    public String component5() {
        return getPassword();
    }

    
    @Override
    public String component6() {
        return getStorageUnit();
    }

    
    @Override
    public String component7() {
        return getDirectory();
    }

    
    @Override
    public Integer component8() {
        return getWriteBufferSize();
    }

    
    @Override
    public Integer component9() {
        return getReadBufferSize();
    }

    
    @Override
    public String component10() {
        return getExecutablePath();
    }

    
    // The valueN getters repeat the component accessors for the Record10 contract; both paths read
    // the same slot.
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
        return getHostname();
    }

    
    @Override
    public String value4() {
        return getUsername();
    }

    
    @Override
    public String value5() {
        return getPassword();
    }

    
    @Override
    public String value6() {
        return getStorageUnit();
    }

    
    @Override
    public String value7() {
        return getDirectory();
    }

    
    @Override
    public Integer value8() {
        return getWriteBufferSize();
    }

    
    @Override
    public Integer value9() {
        return getReadBufferSize();
    }

    
    @Override
    public String value10() {
        return getExecutablePath();
    }

    
    // The valueN setters write through the named setters and return this. Calls can therefore be
    // chained, and change tracking behaves as it does with a direct setter.
    @Override
    public LogicalDataDomainStorageConfigRecord value1(Integer value) {
        setId(value);
        return this;
    }

    
    @Override
    public LogicalDataDomainStorageConfigRecord value2(Integer value) {
        setLogicalBackupRepositoryConfigId(value);
        return this;
    }

    
    @Override
    public LogicalDataDomainStorageConfigRecord value3(String value) {
        setHostname(value);
        return this;
    }

    
    @Override
    public LogicalDataDomainStorageConfigRecord value4(String value) {
        setUsername(value);
        return this;
    }

    
    @Override
    public LogicalDataDomainStorageConfigRecord value5(String value) {
        setPassword(value);
        return this;
    }

    
    @Override
    public LogicalDataDomainStorageConfigRecord value6(String value) {
        setStorageUnit(value);
        return this;
    }

    
    @Override
    public LogicalDataDomainStorageConfigRecord value7(String value) {
        setDirectory(value);
        return this;
    }

    
    @Override
    public LogicalDataDomainStorageConfigRecord value8(Integer value) {
        setWriteBufferSize(value);
        return this;
    }

    
    @Override
    public LogicalDataDomainStorageConfigRecord value9(Integer value) {
        setReadBufferSize(value);
        return this;
    }

    
    @Override
    public LogicalDataDomainStorageConfigRecord value10(String value) {
        setExecutablePath(value);
        return this;
    }

    
    // Assigns all ten slots in order through the valueN setters. Unlike the initialising
    // constructor, it does not clear change flags on null values afterwards.
    @Override
    public LogicalDataDomainStorageConfigRecord values(Integer value1, Integer value2, String value3, String value4, String value5, String value6, String value7, Integer value8, Integer value9, String value10) {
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
        return this;
    }

    
    /**
     * Create a detached LogicalDataDomainStorageConfigRecord
     */
    public LogicalDataDomainStorageConfigRecord() {
        // Creates an empty record bound to the table definition but to no connection; all slots
        // start null.
        super(LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG);
    }

    
    /**
     * Create a detached, initialised LogicalDataDomainStorageConfigRecord
     */
    public LogicalDataDomainStorageConfigRecord(Integer id, Integer logicalBackupRepositoryConfigId, String hostname, String username, String password, String storageUnit, String directory, Integer writeBufferSize, Integer readBufferSize, String executablePath) {
        // Sets every column from the arguments before clearing flags, because the clearing step
        // inspects the values already stored.
        super(LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG);

        setId(id);
        setLogicalBackupRepositoryConfigId(logicalBackupRepositoryConfigId);
        setHostname(hostname);
        setUsername(username);
        setPassword(password);
        setStorageUnit(storageUnit);
        setDirectory(directory);
        setWriteBufferSize(writeBufferSize);
        setReadBufferSize(readBufferSize);
        setExecutablePath(executablePath);
        // Keeps the changed flag only on columns whose value is not null, so a later insert omits
        // the null columns. For example, a null id with 5 as the repository config id marks slot 1
        // changed but not slot 0, and an insert of that record leaves out the id column.
        resetChangedOnNotNull();
    }
}
