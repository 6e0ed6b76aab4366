/*
 * Describes the adbm stream table for jOOQ queries: twenty typed columns, the identity column, the
 * primary key and three foreign keys, plus copies of the table under an alias or a new name. The
 * shared STREAM instance is the unaliased table in schema Adbm.ADBM. as() wraps a table so that
 * its columns are qualified by the alias, while rename() builds a new unaliased table.
 * copyConfig(), restore() and restorePoint() return join paths to the referenced tables, each
 * built on first use and then reused by that instance. The order in which the columns are declared
 * is the order that fieldsRow() and both mapping() overloads expect.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.MirrorRestoreMode;
import io.arenadata.adbm.db.model.enums.RestoreType;
import io.arenadata.adbm.db.model.enums.ResumeHandlerType;
import io.arenadata.adbm.db.model.enums.RpStreamingErrorHandlingMode;
import io.arenadata.adbm.db.model.enums.StreamStatus;
import io.arenadata.adbm.db.model.tables.records.StreamRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function20;
import org.jooq.Identity;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row20;
import org.jooq.Schema;
import org.jooq.SelectField;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

public class Stream extends TableImpl<StreamRecord> {

	private static final long serialVersionUID = 1L;

	/**
	 * Built by the no-argument constructor, so it has no aliased source and reports Adbm.ADBM as
	 * its schema.
	 */
	public static final Stream STREAM = new Stream();

	@Override
	public Class<StreamRecord> getRecordType() {
		return StreamRecord.class;
	}

	/**
	 * createField with this adds each column to this table in declaration order. ID is the
	 * identity column, so the database assigns its value on insert, and getIdentity() returns it.
	 */
	public final TableField<StreamRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

	public final TableField<StreamRecord, Integer> COPY_CONFIG_ID = createField(DSL.name("copy_config_id"), SQLDataType.INTEGER.nullable(false), this, "");

	/**
	 * The column is stored as VARCHAR but is read and written as the StreamStatus enum, the same
	 * enum that StreamHistory.STATUS uses.
	 */
	public final TableField<StreamRecord, StreamStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.StreamStatus.class), this, "");

	/**
	 * Holds six fractional digits (microseconds) and must not be null; UPDATE_TIME below has the
	 * same precision but may be null.
	 */
	public final TableField<StreamRecord, LocalDateTime> START_TIME = createField(DSL.name("start_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

	public final TableField<StreamRecord, LocalDateTime> UPDATE_TIME = createField(DSL.name("update_time"), SQLDataType.LOCALDATETIME(6), this, "");

	/**
	 * RESTORE_ID and RESTORE_POINT_ID may be null, unlike COPY_CONFIG_ID.
	 */
	public final TableField<StreamRecord, Integer> RESTORE_ID = createField(DSL.name("restore_id"), SQLDataType.INTEGER, this, "");

	public final TableField<StreamRecord, Integer> RESTORE_POINT_ID = createField(DSL.name("restore_point_id"), SQLDataType.INTEGER, this, "");

	public final TableField<StreamRecord, RestoreType> RESTORE_TYPE = createField(DSL.name("restore_type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.RestoreType.class), this, "");

	public final TableField<StreamRecord, String> REPOSITORY_PATH = createField(DSL.name("repository_path"), SQLDataType.VARCHAR.nullable(false), this, "");

	/**
	 * The flags is_delta, is_force, is_force_restore and is_run_verify carry SQL defaults of true,
	 * true, false and false, which apply when an insert leaves the column out.
	 */
	public final TableField<StreamRecord, Boolean> IS_DELTA = createField(DSL.name("is_delta"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

	public final TableField<StreamRecord, Boolean> IS_FORCE = createField(DSL.name("is_force"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

	/**
	 * Defaults to 1 when an insert leaves it out.
	 */
	public final TableField<StreamRecord, Integer> PROCESS_MAX = createField(DSL.name("process_max"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");

	/**
	 * A text[] column exposed as String[]; an insert that leaves it out stores an empty array
	 * instead of null.
	 */
	public final TableField<StreamRecord, String[]> DATABASES = createField(DSL.name("databases"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::text[]"), SQLDataType.CLOB)).array(), this, "");

	public final TableField<StreamRecord, String> USERNAME = createField(DSL.name("username"), SQLDataType.VARCHAR.nullable(false), this, "");

	public final TableField<StreamRecord, Boolean> IS_FORCE_RESTORE = createField(DSL.name("is_force_restore"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

	/**
	 * The defaults of this column and the next two are casts to enum types in the adbm schema:
	 * 'no', 'no' and 'streaming_noop'.
	 */
	public final TableField<StreamRecord, MirrorRestoreMode> MIRROR_RESTORE_MODE = createField(DSL.name("mirror_restore_mode"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'no'::adbm.mirror_restore_mode"), SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.MirrorRestoreMode.class), this, "");

	public final TableField<StreamRecord, RpStreamingErrorHandlingMode> RP_STREAMING_ERROR_HANDLING_MODE = createField(DSL.name("rp_streaming_error_handling_mode"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'no'::adbm.rp_streaming_error_handling_mode"), SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.RpStreamingErrorHandlingMode.class), this, "");

	public final TableField<StreamRecord, ResumeHandlerType> RESUME_HANDLER = createField(DSL.name("resume_handler"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'streaming_noop'::adbm.resume_handler_type"), SQLDataType.VARCHAR)).asEnumDataType(io.arenadata.adbm.db.model.enums.ResumeHandlerType.class), this, "");

	/**
	 * Unlike the other flags, is_run_verify and is_group_promote may be null; is_group_promote has
	 * no default either, so it reads as null when it was never set.
	 */
	public final TableField<StreamRecord, Boolean> IS_RUN_VERIFY = createField(DSL.name("is_run_verify"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

	public final TableField<StreamRecord, Boolean> IS_GROUP_PROMOTE = createField(DSL.name("is_group_promote"), SQLDataType.BOOLEAN, this, "");

	/**
	 * Join paths cached per instance. Being transient, they are dropped on serialization and
	 * rebuilt by their accessor on the next call.
	 */
	private transient CopyConfig _copyConfig;
	private transient Restore _restore;
	private transient RestorePoint _restorePoint;

	private Stream(Name alias, Table<StreamRecord> aliased) {
		this(alias, aliased, null);
	}

	/**
	 * Every constructor except the join-path one ends here. A null aliased value gives a plain
	 * table called alias; otherwise the new instance is an alias of aliased.
	 */
	private Stream(Name alias, Table<StreamRecord> aliased, Field<?>[] parameters) {
		super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
	}

	/**
	 * The public alias constructors alias the shared STREAM, which gives the same result as
	 * STREAM.as(alias).
	 */
	public Stream(String alias) {
		this(DSL.name(alias), STREAM);
	}

	public Stream(Name alias) {
		this(alias, STREAM);
	}

	/**
	 * Creates the plain table named stream; this is how STREAM itself is built.
	 */
	public Stream() {
		this(DSL.name("stream"), null);
	}

	/**
	 * Builds the stream end of a join path from child along key. StreamHistory.stream() and
	 * StreamLog.stream() call it.
	 */
	public <O extends org.jooq.Record> Stream(Table<O> child, ForeignKey<O, StreamRecord> key) {
		super(child, key, STREAM);
	}

	@Override
	public Schema getSchema() {
		// An aliased table reports no schema, so only the alias qualifies its columns; a plain or
		// renamed table belongs to Adbm.ADBM.
		return aliased() ? null : Adbm.ADBM;
	}

	@Override
	public Identity<StreamRecord, Integer> getIdentity() {
		return (Identity<StreamRecord, Integer>) super.getIdentity();
	}

	@Override
	public UniqueKey<StreamRecord> getPrimaryKey() {
		return Keys.PK_STREAM_ID;
	}

	@Override
	public List<ForeignKey<StreamRecord, ?>> getReferences() {
		// Lists the foreign keys that this table holds, in the order copy config, restore, restore
		// point.
		return Arrays.asList(Keys.STREAM__FK_STREAM_COPY_CONFIG_ID, Keys.STREAM__FK_STREAM_RESTORE_ID, Keys.STREAM__FK_STREAM_RESTORE_POINT_ID);
	}

	/**
	 * Built from this instance and the copy-config foreign key on the first call, then returned
	 * unchanged; each alias of Stream builds its own path.
	 */
	public CopyConfig copyConfig() {
		if (_copyConfig == null)
			_copyConfig = new CopyConfig(this, Keys.STREAM__FK_STREAM_COPY_CONFIG_ID);

		return _copyConfig;
	}

	public Restore restore() {
		if (_restore == null)
			_restore = new Restore(this, Keys.STREAM__FK_STREAM_RESTORE_ID);

		return _restore;
	}

	public RestorePoint restorePoint() {
		if (_restorePoint == null)
			_restorePoint = new RestorePoint(this, Keys.STREAM__FK_STREAM_RESTORE_POINT_ID);

		return _restorePoint;
	}

	@Override
	public Stream as(String alias) {
		// Keeps this table as the aliased source, so the columns are qualified by the new alias.
		// Calling as() on an alias wraps that alias.
		return new Stream(DSL.name(alias), this);
	}

	@Override
	public Stream as(Name alias) {
		return new Stream(alias, this);
	}

	@Override
	public Stream as(Table<?> alias) {
		return new Stream(alias.getQualifiedName(), this);
	}

	@Override
	public Stream rename(String name) {
		// Passes no aliased source, so the result is a plain table under the new name, still in
		// Adbm.ADBM.
		return new Stream(DSL.name(name), null);
	}

	@Override
	public Stream rename(Name name) {
		return new Stream(name, null);
	}

	@Override
	public Stream rename(Table<?> name) {
		return new Stream(name.getQualifiedName(), null);
	}

	@Override
	public Row20<Integer, Integer, StreamStatus, LocalDateTime, LocalDateTime, Integer, Integer, RestoreType, String, Boolean, Boolean, Integer, String[], String, Boolean, MirrorRestoreMode, RpStreamingErrorHandlingMode, ResumeHandlerType, Boolean, Boolean> fieldsRow() {
		// The raw cast holds only while the twenty columns are declared in the order of these type
		// arguments. If the columns are reordered, this still compiles, but values of the wrong
		// type show up later when they are used.
		return (Row20) super.fieldsRow();
	}

	public <U> SelectField<U> mapping(Function20<? super Integer, ? super Integer, ? super StreamStatus, ? super LocalDateTime, ? super LocalDateTime, ? super Integer, ? super Integer, ? super RestoreType, ? super String, ? super Boolean, ? super Boolean, ? super Integer, ? super String[], ? super String, ? super Boolean, ? super MirrorRestoreMode, ? super RpStreamingErrorHandlingMode, ? super ResumeHandlerType, ? super Boolean, ? super Boolean, ? extends U> from) {
		// Hands the twenty values of each selected row, in column order, to from and exposes its
		// result as a single select field; for example, select(STREAM.mapping(Target::new)) yields
		// Target objects.
		return convertFrom(Records.mapping(from));
	}

	public <U> SelectField<U> mapping(Class<U> toType, Function20<? super Integer, ? super Integer, ? super StreamStatus, ? super LocalDateTime, ? super LocalDateTime, ? super Integer, ? super Integer, ? super RestoreType, ? super String, ? super Boolean, ? super Boolean, ? super Integer, ? super String[], ? super String, ? super Boolean, ? super MirrorRestoreMode, ? super RpStreamingErrorHandlingMode, ? super ResumeHandlerType, ? super Boolean, ? super Boolean, ? extends U> from) {
		// Same as the overload above, but also declares toType as the result type of the field.
		return convertFrom(toType, Records.mapping(from));
	}
}
