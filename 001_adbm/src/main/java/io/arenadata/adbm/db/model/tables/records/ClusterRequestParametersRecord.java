/*
 * Holds one row of cluster_request_parameters as a jOOQ record with six positional slots: cluster
 * id, route UUID, action type, endpoint type, request target and a JSONB status-to-reply map. Each
 * named accessor reads or writes its slot by index through the inherited get and set. The Record6
 * methods (fieldN, valueN, componentN, values) only forward to those accessors, so at every
 * position the slot index, the column constant and the Java type must agree. The class extends
 * TableRecordImpl, not UpdatableRecordImpl, so it has no primary key and cannot be updated or
 * deleted by key through the record itself.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.EndpointType;
import io.arenadata.adbm.db.model.tables.ClusterRequestParameters;

import java.util.UUID;

import org.jooq.Field;
import org.jooq.JSONB;
import org.jooq.Record6;
import org.jooq.Row6;
import org.jooq.impl.TableRecordImpl;

/**
 * Row of <code>adbm.cluster_request_parameters</code>: reply routing of a cluster request.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ClusterRequestParametersRecord extends TableRecordImpl<ClusterRequestParametersRecord> implements Record6<Integer, UUID, String, EndpointType, String, JSONB> {

    // jOOQ records are Serializable, and a fixed value keeps the serial form stable while the
    // field layout stays the same.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>adbm.cluster_request_parameters.cluster_id</code>.
     */
    public void setClusterId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>adbm.cluster_request_parameters.cluster_id</code>.
     */
    public Integer getClusterId() {
        // Slot indexes follow column order, from 0 for cluster_id to 5 for status_reply_map, and
        // each getter casts the stored Object back to its column's Java type.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>adbm.cluster_request_parameters.route_id</code>.
     */
    public void setRouteId(UUID value) {
        set(1, value);
    }

    /**
     * Getter for <code>adbm.cluster_request_parameters.route_id</code>.
     */
    public UUID getRouteId() {
        return (UUID) get(1);
    }

    /**
     * Setter for <code>adbm.cluster_request_parameters.action_type</code>.
     */
    public void setActionType(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>adbm.cluster_request_parameters.action_type</code>.
     */
    public String getActionType() {
        return (String) get(2);
    }

    /**
     * Setter for <code>adbm.cluster_request_parameters.endpoint_type</code>.
     */
    public void setEndpointType(EndpointType value) {
        set(3, value);
    }

    /**
     * Getter for <code>adbm.cluster_request_parameters.endpoint_type</code>.
     */
    public EndpointType getEndpointType() {
        return (EndpointType) get(3);
    }

    /**
     * Setter for <code>adbm.cluster_request_parameters.request_to</code>.
     */
    public void setRequestTo(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>adbm.cluster_request_parameters.request_to</code>.
     */
    public String getRequestTo() {
        return (String) get(4);
    }

    /**
     * Setter for <code>adbm.cluster_request_parameters.status_reply_map</code>.
     */
    public void setStatusReplyMap(JSONB value) {
        set(5, value);
    }

    /**
     * Getter for <code>adbm.cluster_request_parameters.status_reply_map</code>.
     */
    public JSONB getStatusReplyMap() {
        // The value is returned as the raw JSONB wrapper, and nothing here parses its JSON text
        // into a map, so the caller must do that.
        return (JSONB) get(5);
    }

    // -------------------------------------------------------------------------
    // Record6 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row6<Integer, UUID, String, EndpointType, String, JSONB> fieldsRow() {
        // The base class returns an untyped row, and the cast to Row6 relies on the table having
        // exactly these six fields in this order.
        return (Row6) super.fieldsRow();
    }

    @Override
    public Row6<Integer, UUID, String, EndpointType, String, JSONB> valuesRow() {
        // This is the same cast as in fieldsRow, but the row carries this record's current values
        // rather than the column definitions.
        return (Row6) super.valuesRow();
    }

    @Override
    public Field<Integer> field1() {
        // Each fieldN returns the table's column constant for slot N-1, which lets typed queries
        // refer to a column by its position.
        return ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS.CLUSTER_ID;
    }

    @Override
    public Field<UUID> field2() {
        return ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS.ROUTE_ID;
    }

    @Override
    public Field<String> field3() {
        return ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS.ACTION_TYPE;
    }

    @Override
    public Field<EndpointType> field4() {
        return ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS.ENDPOINT_TYPE;
    }

    @Override
    public Field<String> field5() {
        return ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS.REQUEST_TO;
    }

    @Override
    public Field<JSONB> field6() {
        return ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS.STATUS_REPLY_MAP;
    }

    @Override
    public Integer component1() {
        // The componentN and valueN readers both delegate to the named getters, so a change to a
        // getter reaches all three read paths.
        return getClusterId();
    }

    @Override
    public UUID component2() {
        return getRouteId();
    }

    @Override
    public String component3() {
        return getActionType();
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
    public String value3() {
        return getActionType();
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
    public ClusterRequestParametersRecord value1(Integer value) {
        // Each valueN writer goes through the named setter and returns this, so several calls can
        // be chained on one record.
        setClusterId(value);
        return this;
    }

    @Override
    public ClusterRequestParametersRecord value2(UUID value) {
        setRouteId(value);
        return this;
    }

    @Override
    public ClusterRequestParametersRecord value3(String value) {
        setActionType(value);
        return this;
    }

    @Override
    public ClusterRequestParametersRecord value4(EndpointType value) {
        setEndpointType(value);
        return this;
    }

    @Override
    public ClusterRequestParametersRecord value5(String value) {
        setRequestTo(value);
        return this;
    }

    @Override
    public ClusterRequestParametersRecord value6(JSONB value) {
        setStatusReplyMap(value);
        return this;
    }

    @Override
    public ClusterRequestParametersRecord values(Integer value1, UUID value2, String value3, EndpointType value4, String value5, JSONB value6) {
        // All six slots are assigned in column order. Nulls are stored as given, so every field is
        // overwritten, not only the non-null ones.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ClusterRequestParametersRecord
     */
    public ClusterRequestParametersRecord() {
        // The record starts detached with every slot null, and it must be attached to a
        // configuration before it can be inserted through the record itself.
        super(ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS);
    }

    /**
     * Create a detached, initialised ClusterRequestParametersRecord
     */
    public ClusterRequestParametersRecord(Integer clusterId, UUID routeId, String actionType, EndpointType endpointType, String requestTo, JSONB statusReplyMap) {
        super(ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS);

        // Going through the named setters ties the argument order to slot order 0 to 5, so the
        // parameters must stay in column order.
        setClusterId(clusterId);
        setRouteId(routeId);
        setActionType(actionType);
        setEndpointType(endpointType);
        setRequestTo(requestTo);
        setStatusReplyMap(statusReplyMap);
        // After the setters have run, the changed flags are adjusted according to which of the
        // given values are null. Those flags decide which columns a later insert writes.
        resetChangedOnNotNull();
    }
}
