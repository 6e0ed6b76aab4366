/*
 * Describes the adbm.backup_storage table to jOOQ; each row is a named storage location with an
 * identity id, a version number, a StorageType, a path, a creation time and a BackupStorageStatus,
 * and every column is declared non-null. The static BACKUP_STORAGE instance is the base table.
 * Other tables reach it through the child-and-key constructor when they follow a foreign key to
 * it. It overrides no foreign-key list and declares no join methods of its own. The seven columns,
 * in declaration order, set the Row7 type and the argument order of mapping.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.BackupStorageStatus;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function7;
import org.jooq.Identity;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row7;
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
 * Warnings are suppressed for the raw Row7 cast in fieldsRow and the identity cast in getIdentity.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class BackupStorage extends TableImpl<BackupStorageRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.backup_storage</code>
     */
    public static final BackupStorage BACKUP_STORAGE = new BackupStorage();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<BackupStorageRecord> getRecordType() {
        return BackupStorageRecord.class;
    }

    /**
     * The column <code>adbm.backup_storage.id</code>.
     */
    public final TableField<BackupStorageRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.backup_storage.version</code>.
     */
    public final TableField<BackupStorageRecord, Integer> VERSION = createField(DSL.name("version"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.backup_storage.name</code>.
     */
    public final TableField<BackupStorageRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.backup_storage.type</code>.
     */
    public final TableField<BackupStorageRecord, StorageType> TYPE = createField(DSL.name("type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(StorageType.class), this, "");

    /**
     * The column <code>adbm.backup_storage.path</code>.
     */
    public final TableField<BackupStorageRecord, String> PATH = createField(DSL.name("path"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.backup_storage.create_time</code>.
     */
    public final TableField<BackupStorageRecord, LocalDateTime> CREATE_TIME = createField(DSL.name("create_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

    /**
     * The column <code>adbm.backup_storage.status</code>.
     */
    public final TableField<BackupStorageRecord, BackupStorageStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(BackupStorageStatus.class), this, "");

    // Aliases and renames come through here with no parameters, since the table takes no
    // arguments.
    private BackupStorage(Name alias, Table<BackupStorageRecord> aliased) {
        this(alias, aliased, null);
    }

    private BackupStorage(Name alias, Table<BackupStorageRecord> aliased, Field<?>[] parameters) {
        // The null second argument is the schema; getSchema decides it at call time from whether
        // the table is aliased.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.backup_storage</code> table reference
     */
    public BackupStorage(String alias) {
        // The alias wraps BACKUP_STORAGE, so it carries the same columns and keys under the new
        // name.
        this(DSL.name(alias), BACKUP_STORAGE);
    }

    /**
     * Create an aliased <code>adbm.backup_storage</code> table reference
     */
    public BackupStorage(Name alias) {
        this(alias, BACKUP_STORAGE);
    }

    /**
     * Create a <code>adbm.backup_storage</code> table reference
     */
    public BackupStorage() {
        this(DSL.name("backup_storage"), null);
    }

    public <O extends org.jooq.Record> BackupStorage(Table<O> child, ForeignKey<O, BackupStorageRecord> key) {
        // Reached from BackupConfigStorage.backupStorage(), which passes itself and its backup
        // storage foreign key.
        super(child, key, BACKUP_STORAGE);
    }

    @Override
    public Schema getSchema() {
        // An alias reports no schema, so the alias alone qualifies its columns.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<BackupStorageRecord, Integer> getIdentity() {
        // ID is the only column flagged identity(true), so the cast narrows the identity the
        // superclass finds to an Integer one.
        return (Identity<BackupStorageRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<BackupStorageRecord> getPrimaryKey() {
        return Keys.PK_ADBM_BACKUP_STORAGE;
    }

    @Override
    public BackupStorage as(String alias) {
        // Passing this as the aliased table keeps the alias tied to the current instance.
        return new BackupStorage(DSL.name(alias), this);
    }

    @Override
    public BackupStorage as(Name alias) {
        return new BackupStorage(alias, this);
    }

    @Override
    public BackupStorage as(Table<?> alias) {
        return new BackupStorage(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public BackupStorage rename(String name) {
        // No aliased table is passed, so the result is a separate base table with the given name
        // that still has this class's columns.
        return new BackupStorage(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public BackupStorage rename(Name name) {
        return new BackupStorage(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public BackupStorage rename(Table<?> name) {
        return new BackupStorage(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row7 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row7<Integer, Integer, String, StorageType, String, LocalDateTime, BackupStorageStatus> fieldsRow() {
        // The Row7 types follow declaration order: id, version, name, type, path, create_time,
        // status.
        return (Row7) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function7<? super Integer, ? super Integer, ? super String, ? super StorageType, ? super String, ? super LocalDateTime, ? super BackupStorageStatus, ? extends U> from) {
        // from receives the seven values by position, with type and status already converted from
        // VARCHAR to their enum types.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function7<? super Integer, ? super Integer, ? super String, ? super StorageType, ? super String, ? super LocalDateTime, ? super BackupStorageStatus, ? extends U> from) {
        // Values are passed by position in the same way, and toType is handed to convertFrom along
        // with the mapper.
        return convertFrom(toType, Records.mapping(from));
    }
}
