/*
 * Describes the adbm.cluster table to jOOQ. Each row is a cluster with an identity id, a name, a
 * ClusterType, a version string, links to a backup config and a logical backup config, an active
 * flag, a timeline id, a ClusterState, a backup-config validity flag, a text array of allowed
 * actions and an optional GUID. Several columns declare default expressions written as PostgreSQL
 * casts. The static CLUSTER instance is the base table, and guid is declared unique. getReferences
 * reports the two foreign keys that backupConfig() and logicalBackupConfig() turn into lazily
 * cached join paths. The twelve columns, in declaration order, set the Row12 type and the argument
 * order of mapping.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.tables.records.ClusterRecord;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function12;
import org.jooq.Identity;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row12;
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
 * Suppression covers the raw Row12 cast in fieldsRow and the identity cast in getIdentity.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Cluster extends TableImpl<ClusterRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.cluster</code>
     */
    public static final Cluster CLUSTER = new Cluster();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ClusterRecord> getRecordType() {
        return ClusterRecord.class;
    }

    /**
     * The column <code>adbm.cluster.id</code>.
     */
    public final TableField<ClusterRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.cluster.name</code>.
     */
    public final TableField<ClusterRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster.type</code>.
     */
    public final TableField<ClusterRecord, ClusterType> TYPE = createField(DSL.name("type"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'ADB'::adbm.cluster_type"), SQLDataType.VARCHAR)).asEnumDataType(ClusterType.class), this, "");

    /**
     * The column <code>adbm.cluster.version</code>.
     */
    public final TableField<ClusterRecord, String> VERSION = createField(DSL.name("version"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster.backup_config_id</code>.
     */
    public final TableField<ClusterRecord, Integer> BACKUP_CONFIG_ID = createField(DSL.name("backup_config_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.cluster.is_active</code>.
     */
    public final TableField<ClusterRecord, Boolean> IS_ACTIVE = createField(DSL.name("is_active"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.cluster.timeline_id</code>.
     */
    public final TableField<ClusterRecord, Integer> TIMELINE_ID = createField(DSL.name("timeline_id"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>adbm.cluster.state</code>.
     */
    public final TableField<ClusterRecord, ClusterState> STATE = createField(DSL.name("state"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'DOWN'::adbm.cluster_state"), SQLDataType.VARCHAR)).asEnumDataType(ClusterState.class), this, "");

    /**
     * The column <code>adbm.cluster.is_backup_config_valid</code>.
     */
    public final TableField<ClusterRecord, Boolean> IS_BACKUP_CONFIG_VALID = createField(DSL.name("is_backup_config_valid"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.cluster.logical_backup_config_id</code>.
     */
    public final TableField<ClusterRecord, Integer> LOGICAL_BACKUP_CONFIG_ID = createField(DSL.name("logical_backup_config_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.cluster.allowed_actions</code>.
     */
    public final TableField<ClusterRecord, String[]> ALLOWED_ACTIONS = createField(DSL.name("allowed_actions"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::text[]"), SQLDataType.CLOB)).array(), this, "");

    /**
     * The column <code>adbm.cluster.guid</code>.
     */
    public final TableField<ClusterRecord, UUID> GUID = createField(DSL.name("guid"), SQLDataType.UUID, this, "");

    private Cluster(Name alias, Table<ClusterRecord> aliased) {
        this(alias, aliased, null);
    }

    private Cluster(Name alias, Table<ClusterRecord> aliased, Field<?>[] parameters) {
        // Schema and child path are null here; getSchema decides the schema from whether this
        // instance is aliased.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.cluster</code> table reference
     */
    public Cluster(String alias) {
        this(DSL.name(alias), CLUSTER);
    }

    /**
     * Create an aliased <code>adbm.cluster</code> table reference
     */
    public Cluster(Name alias) {
        this(alias, CLUSTER);
    }

    /**
     * Create a <code>adbm.cluster</code> table reference
     */
    public Cluster() {
        // With aliased set to null, this instance is adbm.cluster itself; CLUSTER is built this
        // way.
        this(DSL.name("cluster"), null);
    }

    public <O extends org.jooq.Record> Cluster(Table<O> child, ForeignKey<O, ClusterRecord> key) {
        // Reached when another table follows a foreign key to cluster; CLUSTER supplies the
        // columns behind the path.
        super(child, key, CLUSTER);
    }

    @Override
    public Schema getSchema() {
        // Aliases report no schema, so an aliased cluster is qualified only by its alias.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<ClusterRecord, Integer> getIdentity() {
        // ID is the column flagged identity(true), so the superclass's identity is narrowed to an
        // Integer one.
        return (Identity<ClusterRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ClusterRecord> getPrimaryKey() {
        return Keys.PK_CLUSTER_ID;
    }

    @Override
    public List<UniqueKey<ClusterRecord>> getUniqueKeys() {
        // Besides the primary key, guid is declared unique, so one GUID identifies at most one
        // cluster row; guid itself may be null.
        return Arrays.asList(Keys.UNIQUE_CLUSTER_GUID);
    }

    @Override
    public List<ForeignKey<ClusterRecord, ?>> getReferences() {
        // These two keys are the ones that backupConfig() and logicalBackupConfig() pass to their
        // join paths.
        return Arrays.asList(Keys.CLUSTER__FK_CLUSTER_BACKUP_CONFIG_ID, Keys.CLUSTER__FK_CLUSTER_LOGICAL_BACKUP_CONFIG_ID);
    }

    // Transient per-instance caches; each stays null until its method is first called, and neither
    // is serialised.
    private transient BackupConfig _backupConfig;
    private transient LogicalBackupConfig _logicalBackupConfig;

    /**
     * Get the implicit join path to the <code>adbm.backup_config</code> table.
     */
    public BackupConfig backupConfig() {
        // Built once from this instance and the backup config foreign key, then reused on every
        // later call.
        if (_backupConfig == null)
            _backupConfig = new BackupConfig(this, Keys.CLUSTER__FK_CLUSTER_BACKUP_CONFIG_ID);

        return _backupConfig;
    }

    /**
     * Get the implicit join path to the <code>adbm.logical_backup_config</code> table.
     */
    public LogicalBackupConfig logicalBackupConfig() {
        // The logical backup config path is built lazily in the same way and kept in its own
        // field.
        if (_logicalBackupConfig == null)
            _logicalBackupConfig = new LogicalBackupConfig(this, Keys.CLUSTER__FK_CLUSTER_LOGICAL_BACKUP_CONFIG_ID);

        return _logicalBackupConfig;
    }

    @Override
    public Cluster as(String alias) {
        // Passing this as the aliased table makes the alias stand for the current instance.
        return new Cluster(DSL.name(alias), this);
    }

    @Override
    public Cluster as(Name alias) {
        return new Cluster(alias, this);
    }

    @Override
    public Cluster as(Table<?> alias) {
        // Only the given table's qualified name is used; its own columns are ignored.
        return new Cluster(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Cluster rename(String name) {
        // Passing no aliased table makes a new base table with this name and the cluster columns,
        // with no link to this instance.
        return new Cluster(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Cluster rename(Name name) {
        return new Cluster(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Cluster rename(Table<?> name) {
        return new Cluster(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row12 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row12<Integer, String, ClusterType, String, Integer, Boolean, Integer, ClusterState, Boolean, Integer, String[], UUID> fieldsRow() {
        // Positions follow declaration order; for example, the eleventh type is String[] for
        // allowed_actions, a CLOB array with an empty-array default, and the twelfth is the guid
        // UUID.
        return (Row12) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function12<? super Integer, ? super String, ? super ClusterType, ? super String, ? super Integer, ? super Boolean, ? super Integer, ? super ClusterState, ? super Boolean, ? super Integer, ? super String[], ? super UUID, ? extends U> from) {
        // from receives all twelve values by position, with type and state already converted to
        // their enums. The declared defaults are type 'ADB', is_active true, timeline_id 1, state
        // 'DOWN', is_backup_config_valid true and allowed_actions empty. The nullable
        // backup_config_id, timeline_id, logical_backup_config_id and guid may reach from as null.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function12<? super Integer, ? super String, ? super ClusterType, ? super String, ? super Integer, ? super Boolean, ? super Integer, ? super ClusterState, ? super Boolean, ? super Integer, ? super String[], ? super UUID, ? extends U> from) {
        // Values are passed by position in the same way, with toType passed to convertFrom as the
        // target class.
        return convertFrom(toType, Records.mapping(from));
    }
}
