/*
 * Describes the logical_cluster_config table of the adbm schema to jOOQ, as a link between a
 * cluster and a logical backup config, with a version column. It has three non-null Integer
 * columns, no identity column and no primary key override; its one declared key is a unique key
 * from Keys. Two foreign keys give lazily cached join paths to Cluster and LogicalBackupConfig.
 * The static LOGICAL_CLUSTER_CONFIG instance is the unaliased table, and the alias and rename
 * methods derive new instances from it or from the receiver.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.LogicalClusterConfigRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function3;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row3;
import org.jooq.Schema;
import org.jooq.SelectField;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings("all")
public class LogicalClusterConfig extends TableImpl<LogicalClusterConfigRecord> {

	private static final long serialVersionUID = 1L;

	/**
	 * The reference instance of <code>logical_cluster_config</code>
	 */
	public static final LogicalClusterConfig LOGICAL_CLUSTER_CONFIG = new LogicalClusterConfig();

	/**
	 * The class holding records for this type
	 */
	@Override
	public Class<LogicalClusterConfigRecord> getRecordType() {
		// jOOQ creates records of this class when it fetches rows from this table.
		return LogicalClusterConfigRecord.class;
	}

	/**
	 * The column <code>logical_cluster_config.cluster_id</code>.
	 */
	public final TableField<LogicalClusterConfigRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

	/**
	 * The column <code>logical_cluster_config.logical_backup_config_id</code>.
	 */
	public final TableField<LogicalClusterConfigRecord, Integer> LOGICAL_BACKUP_CONFIG_ID = createField(DSL.name("logical_backup_config_id"), SQLDataType.INTEGER.nullable(false), this, "");

	/**
	 * The column <code>logical_cluster_config.version</code>.
	 */
	public final TableField<LogicalClusterConfigRecord, Integer> VERSION = createField(DSL.name("version"), SQLDataType.INTEGER.nullable(false), this, "");

	/**
	 * Passes no parameters, because this is a plain table and not a table-valued function.
	 */
	private LogicalClusterConfig(Name alias, Table<LogicalClusterConfigRecord> aliased) {
		this(alias, aliased, null);
	}

	private LogicalClusterConfig(Name alias, Table<LogicalClusterConfigRecord> aliased, Field<?>[] parameters) {
		// A null aliased table makes this a base table; a non-null one makes it an alias that
		// renders under the given name.
		super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
	}

	/**
	 * Create an aliased <code>logical_cluster_config</code> table reference
	 */
	public LogicalClusterConfig(String alias) {
		// Aliases wrap the static reference instance, so they reuse its columns and keys.
		this(DSL.name(alias), LOGICAL_CLUSTER_CONFIG);
	}

	/**
	 * Create an aliased <code>logical_cluster_config</code> table reference
	 */
	public LogicalClusterConfig(Name alias) {
		this(alias, LOGICAL_CLUSTER_CONFIG);
	}

	/**
	 * Create a <code>logical_cluster_config</code> table reference
	 */
	public LogicalClusterConfig() {
		// The null aliased argument marks the base table, which getSchema then qualifies with
		// adbm.
		this(DSL.name("logical_cluster_config"), null);
	}

	/**
	 * Builds an implicit-join path that reaches this table from a child table through the given
	 * foreign key.
	 */
	public <O extends org.jooq.Record> LogicalClusterConfig(Table<O> child, ForeignKey<O, LogicalClusterConfigRecord> key) {
		super(child, key, LOGICAL_CLUSTER_CONFIG);
	}

	@Override
	public Schema getSchema() {
		// Only aliased instances omit the schema, so SQL names them by alias alone.
		return aliased() ? null : Adbm.ADBM;
	}

	@Override
	public List<UniqueKey<LogicalClusterConfigRecord>> getUniqueKeys() {
		// With no getPrimaryKey override, this unique key is the only key this class declares to
		// jOOQ for identifying a row.
		return Arrays.asList(Keys.CLUSTER_ID_LOGICAL_BACKUP_CONFIG_ID_VERSION_UNIQUE_CONSTRAINT);
	}

	@Override
	public List<ForeignKey<LogicalClusterConfigRecord, ?>> getReferences() {
		// Two references in this order: the cluster key, then the logical backup config key. Each
		// of them also backs one of the join-path getters below.
		return Arrays.asList(Keys.LOGICAL_CLUSTER_CONFIG__FK_LOGICAL_CLUSTER_CONFIG_CLUSTER_ID, Keys.LOGICAL_CLUSTER_CONFIG__FK_LOGICAL_CLUSTER_CONFIG_LOGICAL_BACKUP_CONFIG_ID);
	}

	/**
	 * Transient, so it is lost on serialization and rebuilt by cluster() on the next call.
	 */
	private transient Cluster _cluster;

	public Cluster cluster() {
		// Created once per instance, so navigating to the cluster twice through the same table
		// reference yields the same path object.
		if (_cluster == null)
			_cluster = new Cluster(this, Keys.LOGICAL_CLUSTER_CONFIG__FK_LOGICAL_CLUSTER_CONFIG_CLUSTER_ID);

		return _cluster;
	}

	/**
	 * Transient like _cluster, and rebuilt on demand after deserialization.
	 */
	private transient LogicalBackupConfig _logicalBackupConfig;

	public LogicalBackupConfig logicalBackupConfig() {
		// Cached after the first call, so repeated navigation to the backup config through this
		// reference reuses one path.
		if (_logicalBackupConfig == null)
			_logicalBackupConfig = new LogicalBackupConfig(this, Keys.LOGICAL_CLUSTER_CONFIG__FK_LOGICAL_CLUSTER_CONFIG_LOGICAL_BACKUP_CONFIG_ID);

		return _logicalBackupConfig;
	}

	@Override
	public LogicalClusterConfig as(String alias) {
		// The receiver becomes the aliased table, so its own alias, if any, is wrapped rather than
		// the base table.
		return new LogicalClusterConfig(DSL.name(alias), this);
	}

	@Override
	public LogicalClusterConfig as(Name alias) {
		return new LogicalClusterConfig(alias, this);
	}

	@Override
	public LogicalClusterConfig as(Table<?> alias) {
		// Only the qualified name of the given table is used; its columns and keys are ignored.
		return new LogicalClusterConfig(alias.getQualifiedName(), this);
	}

	/**
	 * Rename this table
	 */
	@Override
	public LogicalClusterConfig rename(String name) {
		// Renaming passes null as aliased and so yields a base table that keeps the adbm schema,
		// unlike an alias.
		return new LogicalClusterConfig(DSL.name(name), null);
	}

	/**
	 * Rename this table
	 */
	@Override
	public LogicalClusterConfig rename(Name name) {
		return new LogicalClusterConfig(name, null);
	}

	/**
	 * Rename this table
	 */
	@Override
	public LogicalClusterConfig rename(Table<?> name) {
		return new LogicalClusterConfig(name.getQualifiedName(), null);
	}

	// -------------------------------------------------------------------------
	// Row3 type methods
	// -------------------------------------------------------------------------

	@Override
	public Row3<Integer, Integer, Integer> fieldsRow() {
		// The cast relies on the table having exactly three Integer fields: cluster_id,
		// logical_backup_config_id and version, in that order.
		return (Row3) super.fieldsRow();
	}

	/**
	 * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
	 */
	public <U> SelectField<U> mapping(Function3<? super Integer, ? super Integer, ? super Integer, ? extends U> from) {
		// Maps each row into a custom type; for example, mapping((clusterId, backupId, version) ->
		// new X(clusterId, backupId, version)) receives the values in column order.
		return convertFrom(Records.mapping(from));
	}

	/**
	 * Convenience mapping calling {@link SelectField#convertFrom(Class, Function)}.
	 */
	public <U> SelectField<U> mapping(Class<U> toType, Function3<? super Integer, ? super Integer, ? super Integer, ? extends U> from) {
		// Same as the mapping above, but it also names the target class for the converted field.
		return convertFrom(toType, Records.mapping(from));
	}
}
