/*
 * Holds one row of the stream table as twenty typed slots, numbered 0 to 19, on top of jOOQ's
 * updatable record base. Each named getter and setter reads or writes one slot by index. The
 * Record20 methods (fieldN, componentN, valueN and values) all go through those same getters and
 * setters, so each column's position is written down only once. The index in get/set, the N in
 * fieldN minus one, and the field order of Stream.STREAM must all agree, or the record reads and
 * writes the wrong column. A record is built detached and then filled one slot at a time, through
 * chained valueN calls, or all at once through the full constructor.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.MirrorRestoreMode;
import io.arenadata.adbm.db.model.enums.RestoreType;
import io.arenadata.adbm.db.model.enums.ResumeHandlerType;
import io.arenadata.adbm.db.model.enums.RpStreamingErrorHandlingMode;
import io.arenadata.adbm.db.model.enums.StreamStatus;
import io.arenadata.adbm.db.model.tables.Stream;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record20;
import org.jooq.Row20;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The raw casts in key(), fieldsRow() and valuesRow() narrow generic library return types to the
 * twenty-column shapes, and this annotation keeps the compiler from warning about them.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class StreamRecord extends UpdatableRecordImpl<StreamRecord> implements
		Record20<Integer, Integer, StreamStatus, LocalDateTime, LocalDateTime, Integer, Integer, RestoreType, String, Boolean, Boolean, Integer, String[], String, Boolean, MirrorRestoreMode, RpStreamingErrorHandlingMode, ResumeHandlerType, Boolean, Boolean> {

	// jOOQ records are Java-serializable through their base types, and this fixed value decides
	// which serialized forms can be read back; changing it makes records written under the old
	// value unreadable.
	private static final long serialVersionUID = 1L;

	/**
	 * Setter for <code>stream.id</code>.
	 */
	public void setId(Integer value) {
		set(0, value);
	}

	/**
	 * Getter for <code>stream.id</code>.
	 */
	public Integer getId() {
		// The cast holds because the typed setters only put an Integer or null into slot 0; an
		// unset slot returns null rather than zero.
		return (Integer) get(0);
	}

	/**
	 * Setter for <code>stream.copy_config_id</code>.
	 */
	public void setCopyConfigId(Integer value) {
		set(1, value);
	}

	/**
	 * Getter for <code>stream.copy_config_id</code>.
	 */
	public Integer getCopyConfigId() {
		// The wrapper type lets null through unchanged, so code that unboxes this to int must
		// check for null first or it will get a NullPointerException.
		return (Integer) get(1);
	}

	/**
	 * Setter for <code>stream.status</code>.
	 */
	public void setStatus(StreamStatus value) {
		set(2, value);
	}

	/**
	 * Getter for <code>stream.status</code>.
	 */
	public StreamStatus getStatus() {
		// On a record built with the empty constructor and no setter called, slot 2 is null, not
		// any particular enum constant.
		return (StreamStatus) get(2);
	}

	/**
	 * Setter for <code>stream.start_time</code>.
	 */
	public void setStartTime(LocalDateTime value) {
		set(3, value);
	}

	/**
	 * Getter for <code>stream.start_time</code>.
	 */
	public LocalDateTime getStartTime() {
		// LocalDateTime has no zone or offset, so any time-zone handling for the start time has to
		// happen outside this record.
		return (LocalDateTime) get(3);
	}

	/**
	 * Setter for <code>stream.update_time</code>.
	 */
	public void setUpdateTime(LocalDateTime value) {
		set(4, value);
	}

	/**
	 * Getter for <code>stream.update_time</code>.
	 */
	public LocalDateTime getUpdateTime() {
		// Reads slot 4, independently of slot 3; nothing in this record keeps the update time at
		// or after the start time.
		return (LocalDateTime) get(4);
	}

	/**
	 * Setter for <code>stream.restore_id</code>.
	 */
	public void setRestoreId(Integer value) {
		set(5, value);
	}

	/**
	 * Getter for <code>stream.restore_id</code>.
	 */
	public Integer getRestoreId() {
		// Slot 5 is a plain Integer; this record does not check that it refers to any existing
		// row.
		return (Integer) get(5);
	}

	/**
	 * Setter for <code>stream.restore_point_id</code>.
	 */
	public void setRestorePointId(Integer value) {
		set(6, value);
	}

	/**
	 * Getter for <code>stream.restore_point_id</code>.
	 */
	public Integer getRestorePointId() {
		// Slot 6 is also an unchecked Integer, and it is separate from slot 5 even though both are
		// restore identifiers.
		return (Integer) get(6);
	}

	/**
	 * Setter for <code>stream.restore_type</code>.
	 */
	public void setRestoreType(RestoreType value) {
		set(7, value);
	}

	/**
	 * Getter for <code>stream.restore_type</code>.
	 */
	public RestoreType getRestoreType() {
		// Returns the enum held in slot 7, or null when the slot has never been set.
		return (RestoreType) get(7);
	}

	/**
	 * Setter for <code>stream.repository_path</code>.
	 */
	public void setRepositoryPath(String value) {
		set(8, value);
	}

	/**
	 * Getter for <code>stream.repository_path</code>.
	 */
	public String getRepositoryPath() {
		// Slot 8 is stored as the given String, with no path checks or normalisation in this
		// record.
		return (String) get(8);
	}

	/**
	 * Setter for <code>stream.is_delta</code>.
	 */
	public void setIsDelta(Boolean value) {
		set(9, value);
	}

	/**
	 * Getter for <code>stream.is_delta</code>.
	 */
	public Boolean getIsDelta() {
		// A Boolean slot has three states, so a test such as if (getIsDelta()) throws
		// NullPointerException when slot 9 is null; compare with Boolean.TRUE instead.
		return (Boolean) get(9);
	}

	/**
	 * Setter for <code>stream.is_force</code>.
	 */
	public void setIsForce(Boolean value) {
		set(10, value);
	}

	/**
	 * Getter for <code>stream.is_force</code>.
	 */
	public Boolean getIsForce() {
		// Slot 10 is separate from slot 14, is_force_restore; setting one does not change the
		// other.
		return (Boolean) get(10);
	}

	/**
	 * Setter for <code>stream.process_max</code>.
	 */
	public void setProcessMax(Integer value) {
		set(11, value);
	}

	/**
	 * Getter for <code>stream.process_max</code>.
	 */
	public Integer getProcessMax() {
		// Slot 11 can be null, so callers that need a number must supply their own fallback value.
		return (Integer) get(11);
	}

	/**
	 * Setter for <code>stream.databases</code>.
	 */
	public void setDatabases(String[] value) {
		set(12, value);
	}

	/**
	 * Getter for <code>stream.databases</code>.
	 */
	public String[] getDatabases() {
		// Slot 12 holds a Java array, so changing its elements in place does not go through
		// set(12, ...); only calling the setter again writes the slot through the record.
		return (String[]) get(12);
	}

	/**
	 * Setter for <code>stream.username</code>.
	 */
	public void setUsername(String value) {
		set(13, value);
	}

	/**
	 * Getter for <code>stream.username</code>.
	 */
	public String getUsername() {
		// Slot 13 is returned as stored, with no trimming or case change.
		return (String) get(13);
	}

	/**
	 * Setter for <code>stream.is_force_restore</code>.
	 */
	public void setIsForceRestore(Boolean value) {
		set(14, value);
	}

	/**
	 * Getter for <code>stream.is_force_restore</code>.
	 */
	public Boolean getIsForceRestore() {
		// Another three-state Boolean, like the getters for slots 9 and 10.
		return (Boolean) get(14);
	}

	/**
	 * Setter for <code>stream.mirror_restore_mode</code>.
	 */
	public void setMirrorRestoreMode(MirrorRestoreMode value) {
		set(15, value);
	}

	/**
	 * Getter for <code>stream.mirror_restore_mode</code>.
	 */
	public MirrorRestoreMode getMirrorRestoreMode() {
		// Returns the enum held in slot 15, or null when the slot has never been set.
		return (MirrorRestoreMode) get(15);
	}

	/**
	 * Setter for <code>stream.rp_streaming_error_handling_mode</code>.
	 */
	public void setRpStreamingErrorHandlingMode(RpStreamingErrorHandlingMode value) {
		set(16, value);
	}

	/**
	 * Getter for <code>stream.rp_streaming_error_handling_mode</code>.
	 */
	public RpStreamingErrorHandlingMode getRpStreamingErrorHandlingMode() {
		// Returns the enum held in slot 16, or null when the slot has never been set.
		return (RpStreamingErrorHandlingMode) get(16);
	}

	/**
	 * Setter for <code>stream.resume_handler</code>.
	 */
	public void setResumeHandler(ResumeHandlerType value) {
		set(17, value);
	}

	/**
	 * Getter for <code>stream.resume_handler</code>.
	 */
	public ResumeHandlerType getResumeHandler() {
		// The getter name drops the enum's Type suffix, but it still reads slot 17, the
		// resume_handler column.
		return (ResumeHandlerType) get(17);
	}

	/**
	 * Setter for <code>stream.is_run_verify</code>.
	 */
	public void setIsRunVerify(Boolean value) {
		set(18, value);
	}

	/**
	 * Getter for <code>stream.is_run_verify</code>.
	 */
	public Boolean getIsRunVerify() {
		// Another three-state Boolean, which needs a null check before it is unboxed.
		return (Boolean) get(18);
	}

	/**
	 * Setter for <code>stream.is_group_promote</code>.
	 */
	public void setIsGroupPromote(Boolean value) {
		set(19, value);
	}

	/**
	 * Getter for <code>stream.is_group_promote</code>.
	 */
	public Boolean getIsGroupPromote() {
		// Slot 19 is the last slot, so the record's width of twenty slots ends here.
		return (Boolean) get(19);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Integer> key() {
		// The base class returns the key as a generic record, and this cast narrows it to a
		// one-column Integer key; that only matches if the stream table's primary key has exactly
		// that shape.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Record20 type implementation
	// -------------------------------------------------------------------------

	@Override
	public Row20<Integer, Integer, StreamStatus, LocalDateTime, LocalDateTime, Integer, Integer, RestoreType, String, Boolean, Boolean, Integer, String[], String, Boolean, MirrorRestoreMode, RpStreamingErrorHandlingMode, ResumeHandlerType, Boolean, Boolean> fieldsRow() {
		// Returns the column definitions in slot order, so element N of the row matches fieldN and
		// slot N minus one.
		return (Row20) super.fieldsRow();
	}

	@Override
	public Row20<Integer, Integer, StreamStatus, LocalDateTime, LocalDateTime, Integer, Integer, RestoreType, String, Boolean, Boolean, Integer, String[], String, Boolean, MirrorRestoreMode, RpStreamingErrorHandlingMode, ResumeHandlerType, Boolean, Boolean> valuesRow() {
		// Unlike fieldsRow, this returns the record's current values, in the same twenty-slot
		// order.
		return (Row20) super.valuesRow();
	}

	// field1 to field20 return the static column definitions of Stream.STREAM, not this record's
	// data, so they give the same result on every instance.
	public Field<Integer> field1() {
		return Stream.STREAM.ID;
	}

	public Field<Integer> field2() {
		return Stream.STREAM.COPY_CONFIG_ID;
	}

	public Field<StreamStatus> field3() {
		return Stream.STREAM.STATUS;
	}

	public Field<LocalDateTime> field4() {
		return Stream.STREAM.START_TIME;
	}

	public Field<LocalDateTime> field5() {
		return Stream.STREAM.UPDATE_TIME;
	}

	public Field<Integer> field6() {
		return Stream.STREAM.RESTORE_ID;
	}

	public Field<Integer> field7() {
		return Stream.STREAM.RESTORE_POINT_ID;
	}

	public Field<RestoreType> field8() {
		return Stream.STREAM.RESTORE_TYPE;
	}

	public Field<String> field9() {
		return Stream.STREAM.REPOSITORY_PATH;
	}

	public Field<Boolean> field10() {
		return Stream.STREAM.IS_DELTA;
	}

	public Field<Boolean> field11() {
		return Stream.STREAM.IS_FORCE;
	}

	public Field<Integer> field12() {
		return Stream.STREAM.PROCESS_MAX;
	}

	// field13 matches slot 12; for example, the DATABASES column pairs with set(12) and get(12) in
	// setDatabases and getDatabases.
	public Field<String[]> field13() {
		return Stream.STREAM.DATABASES;
	}

	public Field<String> field14() {
		return Stream.STREAM.USERNAME;
	}

	public Field<Boolean> field15() {
		return Stream.STREAM.IS_FORCE_RESTORE;
	}

	public Field<MirrorRestoreMode> field16() {
		return Stream.STREAM.MIRROR_RESTORE_MODE;
	}

	public Field<RpStreamingErrorHandlingMode> field17() {
		return Stream.STREAM.RP_STREAMING_ERROR_HANDLING_MODE;
	}

	public Field<ResumeHandlerType> field18() {
		return Stream.STREAM.RESUME_HANDLER;
	}

	public Field<Boolean> field19() {
		return Stream.STREAM.IS_RUN_VERIFY;
	}

	public Field<Boolean> field20() {
		return Stream.STREAM.IS_GROUP_PROMOTE;
	}

	// componentN and valueN both call the named getters, so component1() and value1() always
	// return the same Integer from slot 0.
	@Override
	public Integer component1() {
		return getId();
	}

	@Override
	public Integer component2() {
		return getCopyConfigId();
	}

	@Override
	public StreamStatus component3() {
		return getStatus();
	}

	@Override
	public LocalDateTime component4() {
		return getStartTime();
	}

	@Override
	public LocalDateTime component5() {
		return getUpdateTime();
	}

	@Override
	public Integer component6() {
		return getRestoreId();
	}

	@Override
	public Integer component7() {
		return getRestorePointId();
	}

	@Override
	public RestoreType component8() {
		return getRestoreType();
	}

	@Override
	public String component9() {
		return getRepositoryPath();
	}

	@Override
	public Boolean component10() {
		return getIsDelta();
	}

	@Override
	public Boolean component11() {
		return getIsForce();
	}

	@Override
	public Integer component12() {
		return getProcessMax();
	}

	@Override
	public String[] component13() {
		// Returns the same array that getDatabases gives, not a separate one built by this method.
		return getDatabases();
	}

	@Override
	public String component14() {
		return getUsername();
	}

	@Override
	public Boolean component15() {
		return getIsForceRestore();
	}

	@Override
	public MirrorRestoreMode component16() {
		return getMirrorRestoreMode();
	}

	@Override
	public RpStreamingErrorHandlingMode component17() {
		return getRpStreamingErrorHandlingMode();
	}

	@Override
	public ResumeHandlerType component18() {
		return getResumeHandler();
	}

	@Override
	public Boolean component19() {
		return getIsRunVerify();
	}

	@Override
	public Boolean component20() {
		return getIsGroupPromote();
	}

	@Override
	public Integer value1() {
		return getId();
	}

	@Override
	public Integer value2() {
		return getCopyConfigId();
	}

	@Override
	public StreamStatus value3() {
		return getStatus();
	}

	@Override
	public LocalDateTime value4() {
		return getStartTime();
	}

	@Override
	public LocalDateTime value5() {
		return getUpdateTime();
	}

	@Override
	public Integer value6() {
		return getRestoreId();
	}

	@Override
	public Integer value7() {
		return getRestorePointId();
	}

	@Override
	public RestoreType value8() {
		return getRestoreType();
	}

	@Override
	public String value9() {
		return getRepositoryPath();
	}

	@Override
	public Boolean value10() {
		return getIsDelta();
	}

	@Override
	public Boolean value11() {
		return getIsForce();
	}

	@Override
	public Integer value12() {
		return getProcessMax();
	}

	@Override
	public String[] value13() {
		return getDatabases();
	}

	@Override
	public String value14() {
		return getUsername();
	}

	@Override
	public Boolean value15() {
		return getIsForceRestore();
	}

	@Override
	public MirrorRestoreMode value16() {
		return getMirrorRestoreMode();
	}

	@Override
	public RpStreamingErrorHandlingMode value17() {
		return getRpStreamingErrorHandlingMode();
	}

	@Override
	public ResumeHandlerType value18() {
		return getResumeHandler();
	}

	@Override
	public Boolean value19() {
		return getIsRunVerify();
	}

	@Override
	public Boolean value20() {
		return getIsGroupPromote();
	}

	// Each valueN setter writes through the named setter and returns this, so calls can be
	// chained; new StreamRecord().value1(5).value3(s) sets slots 0 and 2 and leaves the other
	// eighteen null.
	@Override
	public StreamRecord value1(Integer value) {
		setId(value);
		return this;
	}

	@Override
	public StreamRecord value2(Integer value) {
		setCopyConfigId(value);
		return this;
	}

	@Override
	public StreamRecord value3(StreamStatus value) {
		setStatus(value);
		return this;
	}

	@Override
	public StreamRecord value4(LocalDateTime value) {
		setStartTime(value);
		return this;
	}

	@Override
	public StreamRecord value5(LocalDateTime value) {
		setUpdateTime(value);
		return this;
	}

	@Override
	public StreamRecord value6(Integer value) {
		setRestoreId(value);
		return this;
	}

	@Override
	public StreamRecord value7(Integer value) {
		setRestorePointId(value);
		return this;
	}

	@Override
	public StreamRecord value8(RestoreType value) {
		setRestoreType(value);
		return this;
	}

	@Override
	public StreamRecord value9(String value) {
		setRepositoryPath(value);
		return this;
	}

	@Override
	public StreamRecord value10(Boolean value) {
		setIsDelta(value);
		return this;
	}

	@Override
	public StreamRecord value11(Boolean value) {
		setIsForce(value);
		return this;
	}

	@Override
	public StreamRecord value12(Integer value) {
		setProcessMax(value);
		return this;
	}

	@Override
	public StreamRecord value13(String[] value) {
		// Passes the caller's array to setDatabases as it is, with no checks on length or
		// contents.
		setDatabases(value);
		return this;
	}

	@Override
	public StreamRecord value14(String value) {
		setUsername(value);
		return this;
	}

	@Override
	public StreamRecord value15(Boolean value) {
		setIsForceRestore(value);
		return this;
	}

	@Override
	public StreamRecord value16(MirrorRestoreMode value) {
		setMirrorRestoreMode(value);
		return this;
	}

	@Override
	public StreamRecord value17(RpStreamingErrorHandlingMode value) {
		setRpStreamingErrorHandlingMode(value);
		return this;
	}

	@Override
	public StreamRecord value18(ResumeHandlerType value) {
		setResumeHandler(value);
		return this;
	}

	@Override
	public StreamRecord value19(Boolean value) {
		setIsRunVerify(value);
		return this;
	}

	@Override
	public StreamRecord value20(Boolean value) {
		setIsGroupPromote(value);
		return this;
	}

	@Override
	public StreamRecord values(Integer value1, Integer value2, StreamStatus value3, LocalDateTime value4, LocalDateTime value5, Integer value6, Integer value7, RestoreType value8, String value9, Boolean value10, Boolean value11, Integer value12, String[] value13, String value14, Boolean value15, MirrorRestoreMode value16, RpStreamingErrorHandlingMode value17, ResumeHandlerType value18, Boolean value19, Boolean value20) {
		// Writes all twenty slots in order, each through its valueN setter, so a null argument
		// overwrites that slot; no slot is left as it was.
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
		value11(value11);
		value12(value12);
		value13(value13);
		value14(value14);
		value15(value15);
		value16(value16);
		value17(value17);
		value18(value18);
		value19(value19);
		value20(value20);
		// Returns this, like the single-value setters, so the call can be chained.
		return this;
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached StreamRecord
	 */
	public StreamRecord() {
		// Binds the record to the stream table definition, which supplies its twenty fields; every
		// slot starts as null.
		super(Stream.STREAM);
	}

	/**
	 * Create a detached, initialised StreamRecord
	 */
	public StreamRecord(Integer id, Integer copyConfigId, StreamStatus status, LocalDateTime startTime, LocalDateTime updateTime, Integer restoreId, Integer restorePointId, RestoreType restoreType, String repositoryPath, Boolean isDelta, Boolean isForce, Integer processMax, String[] databases, String username, Boolean isForceRestore, MirrorRestoreMode mirrorRestoreMode, RpStreamingErrorHandlingMode rpStreamingErrorHandlingMode, ResumeHandlerType resumeHandler, Boolean isRunVerify, Boolean isGroupPromote) {
		// The table binding must come before any setter, because set(index, value) looks up the
		// field at that index in the bound table.
		super(Stream.STREAM);

		// The slots are filled in index order, 0 to 19, each through its named setter, which marks
		// that field as changed.
		setId(id);
		setCopyConfigId(copyConfigId);
		setStatus(status);
		setStartTime(startTime);
		setUpdateTime(updateTime);
		setRestoreId(restoreId);
		setRestorePointId(restorePointId);
		setRestoreType(restoreType);
		setRepositoryPath(repositoryPath);
		setIsDelta(isDelta);
		setIsForce(isForce);
		setProcessMax(processMax);
		setDatabases(databases);
		setUsername(username);
		setIsForceRestore(isForceRestore);
		setMirrorRestoreMode(mirrorRestoreMode);
		setRpStreamingErrorHandlingMode(rpStreamingErrorHandlingMode);
		setResumeHandler(resumeHandler);
		setIsRunVerify(isRunVerify);
		setIsGroupPromote(isGroupPromote);
		// Called last because it works on the changed flags that the twenty setters above have
		// just set; a setter moved below this call would keep its flag without passing through
		// this step.
		resetChangedOnNotNull();
	}
}
