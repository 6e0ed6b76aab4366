/*
 * Holds one row of adbm.job_history as a ten-slot jOOQ updatable record. The slots are a Long key,
 * job, cluster and scheduler names, a host id, a JobStatus, start and end timestamps, an error
 * message and an Integer cluster id. Named setters and getters write and read fixed indexes 0 to 9
 * through UpdatableRecordImpl. Every set marks its slot as changed, and those flags decide which
 * columns a later store() writes. The Record10 accessors, values(...) and the initialising
 * constructor all delegate to the named accessors, so correctness depends on each index matching
 * the column order of JobHistory.JOB_HISTORY.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.JobStatus;
import io.arenadata.adbm.db.model.tables.JobHistory;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record10;
import org.jooq.Row10;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The Record10 type arguments give the Java type of each slot in order from 0 to 9. The
 * suppression covers the unchecked casts of get(int) results and the raw Record1/Row10 casts.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class JobHistoryRecord extends UpdatableRecordImpl<JobHistoryRecord> implements Record10<Long, String, String, String, String, JobStatus, LocalDateTime, LocalDateTime, String, Integer> {

    // Gives a fixed version for Java serialization, inherited through the jOOQ record base
    // classes.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>adbm.job_history.id</code>.
     */
    public void setId(Long value) {
        set(0, value);
    }

    /**
     * Getter for <code>adbm.job_history.id</code>.
     */
    public Long getId() {
        // The cast requires slot 0 to hold a Long, not an Integer. A mismatch shows up only at
        // runtime as a ClassCastException.
        return (Long) get(0);
    }

    /**
     * Setter for <code>adbm.job_history.job_name</code>.
     */
    public void setJobName(String value) {
        set(1, value);
    }

    /**
     * Getter for <code>adbm.job_history.job_name</code>.
     */
    public String getJobName() {
        return (String) get(1);
    }

    /**
     * Setter for <code>adbm.job_history.cluster_name</code>.
     */
    public void setClusterName(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>adbm.job_history.cluster_name</code>.
     */
    public String getClusterName() {
        // The cluster name in slot 2 and the cluster id in slot 9 are stored independently.
        // Setting one never updates the other, so a caller that changes the cluster must set both.
        return (String) get(2);
    }

    /**
     * Setter for <code>adbm.job_history.sched_name</code>.
     */
    public void setSchedName(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>adbm.job_history.sched_name</code>.
     */
    public String getSchedName() {
        return (String) get(3);
    }

    /**
     * Setter for <code>adbm.job_history.host_id</code>.
     */
    public void setHostId(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>adbm.job_history.host_id</code>.
     */
    public String getHostId() {
        // The host id is kept as a String, so no numeric parsing or validation happens in this
        // record.
        return (String) get(4);
    }

    /**
     * Setter for <code>adbm.job_history.status</code>.
     */
    public void setStatus(JobStatus value) {
        set(5, value);
    }

    /**
     * Getter for <code>adbm.job_history.status</code>.
     */
    public JobStatus getStatus() {
        // The cast requires slot 5 to hold a JobStatus enum constant. A row with NULL status
        // yields null, which a switch on the result would reject with a NullPointerException.
        return (JobStatus) get(5);
    }

    /**
     * Setter for <code>adbm.job_history.start_date</code>.
     */
    public void setStartDate(LocalDateTime value) {
        set(6, value);
    }

    /**
     * Getter for <code>adbm.job_history.start_date</code>.
     */
    public LocalDateTime getStartDate() {
        // LocalDateTime carries no zone or offset. Comparing start and end, or computing a
        // Duration between them, is only meaningful if both were written in the same time zone.
        return (LocalDateTime) get(6);
    }

    /**
     * Setter for <code>adbm.job_history.end_date</code>.
     */
    public void setEndDate(LocalDateTime value) {
        set(7, value);
    }

    /**
     * Getter for <code>adbm.job_history.end_date</code>.
     */
    public LocalDateTime getEndDate() {
        // The end date can be null, for example on a record built with only a start date.
        // Duration.between(getStartDate(), getEndDate()) would then throw, so check it first.
        return (LocalDateTime) get(7);
    }

    /**
     * Setter for <code>adbm.job_history.error_msg</code>.
     */
    public void setErrorMsg(String value) {
        set(8, value);
    }

    /**
     * Getter for <code>adbm.job_history.error_msg</code>.
     */
    public String getErrorMsg() {
        return (String) get(8);
    }

    /**
     * Setter for <code>adbm.job_history.cluster_id</code>.
     */
    public void setClusterId(Integer value) {
        set(9, value);
    }

    /**
     * Getter for <code>adbm.job_history.cluster_id</code>.
     */
    public Integer getClusterId() {
        // An Integer, unlike the Long key in slot 0, so the two are not interchangeable when
        // passed to the setters.
        return (Integer) get(9);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Long> key() {
        // Narrows the inherited key to a one-column record whose value is a Long. Updates and
        // deletes through this record match the row by that key.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record10 type implementation
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Row10<Long, String, String, String, String, JobStatus, LocalDateTime, LocalDateTime, String, Integer> fieldsRow() {
        // Lists the ten column references in slot order, the same order as field1() to field10().
        return (Row10) super.fieldsRow();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Row10<Long, String, String, String, String, JobStatus, LocalDateTime, LocalDateTime, String, Integer> valuesRow() {
        // Packs the ten current slot values, in order, into a row value that can be compared with
        // fieldsRow() in conditions.
        return (Row10) super.valuesRow();
    }

    // The fieldN methods hand back the table's static column objects, not stored values.
    // Reordering them without reordering the slot indexes would misalign typed access by position.
    public Field<Long> field1() {
        return JobHistory.JOB_HISTORY.ID;
    }

    public Field<String> field2() {
        return JobHistory.JOB_HISTORY.JOB_NAME;
    }

    public Field<String> field3() {
        return JobHistory.JOB_HISTORY.CLUSTER_NAME;
    }

    public Field<String> field4() {
        return JobHistory.JOB_HISTORY.SCHED_NAME;
    }

    public Field<String> field5() {
        return JobHistory.JOB_HISTORY.HOST_ID;
    }

    public Field<JobStatus> field6() {
        return JobHistory.JOB_HISTORY.STATUS;
    }

    public Field<LocalDateTime> field7() {
        return JobHistory.JOB_HISTORY.START_DATE;
    }

    public Field<LocalDateTime> field8() {
        return JobHistory.JOB_HISTORY.END_DATE;
    }

    public Field<String> field9() {
        return JobHistory.JOB_HISTORY.ERROR_MSG;
    }

    public Field<Integer> field10() {
        return JobHistory.JOB_HISTORY.CLUSTER_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long component1() {
        // The componentN getters return exactly what the named getters return for the same slot.
        return getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component2() {
        return getJobName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component3() {
        return getClusterName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component4() {
        return getSchedName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component5() {
        return getHostId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobStatus component6() {
        return getStatus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalDateTime component7() {
        return getStartDate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalDateTime component8() {
        return getEndDate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component9() {
        return getErrorMsg();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer component10() {
        return getClusterId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long value1() {
        // The valueN getters mirror the named getters. value6() and getStatus() read the same slot
        // 5.
        return getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value2() {
        return getJobName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value3() {
        return getClusterName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value4() {
        return getSchedName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value5() {
        return getHostId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobStatus value6() {
        return getStatus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalDateTime value7() {
        return getStartDate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalDateTime value8() {
        return getEndDate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value9() {
        return getErrorMsg();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer value10() {
        return getClusterId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobHistoryRecord value1(Long value) {
        // The valueN(v) setters call the named setter and return this, so calls can be chained.
        // For example, value6(status).value8(end) flags slots 5 and 7 as changed and leaves the
        // other eight untouched.
        setId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobHistoryRecord value2(String value) {
        setJobName(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobHistoryRecord value3(String value) {
        setClusterName(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobHistoryRecord value4(String value) {
        setSchedName(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobHistoryRecord value5(String value) {
        setHostId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobHistoryRecord value6(JobStatus value) {
        setStatus(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobHistoryRecord value7(LocalDateTime value) {
        setStartDate(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobHistoryRecord value8(LocalDateTime value) {
        setEndDate(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobHistoryRecord value9(String value) {
        setErrorMsg(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobHistoryRecord value10(Integer value) {
        setClusterId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobHistoryRecord values(Long value1, String value2, String value3, String value4, String value5, JobStatus value6, LocalDateTime value7, LocalDateTime value8, String value9, Integer value10) {
        // Writes all ten slots in order through the valueN setters, which flags every slot as
        // changed even when its argument is null. A following store() therefore writes every
        // column.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        value7(value7);
        value8(value8);
        value9(value9);
        value10(value10);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached JobHistoryRecord
     */
    public JobHistoryRecord() {
        // Creates an empty record tied to the table's definition but with no Configuration. It
        // must be attached before it can be stored, refreshed or deleted.
        super(JobHistory.JOB_HISTORY);
    }

    /**
     * Create a detached, initialised JobHistoryRecord
     */
    public JobHistoryRecord(Long id, String jobName, String clusterName, String schedName, String hostId, JobStatus status, LocalDateTime startDate, LocalDateTime endDate, String errorMsg, Integer clusterId) {
        super(JobHistory.JOB_HISTORY);

        setId(id);
        setJobName(jobName);
        setClusterName(clusterName);
        setSchedName(schedName);
        setHostId(hostId);
        setStatus(status);
        setStartDate(startDate);
        setEndDate(endDate);
        setErrorMsg(errorMsg);
        setClusterId(clusterId);
        // Every slot was just flagged as changed by the setters above. This call clears the flag
        // only for slots holding null in NOT NULL columns, so an INSERT omits them and the
        // database's own default or generated value can apply.
        resetChangedOnNotNull();
    }
}
