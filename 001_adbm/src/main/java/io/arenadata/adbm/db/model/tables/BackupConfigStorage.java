/*
 * Describes the adbm.backup_config_storage table to jOOQ; each row pairs a backup config with a
 * backup storage and records the storage version, an optional relative path and an optional action
 * id. The static BACKUP_CONFIG_STORAGE instance is the base table. as() wraps it under an alias,
 * rename() builds a separate table of the new name, and the child-and-key constructor builds it as
 * the far end of an implicit join. The first three columns are declared non-null, while
 * relative_path and action_id are nullable. That declaration order fixes the types of fieldsRow
 * and the argument order of mapping.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function5;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row5;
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
 * Warnings are silenced mainly for fieldsRow, which casts the raw row from the superclass to a
 * parameterised Row5.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class BackupConfigStorage extends TableImpl<BackupConfigStorageRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.backup_config_storage</code>
     */
    public static final BackupConfigStorage BACKUP_CONFIG_STORAGE = new BackupConfigStorage();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<BackupConfigStorageRecord> getRecordType() {
        return BackupConfigStorageRecord.class;
    }

    /**
     * The column <code>adbm.backup_config_storage.backup_config_id</code>.
     */
    public final TableField<BackupConfigStorageRecord, Integer> BACKUP_CONFIG_ID = createField(DSL.name("backup_config_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.backup_config_storage.backup_storage_id</code>.
     */
    public final TableField<BackupConfigStorageRecord, Integer> BACKUP_STORAGE_ID = createField(DSL.name("backup_storage_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.backup_config_storage.backup_storage_version</code>.
     */
    public final TableField<BackupConfigStorageRecord, Integer> BACKUP_STORAGE_VERSION = createField(DSL.name("backup_storage_version"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.backup_config_storage.relative_path</code>.
     */
    public final TableField<BackupConfigStorageRecord, String> RELATIVE_PATH = createField(DSL.name("relative_path"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.backup_config_storage.action_id</code>.
     */
    public final TableField<BackupConfigStorageRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID, this, "");

    private BackupConfigStorage(Name alias, Table<BackupConfigStorageRecord> aliased) {
        this(alias, aliased, null);
    }

    private BackupConfigStorage(Name alias, Table<BackupConfigStorageRecord> aliased, Field<?>[] parameters) {
        // Plain, aliased and renamed forms all end here: the child path is null, aliased is null
        // only for a base table, and parameters is null because the table takes no arguments.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.backup_config_storage</code> table reference
     */
    public BackupConfigStorage(String alias) {
        this(DSL.name(alias), BACKUP_CONFIG_STORAGE);
    }

    /**
     * Create an aliased <code>adbm.backup_config_storage</code> table reference
     */
    public BackupConfigStorage(Name alias) {
        this(alias, BACKUP_CONFIG_STORAGE);
    }

    /**
     * Create a <code>adbm.backup_config_storage</code> table reference
     */
    public BackupConfigStorage() {
        // A null aliased table makes this the base table itself, which is why getSchema reports
        // adbm for it.
        this(DSL.name("backup_config_storage"), null);
    }

    public <O extends org.jooq.Record> BackupConfigStorage(Table<O> child, ForeignKey<O, BackupConfigStorageRecord> key) {
        // Builds the far end of an implicit join: child and key record how the table is reached,
        // and BACKUP_CONFIG_STORAGE supplies the columns behind the path.
        super(child, key, BACKUP_CONFIG_STORAGE);
    }

    @Override
    public Schema getSchema() {
        // An aliased instance reports no schema, so its columns are qualified by the alias rather
        // than by adbm.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<BackupConfigStorageRecord> getPrimaryKey() {
        return Keys.BACKUP_CONFIG_STORAGE_ID_PK;
    }

    @Override
    public List<ForeignKey<BackupConfigStorageRecord, ?>> getReferences() {
        return Arrays.asList(Keys.BACKUP_CONFIG_STORAGE__FK_BACKUP_CONFIG_STORAGE_BACKUP_CONFIG_ID, Keys.BACKUP_CONFIG_STORAGE__FK_BACKUP_CONFIG_STORAGE_BACKUP_STORAGE_ID);
    }

    // Join paths are cached per instance and kept out of serialisation; a null field only means
    // the path has not been asked for yet.
    private transient BackupConfig _backupConfig;
    private transient BackupStorage _backupStorage;

    /**
     * Get the implicit join path to the <code>adbm.backup_config</code> table.
     */
    public BackupConfig backupConfig() {
        // Built on the first call from this instance and the backup config foreign key; later
        // calls return the same object.
        if (_backupConfig == null)
            _backupConfig = new BackupConfig(this, Keys.BACKUP_CONFIG_STORAGE__FK_BACKUP_CONFIG_STORAGE_BACKUP_CONFIG_ID);

        return _backupConfig;
    }

    /**
     * Get the implicit join path to the <code>adbm.backup_storage</code> table.
     */
    public BackupStorage backupStorage() {
        if (_backupStorage == null)
            _backupStorage = new BackupStorage(this, Keys.BACKUP_CONFIG_STORAGE__FK_BACKUP_CONFIG_STORAGE_BACKUP_STORAGE_ID);

        return _backupStorage;
    }

    @Override
    public BackupConfigStorage as(String alias) {
        // Passing this as the aliased table makes the alias a second name for the current table,
        // not a separate table.
        return new BackupConfigStorage(DSL.name(alias), this);
    }

    @Override
    public BackupConfigStorage as(Name alias) {
        return new BackupConfigStorage(alias, this);
    }

    @Override
    public BackupConfigStorage as(Table<?> alias) {
        return new BackupConfigStorage(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public BackupConfigStorage rename(String name) {
        // A null aliased table gives a base table under the new name that keeps this class's
        // columns and keys but has no link to this instance.
        return new BackupConfigStorage(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public BackupConfigStorage rename(Name name) {
        return new BackupConfigStorage(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public BackupConfigStorage rename(Table<?> name) {
        return new BackupConfigStorage(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row5 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row5<Integer, Integer, Integer, String, UUID> fieldsRow() {
        // The cast holds because the superclass row lists the five columns in declaration order:
        // three integers, then the relative path, then the action id.
        return (Row5) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function5<? super Integer, ? super Integer, ? super Integer, ? super String, ? super UUID, ? extends U> from) {
        // Records.mapping passes each record's five values to from by position, so from receives
        // backup_config_id first and action_id last; the nullable relative_path and action_id may
        // arrive as null.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function5<? super Integer, ? super Integer, ? super Integer, ? super String, ? super UUID, ? extends U> from) {
        return convertFrom(toType, Records.mapping(from));
    }
}
