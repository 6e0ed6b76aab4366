/*
 * Represents one row of the cluster issue table as an updatable jOOQ record with four columns in
 * slots 0 to 3: an Integer id, a ComponentName enum, a ClusterIssueType enum and a details string.
 * Named accessors fix the slot of each column, and the Record4 methods delegate to them. key()
 * returns a three-part primary key typed Integer, ComponentName and ClusterIssueType, so the
 * String details column is not part of it and can change without identifying a different row.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.enums.ComponentName;
import io.arenadata.adbm.db.model.tables.ClusterIssue;

import org.jooq.Field;
import org.jooq.Record3;
import org.jooq.Record4;
import org.jooq.Row4;
import org.jooq.impl.UpdatableRecordImpl;

public class ClusterIssueRecord extends UpdatableRecordImpl<ClusterIssueRecord> implements Record4<Integer, ComponentName, ClusterIssueType, String> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    /**
     * ComponentName and ClusterIssueType are generated enums that jOOQ converts to and from the
     * stored column values.
     */
    public void setComponent(ComponentName value) {
        set(1, value);
    }

    public ComponentName getComponent() {
        return (ComponentName) get(1);
    }

    public void setIssueType(ClusterIssueType value) {
        set(2, value);
    }

    public ClusterIssueType getIssueType() {
        return (ClusterIssueType) get(2);
    }

    /**
     * Details is free text; no length or format rule is applied here.
     */
    public void setDetails(String value) {
        set(3, value);
    }

    public String getDetails() {
        return (String) get(3);
    }

    @Override
    public Record3<Integer, ComponentName, ClusterIssueType> key() {
        // The raw cast to Record3 assumes a three-column key of these types; all three must be set
        // before a key-based update or delete can find the row.
        return (Record3) super.key();
    }

    @Override
    public Row4<Integer, ComponentName, ClusterIssueType, String> fieldsRow() {
        // The Row4 cast stays valid only while the table declares these four column types in this
        // order.
        return (Row4<Integer, ComponentName, ClusterIssueType, String>) super.fieldsRow();
    }

    @Override
    public Row4<Integer, ComponentName, ClusterIssueType, String> valuesRow() {
        return (Row4<Integer, ComponentName, ClusterIssueType, String>) super.valuesRow();
    }

    /**
     * fieldN returns the table column held in slot N-1, e.g. field3 is ISSUE_TYPE, held in slot 2.
     */
    public Field<Integer> field1() {
        return ClusterIssue.CLUSTER_ISSUE.ID;
    }

    public Field<ComponentName> field2() {
        return ClusterIssue.CLUSTER_ISSUE.COMPONENT;
    }

    public Field<ClusterIssueType> field3() {
        return ClusterIssue.CLUSTER_ISSUE.ISSUE_TYPE;
    }

    public Field<String> field4() {
        return ClusterIssue.CLUSTER_ISSUE.DETAILS;
    }

    @Override
    public Integer component1() {
        return getId();
    }

    @Override
    public ComponentName component2() {
        return getComponent();
    }

    @Override
    public ClusterIssueType component3() {
        return getIssueType();
    }

    @Override
    public String component4() {
        return getDetails();
    }

    @Override
    public Integer value1() {
        return getId();
    }

    @Override
    public ComponentName value2() {
        return getComponent();
    }

    @Override
    public ClusterIssueType value3() {
        return getIssueType();
    }

    @Override
    public String value4() {
        return getDetails();
    }

    @Override
    public ClusterIssueRecord value1(Integer value) {
        // The valueN setters return this so values() can chain them.
        setId(value);
        return this;
    }

    @Override
    public ClusterIssueRecord value2(ComponentName value) {
        setComponent(value);
        return this;
    }

    @Override
    public ClusterIssueRecord value3(ClusterIssueType value) {
        setIssueType(value);
        return this;
    }

    @Override
    public ClusterIssueRecord value4(String value) {
        setDetails(value);
        return this;
    }

    @Override
    public ClusterIssueRecord values(Integer value1, ComponentName value2, ClusterIssueType value3, String value4) {
        // Sets all four columns in slot order without calling resetChangedOnNotNull.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        return this;
    }

    public ClusterIssueRecord() {
        // Starts with every slot null, ready for setters or a fetch.
        super(ClusterIssue.CLUSTER_ISSUE);
    }

    public ClusterIssueRecord(Integer id, ComponentName component, ClusterIssueType issueType, String details) {
        super(ClusterIssue.CLUSTER_ISSUE);

        setId(id);
        setComponent(component);
        setIssueType(issueType);
        setDetails(details);
        // Revises the changed flags raised by the setters according to which arguments were null,
        // which decides the columns a later insert or store writes.
        resetChangedOnNotNull();
    }
}
