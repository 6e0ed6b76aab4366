/*
 * Represents one row of the schedule table as a jOOQ updatable record with eight positional
 * values. The slots run from the cluster id at index 0, through five cron text columns and a
 * username, to an update timestamp at index 7. Typed setters write slots with set(index, value)
 * and mark them changed, and getters cast get(index) back to the declared type. The Record8 field,
 * component and value accessors all route through these same setters and getters, so everything
 * depends on indexes 0 to 7 matching the table's column order.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.Schedule;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record8;
import org.jooq.Row8;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The type list Integer, six Strings and LocalDateTime fixes the slot order. Every index, fieldN,
 * componentN and valueN method and both constructors must change with it.
 */
public class ScheduleRecord extends UpdatableRecordImpl<ScheduleRecord> implements Record8<Integer, String, String, String, String, String, String, LocalDateTime> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>public.schedule.cluster_id</code>.
     */
    public void setClusterId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>public.schedule.cluster_id</code>.
     */
    public Integer getClusterId() {
        // Returns a boxed Integer, which is null for an unset slot. It is not 0.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>public.schedule.cleanup_cron</code>.
     */
    public void setCleanupCron(String value) {
        set(1, value);
    }

    /**
     * Getter for <code>public.schedule.cleanup_cron</code>.
     */
    public String getCleanupCron() {
        // The cron columns are plain strings. No setter or getter here parses or checks the
        // expression, so a malformed or null value is stored and returned unchanged.
        return (String) get(1);
    }

    /**
     * Setter for <code>public.schedule.backup_diff_cron</code>.
     */
    public void setBackupDiffCron(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>public.schedule.backup_diff_cron</code>.
     */
    public String getBackupDiffCron() {
        return (String) get(2);
    }

    /**
     * Setter for <code>public.schedule.backup_full_cron</code>.
     */
    public void setBackupFullCron(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>public.schedule.backup_full_cron</code>.
     */
    public String getBackupFullCron() {
        return (String) get(3);
    }

    /**
     * Setter for <code>public.schedule.backup_incr_cron</code>.
     */
    public void setBackupIncrCron(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>public.schedule.backup_incr_cron</code>.
     */
    public String getBackupIncrCron() {
        return (String) get(4);
    }

    /**
     * Setter for <code>public.schedule.restore_point_cron</code>.
     */
    public void setRestorePointCron(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>public.schedule.restore_point_cron</code>.
     */
    public String getRestorePointCron() {
        return (String) get(5);
    }

    /**
     * Setter for <code>public.schedule.username</code>.
     */
    public void setUsername(String value) {
        set(6, value);
    }

    /**
     * Getter for <code>public.schedule.username</code>.
     */
    public String getUsername() {
        return (String) get(6);
    }

    /**
     * Setter for <code>public.schedule.update_time</code>.
     */
    public void setUpdateTime(LocalDateTime value) {
        set(7, value);
    }

    /**
     * Getter for <code>public.schedule.update_time</code>.
     */
    public LocalDateTime getUpdateTime() {
        // A LocalDateTime carries no zone or offset. The value is read back exactly as written,
        // and any time-zone interpretation happens outside this record.
        return (LocalDateTime) get(7);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // Narrows the superclass key to a single-column record. The Integer type argument is
        // erased and is not verified by this cast.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record8 type implementation
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Row8<Integer, String, String, String, String, String, String, LocalDateTime> fieldsRow() {
        // Narrows the bound table's column list to the eight-type row that matches the slot order.
        return (Row8) super.fieldsRow();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Row8<Integer, String, String, String, String, String, String, LocalDateTime> valuesRow() {
        // Builds a row from the values held at the time of the call.
        return (Row8) super.valuesRow();
    }

    /**
     * {@inheritDoc}
     */
    public Field<Integer> field1() {
        // field1 through field8 must follow the same order as the getter indexes 0 to 7.
        return Schedule.SCHEDULE.CLUSTER_ID;
    }

    /**
     * {@inheritDoc}
     */
    public Field<String> field2() {
        return Schedule.SCHEDULE.CLEANUP_CRON;
    }

    /**
     * {@inheritDoc}
     */
    public Field<String> field3() {
        return Schedule.SCHEDULE.BACKUP_DIFF_CRON;
    }

    /**
     * {@inheritDoc}
     */
    public Field<String> field4() {
        return Schedule.SCHEDULE.BACKUP_FULL_CRON;
    }

    /**
     * {@inheritDoc}
     */
    public Field<String> field5() {
        return Schedule.SCHEDULE.BACKUP_INCR_CRON;
    }

    /**
     * {@inheritDoc}
     */
    public Field<String> field6() {
        return Schedule.SCHEDULE.RESTORE_POINT_CRON;
    }

    /**
     * {@inheritDoc}
     */
    public Field<String> field7() {
        return Schedule.SCHEDULE.USERNAME;
    }

    /**
     * {@inheritDoc}
     */
    public Field<LocalDateTime> field8() {
        return Schedule.SCHEDULE.UPDATE_TIME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer component1() {
        // Delegates to the getter, so the componentN and valueN methods always report the same
        // value for a position.
        return getClusterId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component2() {
        return getCleanupCron();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component3() {
        return getBackupDiffCron();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component4() {
        return getBackupFullCron();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component5() {
        return getBackupIncrCron();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component6() {
        return getRestorePointCron();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String component7() {
        return getUsername();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalDateTime component8() {
        return getUpdateTime();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer value1() {
        // Reads slot 0 through getClusterId, just as component1 does.
        return getClusterId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value2() {
        return getCleanupCron();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value3() {
        return getBackupDiffCron();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value4() {
        return getBackupFullCron();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value5() {
        return getBackupIncrCron();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value6() {
        return getRestorePointCron();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String value7() {
        return getUsername();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalDateTime value8() {
        return getUpdateTime();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScheduleRecord value1(Integer value) {
        // Goes through setClusterId, so the slot is marked changed. Returning this allows calls to
        // be chained.
        setClusterId(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScheduleRecord value2(String value) {
        setCleanupCron(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScheduleRecord value3(String value) {
        setBackupDiffCron(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScheduleRecord value4(String value) {
        setBackupFullCron(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScheduleRecord value5(String value) {
        setBackupIncrCron(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScheduleRecord value6(String value) {
        setRestorePointCron(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScheduleRecord value7(String value) {
        setUsername(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScheduleRecord value8(LocalDateTime value) {
        // The last positional setter. It returns the record so that values() or other chained
        // calls can continue.
        setUpdateTime(value);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScheduleRecord values(Integer value1, String value2, String value3, String value4, String value5, String value6, String value7, LocalDateTime value8) {
        // Sets all eight slots in order. Each one is flagged as changed, nulls included.
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        value7(value7);
        value8(value8);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ScheduleRecord
     */
    public ScheduleRecord() {
        // Binds the record to the schedule table. The new record is detached with all values null
        // and needs attaching before any database operation.
        super(Schedule.SCHEDULE);
    }

    /**
     * Create a detached, initialised ScheduleRecord
     */
    public ScheduleRecord(Integer clusterId, String cleanupCron, String backupDiffCron, String backupFullCron, String backupIncrCron, String restorePointCron, String username, LocalDateTime updateTime) {
        // The table has to be bound before the setters, since they index into the value array it
        // allocates.
        super(Schedule.SCHEDULE);

        setClusterId(clusterId);
        setCleanupCron(cleanupCron);
        setBackupDiffCron(backupDiffCron);
        setBackupFullCron(backupFullCron);
        setBackupIncrCron(backupIncrCron);
        setRestorePointCron(restorePointCron);
        setUsername(username);
        setUpdateTime(updateTime);
        // Once all eight setters have marked their columns changed, this call unflags the null
        // values in columns declared NOT NULL. A later insert then omits those columns and
        // database defaults can apply.
        resetChangedOnNotNull();
    }
}
