/*
 * Holds one row of the AGENT_RESPONSE table in five positional slots, 0 to 4. It extends
 * TableRecordImpl rather than an updatable record and declares no key. It can therefore be
 * inserted, but it has no store, update, delete or refresh by key. Typed getters and setters wrap
 * get and set on each slot, and the Record5 methods expose the same slots by one-based position 1
 * to 5.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.ResponseType;
import io.arenadata.adbm.db.model.tables.AgentResponse;

import java.util.UUID;

import org.jooq.Field;
import org.jooq.JSONB;
import org.jooq.Record5;
import org.jooq.Row5;
import org.jooq.impl.TableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AgentResponseRecord extends TableRecordImpl<AgentResponseRecord> implements Record5<Integer, UUID, UUID, ResponseType, JSONB> {

    private static final long serialVersionUID = 1;

    // Writing through set marks slot 0 as changed, so an insert includes this column.
    public void setClusterId(Integer value) {
        set(0, value);
    }

    public Integer getClusterId() {
        return (Integer) get(0);
    }

    // Slots 1 and 2 both hold UUIDs; setActionId and setRequestId must not be mixed up, because
    // the compiler cannot tell them apart.
    public void setActionId(UUID value) {
        set(1, value);
    }

    public UUID getActionId() {
        return (UUID) get(1);
    }

    public void setRequestId(UUID value) {
        set(2, value);
    }

    public UUID getRequestId() {
        return (UUID) get(2);
    }

    // The response type is an enum that jOOQ maps to and from the database value, so only its
    // declared constants can be set.
    public void setResponseType(ResponseType value) {
        set(3, value);
    }

    public ResponseType getResponseType() {
        return (ResponseType) get(3);
    }

    // JSONB is jOOQ's wrapper around JSON text. The record holds it unparsed, so any structure in
    // the data is read elsewhere.
    public void setResponseData(JSONB value) {
        set(4, value);
    }

    public JSONB getResponseData() {
        return (JSONB) get(4);
    }

    // -------------------------------------------------------------------------
    // Record5 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row5<Integer, UUID, UUID, ResponseType, JSONB> fieldsRow() {
        // fieldsRow gives the five column references in slot order; valuesRow gives the current
        // values in that order.
        return (Row5) super.fieldsRow();
    }

    @Override
    public Row5<Integer, UUID, UUID, ResponseType, JSONB> valuesRow() {
        return (Row5) super.valuesRow();
    }

    // Positions are one-based: field1 is CLUSTER_ID in slot 0, and field5 is RESPONSE_DATA in slot
    // 4.
    public Field<Integer> field1() {
        return AgentResponse.AGENT_RESPONSE.CLUSTER_ID;
    }

    public Field<UUID> field2() {
        return AgentResponse.AGENT_RESPONSE.ACTION_ID;
    }

    public Field<UUID> field3() {
        return AgentResponse.AGENT_RESPONSE.REQUEST_ID;
    }

    public Field<ResponseType> field4() {
        return AgentResponse.AGENT_RESPONSE.RESPONSE_TYPE;
    }

    public Field<JSONB> field5() {
        return AgentResponse.AGENT_RESPONSE.RESPONSE_DATA;
    }

    // componentN and valueN read through the same getters, so they return identical values for
    // each position.
    @Override
    public Integer component1() {
        return getClusterId();
    }

    @Override
    public UUID component2() {
        return getActionId();
    }

    @Override
    public UUID component3() {
        return getRequestId();
    }

    @Override
    public ResponseType component4() {
        return getResponseType();
    }

    @Override
    public JSONB component5() {
        return getResponseData();
    }

    @Override
    public Integer value1() {
        return getClusterId();
    }

    @Override
    public UUID value2() {
        return getActionId();
    }

    @Override
    public UUID value3() {
        return getRequestId();
    }

    @Override
    public ResponseType value4() {
        return getResponseType();
    }

    @Override
    public JSONB value5() {
        return getResponseData();
    }

    // Each one-argument valueN writes through the setter and returns this, allowing chained calls.
    @Override
    public AgentResponseRecord value1(Integer value) {
        setClusterId(value);
        return this;
    }

    @Override
    public AgentResponseRecord value2(UUID value) {
        setActionId(value);
        return this;
    }

    @Override
    public AgentResponseRecord value3(UUID value) {
        setRequestId(value);
        return this;
    }

    @Override
    public AgentResponseRecord value4(ResponseType value) {
        setResponseType(value);
        return this;
    }

    @Override
    public AgentResponseRecord value5(JSONB value) {
        setResponseData(value);
        return this;
    }

    // Sets all five slots in column order; value2 and value3 are both UUIDs, so passing them in
    // the wrong order goes unnoticed by the compiler.
    @Override
    public AgentResponseRecord values(Integer value1, UUID value2, UUID value3, ResponseType value4, JSONB value5) {
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached AgentResponseRecord
     */
    public AgentResponseRecord() {
        // The record starts with no Configuration and must be attached before insert can run.
        super(AgentResponse.AGENT_RESPONSE);
    }

    /**
     * Create a detached, initialised AgentResponseRecord
     */
    public AgentResponseRecord(Integer clusterId, UUID actionId, UUID requestId, ResponseType responseType, JSONB responseData) {
        super(AgentResponse.AGENT_RESPONSE);

        setClusterId(clusterId);
        setActionId(actionId);
        setRequestId(requestId);
        setResponseType(responseType);
        setResponseData(responseData);
        // Clears the changed flag on null columns whose type is not nullable, so an insert leaves
        // them out and database defaults can apply.
        resetChangedOnNotNull();
    }
}
