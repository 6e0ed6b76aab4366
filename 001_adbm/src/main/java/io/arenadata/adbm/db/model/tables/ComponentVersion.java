/*
 * Describes the adbm.component_version table to jOOQ so queries can use its five non-null columns
 * with Java types. The cluster type and component name are VARCHAR columns that are read and
 * written as the ClusterType and ComponentName enums. The major version is an integer, and the min
 * and max versions are strings of up to 64 characters. The static COMPONENT_VERSION instance is
 * the plain table: as() builds aliased copies that point back at the instance they alias, and
 * rename() builds unaliased copies under a new name. Each instance creates its own TableField
 * objects, so columns taken from an alias render with that alias.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.ComponentName;
import io.arenadata.adbm.db.model.tables.records.ComponentVersionRecord;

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
 * The this-escape suppression covers the column initializers, which pass the half-built table to
 * createField before the constructor has finished.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class ComponentVersion extends TableImpl<ComponentVersionRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of
     * <code>adbm.component_version</code>
     */
    public static final ComponentVersion COMPONENT_VERSION = new ComponentVersion();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ComponentVersionRecord> getRecordType() {
        return ComponentVersionRecord.class;
    }

    /**
     * The column <code>adbm.component_version.cluster_type</code>.
     */
    public final TableField<ComponentVersionRecord, ClusterType> CLUSTER_TYPE = createField(DSL.name("cluster_type"),
            SQLDataType.VARCHAR.nullable(false).asEnumDataType(ClusterType.class), this, "");

    /**
     * The column <code>adbm.component_version.major_version</code>.
     */
    public final TableField<ComponentVersionRecord, Integer> MAJOR_VERSION = createField(DSL.name("major_version"),
            SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.component_version.component_name</code>.
     */
    public final TableField<ComponentVersionRecord, ComponentName> COMPONENT_NAME = createField(DSL.name("component_name"),
            SQLDataType.VARCHAR.nullable(false).asEnumDataType(ComponentName.class), this, "");

    /**
     * The column <code>adbm.component_version.component_min_ver</code>.
     */
    public final TableField<ComponentVersionRecord, String> COMPONENT_MIN_VER = createField(DSL.name("component_min_ver"),
            SQLDataType.VARCHAR(64).nullable(false), this, "");

    /**
     * The column <code>adbm.component_version.component_max_ver</code>.
     */
    public final TableField<ComponentVersionRecord, String> COMPONENT_MAX_VER = createField(DSL.name("component_max_ver"),
            SQLDataType.VARCHAR(64).nullable(false), this, "");

    private ComponentVersion(Name alias, Table<ComponentVersionRecord> aliased) {
        this(alias, aliased, null);
    }

    private ComponentVersion(Name alias, Table<ComponentVersionRecord> aliased, Field<?>[] parameters) {
        // The schema argument is null because getSchema supplies the schema, which lets aliased
        // and plain instances differ. Every caller in this class passes null for parameters.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.component_version</code> table reference
     */
    public ComponentVersion(String alias) {
        // Uses COMPONENT_VERSION as the aliased table, so new ComponentVersion("cv") refers to
        // component_version under the alias cv.
        this(DSL.name(alias), COMPONENT_VERSION);
    }

    /**
     * Create an aliased <code>adbm.component_version</code> table reference
     */
    public ComponentVersion(Name alias) {
        this(alias, COMPONENT_VERSION);
    }

    /**
     * Create a <code>adbm.component_version</code> table reference
     */
    public ComponentVersion() {
        // No aliased table is given, so aliased() is false and getSchema qualifies the name with
        // the adbm schema.
        this(DSL.name("component_version"), null);
    }

    // Makes this table the far end of an implicit join from child along key, the same pattern
    // CopyConfig and JobHistory use to reach Cluster.
    public <O extends org.jooq.Record> ComponentVersion(Table<O> child, ForeignKey<O, ComponentVersionRecord> key) {
        super(child, key, COMPONENT_VERSION);
    }

    @Override
    public Schema getSchema() {
        // An aliased instance reports no schema, so its columns are qualified by the alias alone.
        // The plain or renamed table reports adbm.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public UniqueKey<ComponentVersionRecord> getPrimaryKey() {
        return Keys.PK_ADBM_COMPONENT_VERSION;
    }

    @Override
    public ComponentVersion as(String alias) {
        return new ComponentVersion(DSL.name(alias), this);
    }

    @Override
    public ComponentVersion as(Name alias) {
        return new ComponentVersion(alias, this);
    }

    @Override
    public ComponentVersion as(Table<?> alias) {
        // Only the qualified name of the given table is used; its columns and record type play no
        // part.
        return new ComponentVersion(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ComponentVersion rename(String name) {
        // Passing null as the aliased table makes the result a standalone table under the new
        // name. It stays in the adbm schema because aliased() is false.
        return new ComponentVersion(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ComponentVersion rename(Name name) {
        return new ComponentVersion(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ComponentVersion rename(Table<?> name) {
        return new ComponentVersion(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row5 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row5<ClusterType, Integer, ComponentName, String, String> fieldsRow() {
        // The cast holds only while the five columns stay declared in this order: cluster type,
        // major version, component name, min version, max version. fieldsRow lists the columns in
        // the order they were created.
        return (Row5) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function5<? super ClusterType, ? super Integer, ? super ComponentName, ? super String, ? super String, ? extends U> from) {
        // Records.mapping spreads each row into the Function5 arguments in fieldsRow order, so a
        // lambda (type, major, name, min, max) -> ... receives the columns by position. Swapping
        // the two VARCHAR(64) declarations would still compile but would swap min and max.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function5<? super ClusterType, ? super Integer, ? super ComponentName, ? super String, ? super String, ? extends U> from) {
        // Same positional mapping as above, with toType naming the result class for jOOQ's
        // conversion.
        return convertFrom(toType, Records.mapping(from));
    }
}
