/*
 * Holds one row of the cluster action request parameters table as a typed jOOQ record whose six
 * columns sit in slots 0 to 5: cluster id, route id, action id, endpoint type, request target and
 * a JSONB status reply map. Each named setter and getter reads or writes exactly one slot. The
 * Record6 methods (fieldN, valueN, componentN, values) all delegate to those named accessors, so
 * each column's slot index is written only in its accessor pair. The class extends TableRecordImpl
 * rather than UpdatableRecordImpl, so it exposes no key() and gets no key-based update, delete or
 * refresh.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.EndpointType;
import io.arenadata.adbm.db.model.tables.ClusterActionRequestParameters;

import java.util.UUID;

import org.jooq.Field;
import org.jooq.JSONB;
import org.jooq.Record6;
import org.jooq.Row6;
import org.jooq.impl.TableRecordImpl;

public class ClusterActionRequestParametersRecord extends TableRecordImpl<ClusterActionRequestParametersRecord> implements Record6<Integer, UUID, UUID, EndpointType, String, JSONB> {

    private static final long serialVersionUID = 1L;

    /**
     * Writing through set(0, ...) also marks slot 0 as changed, which is how jOOQ decides which
     * columns a later insert writes.
     */
    public void setClusterId(Integer value) {
        set(0, value);
    }

    public Integer getClusterId() {
        // The cast is unchecked; it holds only because slot 0 is bound to the Integer column
        // returned by field1.
        return (Integer) get(0);
    }

    public void setRouteId(UUID value) {
        set(1, value);
    }

    public UUID getRouteId() {
        return (UUID) get(1);
    }

    public void setActionId(UUID value) {
        set(2, value);
    }

    public UUID getActionId() {
        return (UUID) get(2);
    }

    public void setEndpointType(EndpointType value) {
        set(3, value);
    }

    public EndpointType getEndpointType() {
        return (EndpointType) get(3);
    }

    public void setRequestTo(String value) {
        set(4, value);
    }

    public String getRequestTo() {
        return (String) get(4);
    }

    /**
     * Takes jOOQ's JSONB wrapper, which carries the JSON as text; nothing here checks the shape of
     * the map.
     */
    public void setStatusReplyMap(JSONB value) {
        set(5, value);
    }

    public JSONB getStatusReplyMap() {
        return (JSONB) get(5);
    }

    @Override
    public Row6<Integer, UUID, UUID, EndpointType, String, JSONB> fieldsRow() {
        // Narrows the untyped row from the superclass to Row6; this stays valid only while the
        // table declares exactly these six column types in this order.
        return (Row6<Integer, UUID, UUID, EndpointType, String, JSONB>) super.fieldsRow();
    }

    @Override
    public Row6<Integer, UUID, UUID, EndpointType, String, JSONB> valuesRow() {
        return (Row6<Integer, UUID, UUID, EndpointType, String, JSONB>) super.valuesRow();
    }

    /**
     * The fieldN methods return the table's column objects, not values, and their numbering is one
     * above the slot index, e.g. field4 and slot 3 both denote the endpoint type.
     */
    public Field<Integer> field1() {
        return ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS.CLUSTER_ID;
    }

    public Field<UUID> field2() {
        return ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS.ROUTE_ID;
    }

    public Field<UUID> field3() {
        return ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS.ACTION_ID;
    }

    public Field<EndpointType> field4() {
        return ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS.ENDPOINT_TYPE;
    }

    public Field<String> field5() {
        return ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS.REQUEST_TO;
    }

    public Field<JSONB> field6() {
        return ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS.STATUS_REPLY_MAP;
    }

    @Override
    public Integer component1() {
        // componentN and valueN read through the named getters, so a column that was never set
        // comes back as null.
        return getClusterId();
    }

    @Override
    public UUID component2() {
        return getRouteId();
    }

    @Override
    public UUID component3() {
        return getActionId();
    }

    @Override
    public EndpointType component4() {
        return getEndpointType();
    }

    @Override
    public String component5() {
        return getRequestTo();
    }

    @Override
    public JSONB component6() {
        return getStatusReplyMap();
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
    public UUID value3() {
        return getActionId();
    }

    @Override
    public EndpointType value4() {
        return getEndpointType();
    }

    @Override
    public String value5() {
        return getRequestTo();
    }

    @Override
    public JSONB value6() {
        return getStatusReplyMap();
    }

    @Override
    public ClusterActionRequestParametersRecord value1(Integer value) {
        // The single-argument valueN methods return this so calls can be chained, which is how
        // values() below is built.
        setClusterId(value);
        return this;
    }

    @Override
    public ClusterActionRequestParametersRecord value2(UUID value) {
        setRouteId(value);
        return this;
    }

    @Override
    public ClusterActionRequestParametersRecord value3(UUID value) {
        setActionId(value);
        return this;
    }

    @Override
    public ClusterActionRequestParametersRecord value4(EndpointType value) {
        setEndpointType(value);
        return this;
    }

    @Override
    public ClusterActionRequestParametersRecord value5(String value) {
        setRequestTo(value);
        return this;
    }

    @Override
    public ClusterActionRequestParametersRecord value6(JSONB value) {
        setStatusReplyMap(value);
        return this;
    }

    @Override
    public ClusterActionRequestParametersRecord values(Integer value1, UUID value2, UUID value3, EndpointType value4, String value5, JSONB value6) {
        // Assigns all six columns in slot order; unlike the full constructor it never calls
        // resetChangedOnNotNull, so the changed flags stay as the six setters leave them.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        return this;
    }

    public ClusterActionRequestParametersRecord() {
        // Binds an empty record to the table; every slot starts null until filled by setters or by
        // a fetch.
        super(ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS);
    }

    public ClusterActionRequestParametersRecord(Integer clusterId, UUID routeId, UUID actionId, EndpointType endpointType, String requestTo, JSONB statusReplyMap) {
        super(ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS);

        setClusterId(clusterId);
        setRouteId(routeId);
        setActionId(actionId);
        setEndpointType(endpointType);
        setRequestTo(requestTo);
        setStatusReplyMap(statusReplyMap);
        // The setters above raise a changed flag on every column; this call then revises those
        // flags according to which arguments were null, which decides the columns a later insert
        // writes.
        resetChangedOnNotNull();
    }
}
