/*
 * Describes the stream_history table for jOOQ: an identity ID, a required stream id, a
 * StreamStatus and a start time. The shared STREAM_HISTORY instance is the unaliased table in
 * schema Adbm.ADBM; as() gives aliased copies and rename() gives plain tables under another name.
 * stream() follows the single foreign key to a Stream join path, which is built once per instance.
 * The order in which the columns are declared is the order that fieldsRow() and mapping() use.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.StreamStatus;
import io.arenadata.adbm.db.model.tables.records.StreamHistoryRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function4;
import org.jooq.Identity;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row4;
import org.jooq.Schema;
import org.jooq.SelectField;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

public class StreamHistory extends TableImpl<StreamHistoryRecord> {

	private static final long serialVersionUID = 1L;

	public static final StreamHistory STREAM_HISTORY = new StreamHistory();

	@Override
	public Class<StreamHistoryRecord> getRecordType() {
		return StreamHistoryRecord.class;
	}

	public final TableField<StreamHistoryRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

	/**
	 * Must not be null.
	 */
	public final TableField<StreamHistoryRecord, Integer> STREAM_ID = createField(DSL.name("stream_id"), SQLDataType.INTEGER.nullable(false), this, "");

	/**
	 * Uses the same StreamStatus enum and VARCHAR storage as Stream.STATUS, so values from the two
	 * tables compare directly.
	 */
	public final TableField<StreamHistoryRecord, StreamStatus> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.StreamStatus.class), this, "");

	/**
	 * Holds six fractional digits (microseconds) and must not be null.
	 */
	public final TableField<StreamHistoryRecord, LocalDateTime> START_TIME = createField(DSL.name("start_time"), SQLDataType.LOCALDATETIME(6).nullable(false), this, "");

	/**
	 * Cached join path; transient, so it is rebuilt by stream() after deserialization.
	 */
	private transient Stream _stream;

	private StreamHistory(Name alias, Table<StreamHistoryRecord> aliased) {
		this(alias, aliased, null);
	}

	/**
	 * A null aliased value gives a plain table called alias; otherwise the new instance is an
	 * alias of aliased.
	 */
	private StreamHistory(Name alias, Table<StreamHistoryRecord> aliased, Field<?>[] parameters) {
		super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
	}

	public StreamHistory(String alias) {
		this(DSL.name(alias), STREAM_HISTORY);
	}

	public StreamHistory(Name alias) {
		this(alias, STREAM_HISTORY);
	}

	public StreamHistory() {
		this(DSL.name("stream_history"), null);
	}

	public <O extends org.jooq.Record> StreamHistory(Table<O> child, ForeignKey<O, StreamHistoryRecord> key) {
		super(child, key, STREAM_HISTORY);
	}

	@Override
	public Schema getSchema() {
		// An aliased table reports no schema; otherwise the table belongs to Adbm.ADBM.
		return aliased() ? null : Adbm.ADBM;
	}

	@Override
	public Identity<StreamHistoryRecord, Integer> getIdentity() {
		return (Identity<StreamHistoryRecord, Integer>) super.getIdentity();
	}

	@Override
	public UniqueKey<StreamHistoryRecord> getPrimaryKey() {
		return Keys.PK_STREAM_HISTORY_ID;
	}

	@Override
	public List<ForeignKey<StreamHistoryRecord, ?>> getReferences() {
		// This table holds exactly one foreign key.
		return Arrays.asList(Keys.STREAM_HISTORY__FK_STREAM_HISTORY_STREAM_ID);
	}

	/**
	 * Built on the first call through the Stream join-path constructor, then returned unchanged by
	 * this instance.
	 */
	public Stream stream() {
		if (_stream == null)
			_stream = new Stream(this, Keys.STREAM_HISTORY__FK_STREAM_HISTORY_STREAM_ID);

		return _stream;
	}

	@Override
	public StreamHistory as(String alias) {
		// Keeps this table as the aliased source, so the columns are qualified by the alias.
		return new StreamHistory(DSL.name(alias), this);
	}

	@Override
	public StreamHistory as(Name alias) {
		return new StreamHistory(alias, this);
	}

	@Override
	public StreamHistory as(Table<?> alias) {
		return new StreamHistory(alias.getQualifiedName(), this);
	}

	@Override
	public StreamHistory rename(String name) {
		// Passes no aliased source, so the result is a plain table under the new name.
		return new StreamHistory(DSL.name(name), null);
	}

	@Override
	public StreamHistory rename(Name name) {
		return new StreamHistory(name, null);
	}

	@Override
	public StreamHistory rename(Table<?> name) {
		return new StreamHistory(name.getQualifiedName(), null);
	}

	@Override
	public Row4<Integer, Integer, StreamStatus, LocalDateTime> fieldsRow() {
		// The cast depends on the four columns being declared in the order of these type
		// arguments.
		return (Row4) super.fieldsRow();
	}

	public <U> SelectField<U> mapping(Function4<? super Integer, ? super Integer, ? super StreamStatus, ? super LocalDateTime, ? extends U> from) {
		// Hands each row's four values, in column order, to from and returns the result as a
		// single select field.
		return convertFrom(Records.mapping(from));
	}

	public <U> SelectField<U> mapping(Class<U> toType, Function4<? super Integer, ? super Integer, ? super StreamStatus, ? super LocalDateTime, ? extends U> from) {
		return convertFrom(toType, Records.mapping(from));
	}
}
