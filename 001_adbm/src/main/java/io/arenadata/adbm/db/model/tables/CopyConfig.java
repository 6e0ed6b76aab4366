/*
 * Describes the adbm.copy_config table to jOOQ: an integer identity key, an optional current
 * stream id, non-null source and target cluster ids, a username of up to 120 characters, an
 * auto-start flag and a text array of backup types. The flag defaults to false and the array to
 * one element, full; both defaults are raw PostgreSQL text passed through unchanged. Besides the
 * primary key, the table reports one unique key and two foreign keys, both to the cluster table.
 * fkCopyConfigSourceClusterId and fkCopyConfigTargetClusterId turn those keys into separate join
 * paths, so one query can reach the source and target cluster rows at once. Aliases and renames
 * are rooted at the plain COPY_CONFIG instance.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.CopyConfigRecord;

import java.util.Arrays;
import java.util.List;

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
 * this-escape is suppressed because the column initializers hand the table under construction to
 * createField.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class CopyConfig extends TableImpl<CopyConfigRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of
     * <code>adbm.copy_config</code>
     */
    public static final CopyConfig COPY_CONFIG = new CopyConfig();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<CopyConfigRecord> getRecordType() {
        return CopyConfigRecord.class;
    }

    /**
     * The column <code>adbm.copy_config.id</code>.
     */
    public final TableField<CopyConfigRecord, Integer> ID = createField(DSL.name("id"),
            SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.copy_config.current_stream_id</code>.
     */
    public final TableField<CopyConfigRecord, Integer> CURRENT_STREAM_ID = createField(DSL.name("current_stream_id"),
            SQLDataType.INTEGER, this, "");

    /**
     * The column <code>adbm.copy_config.source_cluster_id</code>.
     */
    public final TableField<CopyConfigRecord, Integer> SOURCE_CLUSTER_ID = createField(DSL.name("source_cluster_id"),
            SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.copy_config.target_cluster_id</code>.
     */
    public final TableField<CopyConfigRecord, Integer> TARGET_CLUSTER_ID = createField(DSL.name("target_cluster_id"),
            SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.copy_config.username</code>.
     */
    public final TableField<CopyConfigRecord, String> USERNAME = createField(DSL.name("username"),
            SQLDataType.VARCHAR(120).nullable(false), this, "");

    /**
     * The column <code>adbm.copy_config.is_auto_start</code>.
     */
    public final TableField<CopyConfigRecord, Boolean> IS_AUTO_START = createField(DSL.name("is_auto_start"),
            SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>adbm.copy_config.auto_start_backup_types</code>.
     */
    public final TableField<CopyConfigRecord, String[]> AUTO_START_BACKUP_TYPES = createField(DSL.name("auto_start_backup_types"),
            SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'{full}'::text[]"), SQLDataType.CLOB)).array(), this, "");

    // Join paths cached by the two accessor methods. They are null until first use and are
    // transient, so serialization skips them and they are rebuilt on the next call.
    private transient Cluster _fkCopyConfigSourceClusterId;
    private transient Cluster _fkCopyConfigTargetClusterId;

    private CopyConfig(Name alias, Table<CopyConfigRecord> aliased) {
        this(alias, aliased, null);
    }

    private CopyConfig(Name alias, Table<CopyConfigRecord> aliased, Field<?>[] parameters) {
        // The schema is left null here and is resolved by getSchema, which returns adbm only for
        // unaliased instances.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.copy_config</code> table reference
     */
    public CopyConfig(String alias) {
        // The alias wraps COPY_CONFIG, so new CopyConfig("cc") refers to copy_config under the
        // alias cc with a fresh, empty join-path cache.
        this(DSL.name(alias), COPY_CONFIG);
    }

    /**
     * Create an aliased <code>adbm.copy_config</code> table reference
     */
    public CopyConfig(Name alias) {
        this(alias, COPY_CONFIG);
    }

    /**
     * Create a <code>adbm.copy_config</code> table reference
     */
    public CopyConfig() {
        this(DSL.name("copy_config"), null);
    }

    public <O extends org.jooq.Record> CopyConfig(Table<O> child, ForeignKey<O, CopyConfigRecord> key) {
        super(child, key, COPY_CONFIG);
    }

    @Override
    public Schema getSchema() {
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<CopyConfigRecord, Integer> getIdentity() {
        // Narrows the identity to Integer to match ID, the only column declared with
        // identity(true).
        return (Identity<CopyConfigRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<CopyConfigRecord> getPrimaryKey() {
        return Keys.PK_COPY_CONFIG_ID;
    }

    @Override
    public List<UniqueKey<CopyConfigRecord>> getUniqueKeys() {
        return Arrays.asList(Keys.COPY_CONFIG_SOURCE_TARGET_CLUSTER_ID_UNIQUE_CONSTRAINT);
    }

    @Override
    public List<ForeignKey<CopyConfigRecord, ?>> getReferences() {
        // Both keys lead to the cluster table, listed source first and then target. The two
        // accessors below give each key its own join path.
        return Arrays.asList(Keys.COPY_CONFIG__FK_COPY_CONFIG_SOURCE_CLUSTER_ID, Keys.COPY_CONFIG__FK_COPY_CONFIG_TARGET_CLUSTER_ID);
    }

    /**
     * Get the implicit join path to the <code>adbm.cluster</code> table, via the
     * <code>fk_copy_config_source_cluster_id</code> key.
     */
    public Cluster fkCopyConfigSourceClusterId() {
        // The path starts from this instance, so an aliased CopyConfig builds its own Cluster
        // path. Later calls on the same instance return the cached object.
        if (_fkCopyConfigSourceClusterId == null) {
            _fkCopyConfigSourceClusterId = new Cluster(this, Keys.COPY_CONFIG__FK_COPY_CONFIG_SOURCE_CLUSTER_ID);
        }
        return _fkCopyConfigSourceClusterId;
    }

    /**
     * Get the implicit join path to the <code>adbm.cluster</code> table, via the
     * <code>fk_copy_config_target_cluster_id</code> key.
     */
    public Cluster fkCopyConfigTargetClusterId() {
        if (_fkCopyConfigTargetClusterId == null) {
            // Kept separate from the source path so that both clusters can appear in one query as
            // distinct joins.
            _fkCopyConfigTargetClusterId = new Cluster(this, Keys.COPY_CONFIG__FK_COPY_CONFIG_TARGET_CLUSTER_ID);
        }
        return _fkCopyConfigTargetClusterId;
    }

    @Override
    public CopyConfig as(String alias) {
        return new CopyConfig(DSL.name(alias), this);
    }

    @Override
    public CopyConfig as(Name alias) {
        return new CopyConfig(alias, this);
    }

    @Override
    public CopyConfig as(Table<?> alias) {
        // Only the qualified name of the given table is taken as the alias.
        return new CopyConfig(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public CopyConfig rename(String name) {
        // Passing null as the aliased table gives a standalone table under the new name, still in
        // the adbm schema.
        return new CopyConfig(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public CopyConfig rename(Name name) {
        return new CopyConfig(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public CopyConfig rename(Table<?> name) {
        return new CopyConfig(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row7 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row7<Integer, Integer, Integer, Integer, String, Boolean, String[]> fieldsRow() {
        // The Row7 types follow declaration order: id, current stream id, source cluster id,
        // target cluster id, username, auto-start flag, backup types. The first four are all
        // Integer, so reordering those declarations would still compile but would shift values
        // between them.
        return (Row7) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function7<? super Integer, ? super Integer, ? super Integer, ? super Integer, ? super String, ? super Boolean, ? super String[], ? extends U> from) {
        // The lambda receives the seven columns by position, for example (id, streamId, source,
        // target, user, auto, types) -> .... streamId may be null, since current_stream_id is the
        // only column not declared non-null.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function7<? super Integer, ? super Integer, ? super Integer, ? super Integer, ? super String, ? super Boolean, ? super String[], ? extends U> from) {
        // Same positional mapping as above, with toType naming the class jOOQ converts to.
        return convertFrom(toType, Records.mapping(from));
    }
}
