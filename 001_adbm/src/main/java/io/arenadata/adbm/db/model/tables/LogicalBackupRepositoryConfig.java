/*
 * Describes adbm.logical_backup_repository_config to jOOQ as a three-column table: an identity id,
 * a required cluster_id and a repo_type enum whose database default is 'posix' cast to
 * adbm.logical_backup_repo_type. Construction follows a fixed scheme: a static reference instance,
 * aliases that wrap it and report no schema, renames that stay in adbm, and a lazily cached join
 * path to the cluster table through its single foreign key. The columns are also exposed as a
 * typed Row3, so a whole row can be mapped straight into a caller's type.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.LogicalBackupRepoType;
import io.arenadata.adbm.db.model.tables.records.LogicalBackupRepositoryConfigRecord;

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
import org.jooq.impl.TableImpl;

/**
 * Конфигурация репозитория логических бэкапов
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class LogicalBackupRepositoryConfig extends TableImpl<LogicalBackupRepositoryConfigRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of
     * <code>adbm.logical_backup_repository_config</code>
     */
    public static final LogicalBackupRepositoryConfig LOGICAL_BACKUP_REPOSITORY_CONFIG = new LogicalBackupRepositoryConfig();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<LogicalBackupRepositoryConfigRecord> getRecordType() {
        return LogicalBackupRepositoryConfigRecord.class;
    }

    /**
     * The column
     * <code>adbm.logical_backup_repository_config.id</code>.
     */
    public final TableField<LogicalBackupRepositoryConfigRecord, Integer> ID = createField(DSL.name("id"), org.jooq.impl.SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column
     * <code>adbm.logical_backup_repository_config.cluster_id</code>.
     */
    public final TableField<LogicalBackupRepositoryConfigRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), org.jooq.impl.SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column
     * <code>adbm.logical_backup_repository_config.repo_type</code>.
     */
    public final TableField<LogicalBackupRepositoryConfigRecord, LogicalBackupRepoType> REPO_TYPE = createField(DSL.name("repo_type"), org.jooq.impl.SQLDataType.VARCHAR.nullable(false).defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("'posix'::adbm.logical_backup_repo_type"), org.jooq.impl.SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.LogicalBackupRepoType.class), this, "");

    // aliased is null for the reference instance and for renames, and the wrapped table for
    // aliases.
    private LogicalBackupRepositoryConfig(Name alias, Table<LogicalBackupRepositoryConfigRecord> aliased) {
        this(alias, aliased, null);
    }

    private LogicalBackupRepositoryConfig(Name alias, Table<LogicalBackupRepositoryConfigRecord> aliased, Field<?>[] parameters) {
        // The schema comes from getSchema, not from this call; TableOptions.table() marks an
        // ordinary table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased
     * <code>adbm.logical_backup_repository_config</code> table reference
     */
    public LogicalBackupRepositoryConfig(String alias) {
        // Aliases wrap the static reference instance, so an alias keeps all three columns and
        // renders under the alias name.
        this(DSL.name(alias), LOGICAL_BACKUP_REPOSITORY_CONFIG);
    }

    /**
     * Create an aliased
     * <code>adbm.logical_backup_repository_config</code> table reference
     */
    public LogicalBackupRepositoryConfig(Name alias) {
        this(alias, LOGICAL_BACKUP_REPOSITORY_CONFIG);
    }

    /**
     * Create a
     * <code>adbm.logical_backup_repository_config</code> table reference
     */
    public LogicalBackupRepositoryConfig() {
        // Creates the plain table; the static reference instance is built with this constructor.
        this(DSL.name("logical_backup_repository_config"), null);
    }

    public <O extends org.jooq.Record> LogicalBackupRepositoryConfig(Table<O> child, ForeignKey<O, LogicalBackupRepositoryConfigRecord> key) {
        // Join-path constructor: child holds the foreign key that points at this table.
        super(child, key, LOGICAL_BACKUP_REPOSITORY_CONFIG);
    }

    @Override
    public Schema getSchema() {
        // Aliases render without a schema; the reference instance and renames use adbm.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<LogicalBackupRepositoryConfigRecord, Integer> getIdentity() {
        // id is the only column declared with identity(true), hence the Integer type.
        return (Identity<LogicalBackupRepositoryConfigRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<LogicalBackupRepositoryConfigRecord> getPrimaryKey() {
        return Keys.PK_ADBM_LOGICAL_BACKUP_REPOSITORY_CONFIG_ID;
    }

    @Override
    public List<ForeignKey<LogicalBackupRepositoryConfigRecord, ?>> getReferences() {
        // The only foreign key, the same one cluster() follows; Arrays.asList gives a fixed-size
        // list.
        return Arrays.asList(Keys.LOGICAL_BACKUP_REPOSITORY_CONFIG__FK_ADBM_LOGICAL_BACKUP_REPOSITORY_CONFIG_CLUSTER_ID);
    }

    // Cached join path, transient, so it is null after deserialization and rebuilt on the next
    // call.
    private transient Cluster _cluster;

    /**
     * Get the implicit join path to the <code>adbm.cluster</code>
     * table.
     */
    public Cluster cluster() {
        // Built on first use and then reused for this instance.
        if (_cluster == null)
            _cluster = new Cluster(this, Keys.LOGICAL_BACKUP_REPOSITORY_CONFIG__FK_ADBM_LOGICAL_BACKUP_REPOSITORY_CONFIG_CLUSTER_ID);

        return _cluster;
    }

    @Override
    public LogicalBackupRepositoryConfig as(String alias) {
        return new LogicalBackupRepositoryConfig(DSL.name(alias), this);
    }

    @Override
    public LogicalBackupRepositoryConfig as(Name alias) {
        return new LogicalBackupRepositoryConfig(alias, this);
    }

    @Override
    public LogicalBackupRepositoryConfig as(Table<?> alias) {
        return new LogicalBackupRepositoryConfig(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public LogicalBackupRepositoryConfig rename(String name) {
        // Passing null makes a plain table under the new name, still in adbm, not an alias.
        return new LogicalBackupRepositoryConfig(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public LogicalBackupRepositoryConfig rename(Name name) {
        return new LogicalBackupRepositoryConfig(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public LogicalBackupRepositoryConfig rename(Table<?> name) {
        return new LogicalBackupRepositoryConfig(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row3 type methods
    // -------------------------------------------------------------------------
    @Override
    public Row3<Integer, Integer, LogicalBackupRepoType> fieldsRow() {
        // The cast holds only because exactly three fields are declared, in the order id,
        // cluster_id, repo_type; adding, removing or reordering a column changes the row degree,
        // and the Row3 types and both mapping signatures must change with it.
        return (Row3) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link org.jooq.SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function3<? super Integer, ? super Integer, ? super LogicalBackupRepoType, ? extends U> from) {
        // Records.mapping adapts the three-argument function to each fetched Record3, passing id,
        // cluster_id and repo_type in declaration order; mapping((id, clusterId, type) -> type)
        // yields a field holding just the repo type.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link org.jooq.SelectField#convertFrom(Class, Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function3<? super Integer, ? super Integer, ? super LogicalBackupRepoType, ? extends U> from) {
        // Same mapping, but the resulting field gets toType as its explicit Java type instead of
        // leaving it to be inferred.
        return convertFrom(toType, Records.mapping(from));
    }
}
