/*
 * Describes the adbm.cluster_action_request_parameters table to jOOQ with typed access to its six
 * columns. Four columns are non-null, while request_to and status_reply_map may be null, so rows
 * read through fieldsRow or mapping can carry null in the fifth and sixth positions. The
 * endpoint_type column is stored as VARCHAR but surfaces as the EndpointType enum through
 * asEnumDataType. A shared instance serves plain use, and aliases and renames are new instances
 * with their own column fields.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.EndpointType;
import io.arenadata.adbm.db.model.tables.records.ClusterActionRequestParametersRecord;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function6;
import org.jooq.JSONB;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row6;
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
 * Column fields are instance members created per instance, so a query must take each field from
 * the same instance, alias or not, that it names in FROM.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ClusterActionRequestParameters extends TableImpl<ClusterActionRequestParametersRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of
     * <code>adbm.cluster_action_request_parameters</code>
     */
    public static final ClusterActionRequestParameters CLUSTER_ACTION_REQUEST_PARAMETERS = new ClusterActionRequestParameters();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ClusterActionRequestParametersRecord> getRecordType() {
        return ClusterActionRequestParametersRecord.class;
    }

    /**
     * The column <code>adbm.cluster_action_request_parameters.cluster_id</code>.
     */
    public final TableField<ClusterActionRequestParametersRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_action_request_parameters.route_id</code>.
     */
    public final TableField<ClusterActionRequestParametersRecord, UUID> ROUTE_ID = createField(DSL.name("route_id"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_action_request_parameters.action_id</code>.
     */
    public final TableField<ClusterActionRequestParametersRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_action_request_parameters.endpoint_type</code>.
     */
    public final TableField<ClusterActionRequestParametersRecord, EndpointType> ENDPOINT_TYPE = createField(DSL.name("endpoint_type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.EndpointType.class), this, "");

    /**
     * The column <code>adbm.cluster_action_request_parameters.request_to</code>.
     */
    public final TableField<ClusterActionRequestParametersRecord, String> REQUEST_TO = createField(DSL.name("request_to"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>adbm.cluster_action_request_parameters.status_reply_map</code>.
     */
    public final TableField<ClusterActionRequestParametersRecord, JSONB> STATUS_REPLY_MAP = createField(DSL.name("status_reply_map"), SQLDataType.JSONB, this, "");

    private ClusterActionRequestParameters(Name alias, Table<ClusterActionRequestParametersRecord> aliased) {
        this(alias, aliased, null);
    }

    // The schema argument stays null here because getSchema reports it; a null aliased argument
    // makes a base table, a non-null one an alias.
    private ClusterActionRequestParameters(Name alias, Table<ClusterActionRequestParametersRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.cluster_action_request_parameters</code>
     * table reference
     */
    public ClusterActionRequestParameters(String alias) {
        // Targets the shared instance, so new ClusterActionRequestParameters("p") means the base
        // table aliased to p.
        this(DSL.name(alias), CLUSTER_ACTION_REQUEST_PARAMETERS);
    }

    /**
     * Create an aliased <code>adbm.cluster_action_request_parameters</code>
     * table reference
     */
    public ClusterActionRequestParameters(Name alias) {
        this(alias, CLUSTER_ACTION_REQUEST_PARAMETERS);
    }

    /**
     * Create a <code>adbm.cluster_action_request_parameters</code> table
     * reference
     */
    public ClusterActionRequestParameters() {
        // With a null aliased target this is the unaliased base table, which getSchema qualifies
        // with Adbm.ADBM.
        this(DSL.name("cluster_action_request_parameters"), null);
    }

    // Builds an implicit join path that reaches this table from a referencing child table along
    // the given foreign key.
    public <O extends org.jooq.Record> ClusterActionRequestParameters(Table<O> child, ForeignKey<O, ClusterActionRequestParametersRecord> key) {
        super(child, key, CLUSTER_ACTION_REQUEST_PARAMETERS);
    }

    @Override
    public Schema getSchema() {
        // Aliased references return no schema so their SQL uses the alias alone, e.g. p.route_id
        // rather than a schema-qualified column.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public List<UniqueKey<ClusterActionRequestParametersRecord>> getUniqueKeys() {
        // Reports one unique key from Keys; no primary key or foreign keys are declared on this
        // class.
        return Arrays.asList(Keys.PK_ADBM_CLUSTER_ACTION_REQUEST_PARAMETERS_ID);
    }

    @Override
    public ClusterActionRequestParameters as(String alias) {
        // Aliases this instance itself, so calling as() on an alias nests aliases rather than
        // resetting to the base table.
        return new ClusterActionRequestParameters(DSL.name(alias), this);
    }

    @Override
    public ClusterActionRequestParameters as(Name alias) {
        return new ClusterActionRequestParameters(alias, this);
    }

    @Override
    public ClusterActionRequestParameters as(Table<?> alias) {
        return new ClusterActionRequestParameters(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterActionRequestParameters rename(String name) {
        // Passing no aliased target makes the renamed table a base table under the new name, still
        // qualified by Adbm.ADBM.
        return new ClusterActionRequestParameters(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterActionRequestParameters rename(Name name) {
        return new ClusterActionRequestParameters(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterActionRequestParameters rename(Table<?> name) {
        return new ClusterActionRequestParameters(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row6 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row6<Integer, UUID, UUID, EndpointType, String, JSONB> fieldsRow() {
        // Valid only while the six fields stay declared in the order cluster_id, route_id,
        // action_id, endpoint_type, request_to, status_reply_map; the Row6 and Function6 type
        // lists must change with them.
        return (Row6) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(
        Function6<? super Integer, ? super UUID, ? super UUID, ? super EndpointType, ? super String, ? super JSONB, ? extends U> from
    ) {
        // Arguments arrive in column order; route_id and action_id are both UUID, so swapping them
        // in a lambda such as (c, r, a, t, to, map) compiles but exchanges the two values.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(
        Class<U> toType,
        Function6<? super Integer, ? super UUID, ? super UUID, ? super EndpointType, ? super String, ? super JSONB, ? extends U> from
    ) {
        // Same spreading as above, with toType passed to convertFrom as the result class of the
        // converted field.
        return convertFrom(toType, Records.mapping(from));
    }
}
