/*
 * Describes the stream_log table for jOOQ: an identity ID, a required stream id, an optional
 * rp_id, a StreamLogStatus, a name and time for rp, and the start and finish times of recovery.
 * The shared STREAM_LOG instance is the unaliased table in schema Adbm.ADBM; as() gives aliased
 * copies and rename() gives plain tables under another name. stream() and restorePoint() follow
 * the two foreign keys to join paths, each built once per instance. The order in which the columns
 * are declared is the order that fieldsRow() and mapping() use.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.StreamLogStatus;
import io.arenadata.adbm.db.model.tables.records.StreamLogRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function8;
import org.jooq.Identity;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row8;
import org.jooq.Schema;
import org.jooq.SelectField;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

public class StreamLog extends TableImpl<StreamLogRecord> {

	private static final long serialVersionUID = 1L;

	public static final StreamLog STREAM_LOG = new StreamLog();

	@Override
	public Class<StreamLogRecord> getRecordType() {
		return StreamLogRecord.class;
	}

	public final TableField<StreamLogRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

	public final TableField<StreamLogRecord, Integer> STREAM_ID = createField(DSL.name("stream_id"), SQLDataType.INTEGER.nullable(false), this, "");

	/**
	 * May be null, while STREAM_ID may not.
	 */
	public final TableField<StreamLogRecord, Integer> RP_ID = createField(DSL.name("rp_id"), SQLDataType.INTEGER, this, "");

	/**
	 * Uses StreamLogStatus, an enum separate from the StreamStatus used by Stream and
	 * StreamHistory, stored as VARCHAR.
	 */
	public final TableField<StreamLogRecord, StreamLogStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.StreamLogStatus.class), this, "");

	/**
	 * Must not be null, even when RP_ID is null.
	 */
	public final TableField<StreamLogRecord, String> RP_NAME = createField(DSL.name("rp_name"), SQLDataType.VARCHAR.nullable(false), this, "");

	/**
	 * RP_TIME and RECOVERY_START hold microsecond precision and must not be null.
	 */
	public final TableField<StreamLogRecord, LocalDateTime> RP_TIME = createField(DSL.name("rp_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

	public final TableField<StreamLogRecord, LocalDateTime> RECOVERY_START = createField(DSL.name("recovery_start"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

	/**
	 * The only time column here that may be null.
	 */
	public final TableField<StreamLogRecord, LocalDateTime> RECOVERY_FINISH = createField(DSL.name("recovery_finish"), SQLDataType.LOCALDATETIME(6), this, "");

	/**
	 * Cached join paths; transient, so their accessors rebuild them after deserialization.
	 */
	private transient Stream _stream;
	private transient RestorePoint _restorePoint;

	private StreamLog(Name alias, Table<StreamLogRecord> aliased) {
		this(alias, aliased, null);
	}

	private StreamLog(Name alias, Table<StreamLogRecord> aliased, Field<?>[] parameters) {
		// A null aliased value gives a plain table called alias; otherwise the new instance is an
		// alias of aliased.
		super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
	}

	public StreamLog(String alias) {
		this(DSL.name(alias), STREAM_LOG);
	}

	public StreamLog(Name alias) {
		this(alias, STREAM_LOG);
	}

	public StreamLog() {
		this(DSL.name("stream_log"), null);
	}

	public <O extends org.jooq.Record> StreamLog(Table<O> child, ForeignKey<O, StreamLogRecord> key) {
		super(child, key, STREAM_LOG);
	}

	@Override
	public Schema getSchema() {
		// An aliased table reports no schema; otherwise the table belongs to Adbm.ADBM.
		return aliased() ? null : Adbm.ADBM;
	}

	@Override
	public Identity<StreamLogRecord, Integer> getIdentity() {
		return (Identity<StreamLogRecord, Integer>) super.getIdentity();
	}

	@Override
	public UniqueKey<StreamLogRecord> getPrimaryKey() {
		return Keys.PK_STREAM_LOG_ID;
	}

	@Override
	public List<ForeignKey<StreamLogRecord, ?>> getReferences() {
		// Lists both foreign keys, the stream one first and the rp one second.
		return Arrays.asList(Keys.STREAM_LOG__FK_STREAM_LOG_STREAM_ID, Keys.STREAM_LOG__FK_STREAM_LOG_RP_ID);
	}

	public Stream stream() {
		if (_stream == null)
			_stream = new Stream(this, Keys.STREAM_LOG__FK_STREAM_LOG_STREAM_ID);

		return _stream;
	}

	/**
	 * Built on the first call through Keys.STREAM_LOG__FK_STREAM_LOG_RP_ID, then returned
	 * unchanged by this instance.
	 */
	public RestorePoint restorePoint() {
		if (_restorePoint == null)
			_restorePoint = new RestorePoint(this, Keys.STREAM_LOG__FK_STREAM_LOG_RP_ID);

		return _restorePoint;
	}

	@Override
	public StreamLog as(String alias) {
		// Keeps this table as the aliased source, so the columns are qualified by the alias.
		return new StreamLog(DSL.name(alias), this);
	}

	@Override
	public StreamLog as(Name alias) {
		return new StreamLog(alias, this);
	}

	@Override
	public StreamLog as(Table<?> alias) {
		return new StreamLog(alias.getQualifiedName(), this);
	}

	@Override
	public StreamLog rename(String name) {
		// Passes no aliased source, so the result is a plain table under the new name.
		return new StreamLog(DSL.name(name), null);
	}

	@Override
	public StreamLog rename(Name name) {
		return new StreamLog(name, null);
	}

	@Override
	public StreamLog rename(Table<?> name) {
		return new StreamLog(name.getQualifiedName(), null);
	}

	@Override
	public Row8<Integer, Integer, Integer, StreamLogStatus, String, LocalDateTime, LocalDateTime, LocalDateTime> fieldsRow() {
		// The cast depends on the eight columns being declared in the order of these type
		// arguments.
		return (Row8) super.fieldsRow();
	}

	public <U> SelectField<U> mapping(Function8<? super Integer, ? super Integer, ? super Integer, ? super StreamLogStatus, ? super String, ? super LocalDateTime, ? super LocalDateTime, ? super LocalDateTime, ? extends U> from) {
		// Hands each row's eight values, in column order, to from and returns the result as a
		// single select field.
		return convertFrom(Records.mapping(from));
	}

	public <U> SelectField<U> mapping(Class<U> toType, Function8<? super Integer, ? super Integer, ? super Integer, ? super StreamLogStatus, ? super String, ? super LocalDateTime, ? super LocalDateTime, ? super LocalDateTime, ? extends U> from) {
		return convertFrom(toType, Records.mapping(from));
	}
}
