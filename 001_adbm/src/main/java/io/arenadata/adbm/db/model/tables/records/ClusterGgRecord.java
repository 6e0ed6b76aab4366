/*
 * Represents one row of the ClusterGg table as an updatable jOOQ record with four columns in slots
 * 0 to 3: id, an internal version string, a JSONB active cluster topology and an Integer IC proxy
 * port delta. Named accessors own the slot indexes, and the Record4 methods delegate to them.
 * Extending UpdatableRecordImpl gives the record a primary key, returned by key() as a single
 * Integer value, which jOOQ uses for key-based store, update, delete and refresh of the row.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.ClusterGg;

import org.jooq.Field;
import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.Record4;
import org.jooq.Row4;
import org.jooq.impl.UpdatableRecordImpl;

public class ClusterGgRecord extends UpdatableRecordImpl<ClusterGgRecord> implements Record4<Integer, String, JSONB, Integer> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setInternalVersion(String value) {
        set(1, value);
    }

    public String getInternalVersion() {
        return (String) get(1);
    }

    /**
     * The topology is kept as a JSONB value; nothing here parses or validates it.
     */
    public void setActiveClusterTopology(JSONB value) {
        set(2, value);
    }

    public JSONB getActiveClusterTopology() {
        return (JSONB) get(2);
    }

    /**
     * The delta is stored as given, with no range or sign check in this class.
     */
    public void setIcProxyPortDelta(Integer value) {
        set(3, value);
    }

    public Integer getIcProxyPortDelta() {
        return (Integer) get(3);
    }

    @Override
    public Record1<Integer> key() {
        // The raw cast to Record1 assumes the table's primary key is exactly one Integer column; a
        // composite key would make later typed access fail.
        return (Record1) super.key();
    }

    @Override
    public Row4<Integer, String, JSONB, Integer> fieldsRow() {
        // Narrowing to Row4 holds only while the table's columns match these four types in this
        // order.
        return (Row4<Integer, String, JSONB, Integer>) super.fieldsRow();
    }

    @Override
    public Row4<Integer, String, JSONB, Integer> valuesRow() {
        return (Row4<Integer, String, JSONB, Integer>) super.valuesRow();
    }

    /**
     * field1 to field4 return the table's column objects, numbered one above the slot indexes used
     * by the setters.
     */
    public Field<Integer> field1() {
        return ClusterGg.CLUSTER_GG.ID;
    }

    public Field<String> field2() {
        return ClusterGg.CLUSTER_GG.INTERNAL_VERSION;
    }

    public Field<JSONB> field3() {
        return ClusterGg.CLUSTER_GG.ACTIVE_CLUSTER_TOPOLOGY;
    }

    public Field<Integer> field4() {
        return ClusterGg.CLUSTER_GG.IC_PROXY_PORT_DELTA;
    }

    @Override
    public Integer component1() {
        return getId();
    }

    @Override
    public String component2() {
        return getInternalVersion();
    }

    @Override
    public JSONB component3() {
        return getActiveClusterTopology();
    }

    @Override
    public Integer component4() {
        return getIcProxyPortDelta();
    }

    @Override
    public Integer value1() {
        return getId();
    }

    @Override
    public String value2() {
        return getInternalVersion();
    }

    @Override
    public JSONB value3() {
        return getActiveClusterTopology();
    }

    @Override
    public Integer value4() {
        return getIcProxyPortDelta();
    }

    @Override
    public ClusterGgRecord value1(Integer value) {
        setId(value);
        return this;
    }

    @Override
    public ClusterGgRecord value2(String value) {
        setInternalVersion(value);
        return this;
    }

    @Override
    public ClusterGgRecord value3(JSONB value) {
        setActiveClusterTopology(value);
        return this;
    }

    @Override
    public ClusterGgRecord value4(Integer value) {
        setIcProxyPortDelta(value);
        return this;
    }

    @Override
    public ClusterGgRecord values(Integer value1, String value2, JSONB value3, Integer value4) {
        // Sets all four columns in slot order and returns this; unlike the full constructor it
        // does not call resetChangedOnNotNull.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        return this;
    }

    public ClusterGgRecord() {
        // Creates an empty record tied to the table with all four slots null.
        super(ClusterGg.CLUSTER_GG);
    }

    public ClusterGgRecord(Integer id, String internalVersion, JSONB activeClusterTopology, Integer icProxyPortDelta) {
        super(ClusterGg.CLUSTER_GG);

        setId(id);
        setInternalVersion(internalVersion);
        setActiveClusterTopology(activeClusterTopology);
        setIcProxyPortDelta(icProxyPortDelta);
        // Revises the changed flags raised by the four setters according to which arguments were
        // null, so that later inserts or stores write only the columns this adjustment leaves
        // flagged.
        resetChangedOnNotNull();
    }
}
