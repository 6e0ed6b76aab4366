/*
 * Declares the adbm.logical_posix_storage_config table to jOOQ with three columns: an identity id,
 * a NOT NULL logical_backup_repository_config_id, and a NOT NULL path. The table also has a
 * primary key and one foreign key to the repository config table. The shared
 * LOGICAL_POSIX_STORAGE_CONFIG instance is the default reference. Aliases and renamed copies are
 * new instances built through the private constructors. logicalBackupRepositoryConfig() builds and
 * caches the table reached through the foreign key. fieldsRow and the mapping methods let a
 * selection of this table be read as a typed three-value row or turned straight into a caller's
 * object.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.LogicalPosixStorageConfigRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function3;
import org.jooq.Identity;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row3;
import org.jooq.Schema;
import org.jooq.SelectField;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class LogicalPosixStorageConfig extends TableImpl<LogicalPosixStorageConfigRecord> {

    // Fixed serialization id for table references; the join-path cache below is transient and is
    // left out of the serialized form.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.logical_posix_storage_config</code>
     */
    public static final LogicalPosixStorageConfig LOGICAL_POSIX_STORAGE_CONFIG = new LogicalPosixStorageConfig();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<LogicalPosixStorageConfigRecord> getRecordType() {
        return LogicalPosixStorageConfigRecord.class;
    }

    /**
     * The column <code>adbm.logical_posix_storage_config.id</code>.
     */
    public final TableField<LogicalPosixStorageConfigRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column
     * <code>adbm.logical_posix_storage_config.logical_backup_repository_config_id</code>.
     */
    public final TableField<LogicalPosixStorageConfigRecord, Integer> LOGICAL_BACKUP_REPOSITORY_CONFIG_ID = createField(DSL.name("logical_backup_repository_config_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.logical_posix_storage_config.path</code>.
     */
    public final TableField<LogicalPosixStorageConfigRecord, String> PATH = createField(DSL.name("path"), SQLDataType.VARCHAR.nullable(false), this, "");

    // Every alias and rename path ends here: a non-null aliased table makes this instance an alias
    // of it, while null makes it a plain table under the given name.
    private LogicalPosixStorageConfig(Name alias, Table<LogicalPosixStorageConfigRecord> aliased) {
        this(alias, aliased, null);
    }

    private LogicalPosixStorageConfig(Name alias, Table<LogicalPosixStorageConfigRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.logical_posix_storage_config</code> table
     * reference
     */
    public LogicalPosixStorageConfig(String alias) {
        // Aliases the shared instance, so a query can use the table twice under different names,
        // for example once as "a" and once as "b" in a self-join.
        this(DSL.name(alias), LOGICAL_POSIX_STORAGE_CONFIG);
    }

    /**
     * Create an aliased <code>adbm.logical_posix_storage_config</code> table
     * reference
     */
    public LogicalPosixStorageConfig(Name alias) {
        this(alias, LOGICAL_POSIX_STORAGE_CONFIG);
    }

    /**
     * Create a <code>adbm.logical_posix_storage_config</code> table reference
     */
    public LogicalPosixStorageConfig() {
        this(DSL.name("logical_posix_storage_config"), null);
    }

    // Join-path constructor: child is the table the path starts from and key is the foreign key
    // leading from it to this table.
    public <O extends org.jooq.Record> LogicalPosixStorageConfig(Table<O> child, ForeignKey<O, LogicalPosixStorageConfigRecord> key) {
        super(child, key, LOGICAL_POSIX_STORAGE_CONFIG);
    }

    @Override
    public Schema getSchema() {
        // An aliased instance reports no schema; only the plain table is tied to Adbm.ADBM.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<LogicalPosixStorageConfigRecord, Integer> getIdentity() {
        // The cast to an Integer identity holds because ID is the only column declared with
        // identity(true).
        return (Identity<LogicalPosixStorageConfigRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<LogicalPosixStorageConfigRecord> getPrimaryKey() {
        return Keys.PK_ADBM_LOGICAL_POSIX_STORAGE_CONFIG_ID;
    }

    @Override
    public List<ForeignKey<LogicalPosixStorageConfigRecord, ?>> getReferences() {
        // The single outgoing foreign key, the same one logicalBackupRepositoryConfig() follows.
        return Arrays.asList(
                Keys.LOGICAL_POSIX_STORAGE_CONFIG__FK_ADBM_LOGICAL_POSIX_STORAGE_CONFIG_BACKUP_REPOSITORY_CONFIG_I
        );
    }

    // Null until the first join call, and null again after deserialization because the field is
    // transient.
    private transient LogicalBackupRepositoryConfig _logicalBackupRepositoryConfig;

    public LogicalBackupRepositoryConfig logicalBackupRepositoryConfig() {
        // The first call builds the path from this instance; later calls return that same object,
        // so repeated uses refer to one join.
        if (_logicalBackupRepositoryConfig == null)
            _logicalBackupRepositoryConfig = new LogicalBackupRepositoryConfig(this, Keys.LOGICAL_POSIX_STORAGE_CONFIG__FK_ADBM_LOGICAL_POSIX_STORAGE_CONFIG_BACKUP_REPOSITORY_CONFIG_I);

        return _logicalBackupRepositoryConfig;
    }

    @Override
    public LogicalPosixStorageConfig as(String alias) {
        // Wraps this instance rather than the shared one, so aliasing a renamed table keeps the
        // new name as the source.
        return new LogicalPosixStorageConfig(DSL.name(alias), this);
    }

    @Override
    public LogicalPosixStorageConfig as(Name alias) {
        return new LogicalPosixStorageConfig(alias, this);
    }

    @Override
    public LogicalPosixStorageConfig as(Table<?> alias) {
        // Only the qualified name of the given table is taken; its columns play no part.
        return new LogicalPosixStorageConfig(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public LogicalPosixStorageConfig rename(String name) {
        // Passes null as the aliased table, so the result is a plain table under the new name, not
        // an alias.
        return new LogicalPosixStorageConfig(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public LogicalPosixStorageConfig rename(Name name) {
        return new LogicalPosixStorageConfig(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public LogicalPosixStorageConfig rename(Table<?> name) {
        return new LogicalPosixStorageConfig(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row3 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row3<Integer, Integer, String> fieldsRow() {
        // The raw cast holds because the table declares exactly three fields, in the order
        // Integer, Integer, String.
        return (Row3) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function3<? super Integer, ? super Integer, ? super String, ? extends U> from) {
        // Example: mapping((id, repoId, path) -> new Cfg(id, repoId, path)) yields one Cfg per
        // selected row; Records.mapping adapts the three-argument function to a row converter.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function3<? super Integer, ? super Integer, ? super String, ? extends U> from) {
        return convertFrom(toType, Records.mapping(from));
    }
}
