/*
 * Describes the adbm.cluster_action_context table to jOOQ so queries can select, insert and map
 * its three non-null columns with typed access. One shared instance serves plain use, and each
 * alias or rename builds a new instance whose column fields are created again and bound to it. The
 * declared column order fixes the Row3 shape that fieldsRow returns and that both mapping methods
 * expect.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.ClusterActionContextRecord;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function3;
import org.jooq.JSONB;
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
public class ClusterActionContext extends TableImpl<ClusterActionContextRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.cluster_action_context</code>
     */
    public static final ClusterActionContext CLUSTER_ACTION_CONTEXT = new ClusterActionContext();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ClusterActionContextRecord> getRecordType() {
        return ClusterActionContextRecord.class;
    }

    /**
     * The column <code>adbm.cluster_action_context.cluster_id</code>.
     */
    public final TableField<ClusterActionContextRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_action_context.route_id</code>.
     */
    public final TableField<ClusterActionContextRecord, UUID> ROUTE_ID = createField(DSL.name("route_id"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>adbm.cluster_action_context.exchange_data</code>.
     */
    public final TableField<ClusterActionContextRecord, JSONB> EXCHANGE_DATA = createField(DSL.name("exchange_data"), SQLDataType.JSONB.nullable(false), this, "");

    private ClusterActionContext(Name alias, Table<ClusterActionContextRecord> aliased) {
        this(alias, aliased, null);
    }

    // The schema argument is left null because getSchema supplies it; a non-null aliased argument
    // is what marks the instance as an alias.
    private ClusterActionContext(Name alias, Table<ClusterActionContextRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.cluster_action_context</code> table reference
     */
    public ClusterActionContext(String alias) {
        // The alias targets the shared instance, so new ClusterActionContext("c") renders as the
        // base table aliased to c, whatever instance the caller holds.
        this(DSL.name(alias), CLUSTER_ACTION_CONTEXT);
    }

    /**
     * Create an aliased <code>adbm.cluster_action_context</code> table reference
     */
    public ClusterActionContext(Name alias) {
        this(alias, CLUSTER_ACTION_CONTEXT);
    }

    /**
     * Create a <code>adbm.cluster_action_context</code> table reference
     */
    public ClusterActionContext() {
        this(DSL.name("cluster_action_context"), null);
    }

    // Builds an implicit join path that reaches this table from a referencing child table along
    // the given foreign key.
    public <O extends org.jooq.Record> ClusterActionContext(Table<O> child, ForeignKey<O, ClusterActionContextRecord> key) {
        super(child, key, CLUSTER_ACTION_CONTEXT);
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so its columns render qualified by the alias
        // alone; base and renamed tables report Adbm.ADBM.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public List<UniqueKey<ClusterActionContextRecord>> getUniqueKeys() {
        // Exactly one unique key is reported; this class overrides neither getPrimaryKey nor
        // getReferences.
        return Arrays.asList(Keys.PK_ADBM_CLUSTER_ACTION_CONTEXT_ID);
    }

    @Override
    public ClusterActionContext as(String alias) {
        // Aliases the current instance, so aliasing an alias wraps that alias instead of going
        // back to the base table.
        return new ClusterActionContext(DSL.name(alias), this);
    }

    @Override
    public ClusterActionContext as(Name alias) {
        return new ClusterActionContext(alias, this);
    }

    @Override
    public ClusterActionContext as(Table<?> alias) {
        return new ClusterActionContext(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterActionContext rename(String name) {
        // No aliased target is passed, so a renamed table is a base table under the new name and
        // still gets Adbm.ADBM from getSchema.
        return new ClusterActionContext(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterActionContext rename(Name name) {
        return new ClusterActionContext(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ClusterActionContext rename(Table<?> name) {
        return new ClusterActionContext(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row3 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row3<Integer, UUID, JSONB> fieldsRow() {
        // The cast holds only while exactly three fields are declared in the order cluster_id,
        // route_id, exchange_data; a change there must also change this Row3 type and both
        // Function3 signatures.
        return (Row3) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function3<? super Integer, ? super UUID, ? super JSONB, ? extends U> from) {
        // Records.mapping spreads each row into the function's arguments in column order, e.g.
        // (id, route, data) -> new Ctx(id, route, data), and convertFrom applies that to each
        // fetched row.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function3<? super Integer, ? super UUID, ? super JSONB, ? extends U> from) {
        return convertFrom(toType, Records.mapping(from));
    }
}
