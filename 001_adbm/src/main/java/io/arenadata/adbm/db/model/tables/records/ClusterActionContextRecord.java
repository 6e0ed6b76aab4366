/*
 * Holds one row of the cluster_action_context table: an Integer cluster_id, a UUID route_id and a
 * JSONB exchange_data value at indexes 0 to 2. It extends TableRecordImpl rather than
 * UpdatableRecordImpl and defines no key(), so the record has no primary key through which it
 * could update, refresh or delete its own row; such changes need explicit queries on the table.
 * Named setters and getters own the index mapping, and the Record3 accessors and values delegate
 * to them.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.ClusterActionContext;

import java.util.UUID;

import org.jooq.Field;
import org.jooq.JSONB;
import org.jooq.Record3;
import org.jooq.Row3;
import org.jooq.impl.TableRecordImpl;

/**
 * The Record3 type arguments must list the column types in the same order as the setter indexes
 * and the fields of ClusterActionContext.CLUSTER_ACTION_CONTEXT, or the getter casts fail.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ClusterActionContextRecord extends TableRecordImpl<ClusterActionContextRecord> implements Record3<Integer, UUID, JSONB> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>cluster_action_context.cluster_id</code>.
     */
    public void setClusterId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>cluster_action_context.cluster_id</code>.
     */
    public Integer getClusterId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>cluster_action_context.route_id</code>.
     */
    public void setRouteId(UUID value) {
        set(1, value);
    }

    /**
     * Getter for <code>cluster_action_context.route_id</code>.
     */
    public UUID getRouteId() {
        return (UUID) get(1);
    }

    /**
     * Setter for <code>cluster_action_context.exchange_data</code>.
     */
    public void setExchangeData(JSONB value) {
        set(2, value);
    }

    /**
     * Getter for <code>cluster_action_context.exchange_data</code>.
     */
    public JSONB getExchangeData() {
        // Returns the JSONB wrapper unparsed; its data() method gives the JSON text.
        return (JSONB) get(2);
    }

    // -------------------------------------------------------------------------
    // Record3 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row3<Integer, UUID, JSONB> fieldsRow() {
        // Returns the three column definitions in index order as a Row3; valid only while the
        // table has exactly three fields.
        return (Row3) super.fieldsRow();
    }

    @Override
    public Row3<Integer, UUID, JSONB> valuesRow() {
        return (Row3) super.valuesRow();
    }

    // fieldN is the column at position N, one above the setter index; for example, field3 is
    // EXCHANGE_DATA, written at index 2.
    public Field<Integer> field1() {
        return ClusterActionContext.CLUSTER_ACTION_CONTEXT.CLUSTER_ID;
    }

    public Field<UUID> field2() {
        return ClusterActionContext.CLUSTER_ACTION_CONTEXT.ROUTE_ID;
    }

    public Field<JSONB> field3() {
        return ClusterActionContext.CLUSTER_ACTION_CONTEXT.EXCHANGE_DATA;
    }

    // componentN and the no-argument valueN both delegate to the named getter for position N.
    @Override
    public Integer component1() {
        return getClusterId();
    }

    @Override
    public UUID component2() {
        return getRouteId();
    }

    @Override
    public JSONB component3() {
        return getExchangeData();
    }

    @Override
    public Integer value1() {
        return getClusterId();
    }

    @Override
    public UUID value2() {
        return getRouteId();
    }

    @Override
    public JSONB value3() {
        return getExchangeData();
    }

    // Each one-argument valueN writes through its setter and returns this for chaining.
    @Override
    public ClusterActionContextRecord value1(Integer value) {
        setClusterId(value);
        return this;
    }

    @Override
    public ClusterActionContextRecord value2(UUID value) {
        setRouteId(value);
        return this;
    }

    @Override
    public ClusterActionContextRecord value3(JSONB value) {
        setExchangeData(value);
        return this;
    }

    // Writes all three positions in order, nulls included.
    @Override
    public ClusterActionContextRecord values(Integer value1, UUID value2, JSONB value3) {
        value1(value1);
        value2(value2);
        value3(value3);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ClusterActionContextRecord
     */
    public ClusterActionContextRecord() {
        // Empty record bound to the table, with all values null and no configuration attached.
        super(ClusterActionContext.CLUSTER_ACTION_CONTEXT);
    }

    /**
     * Create a detached, initialised ClusterActionContextRecord
     */
    public ClusterActionContextRecord(Integer clusterId, UUID routeId, JSONB exchangeData) {
        super(ClusterActionContext.CLUSTER_ACTION_CONTEXT);

        setClusterId(clusterId);
        setRouteId(routeId);
        setExchangeData(exchangeData);
        // Clears the changed mark on null values in non-nullable columns, so an insert leaves them
        // to database defaults rather than sending null.
        resetChangedOnNotNull();
    }
}
