/*
 * Describes the logical_cifs_storage_config table of the adbm schema to jOOQ, so queries can be
 * built against it with typed columns. The static instance LOGICAL_CIFS_STORAGE_CONFIG stands for
 * the unaliased table. Aliasing and renaming return new instances, and which private constructor
 * built an instance decides its schema. Rows map to LogicalCifsStorageConfigRecord through three
 * non-null columns in this order: id, logical_backup_repository_config_id and path. The single
 * foreign key also gives a lazily cached join path to the repository config table.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.LogicalCifsStorageConfigRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function3;
import org.jooq.Identity;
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
public class LogicalCifsStorageConfig extends TableImpl<LogicalCifsStorageConfigRecord> {

	private static final long serialVersionUID = 1L;

	/**
	 * The reference instance of <code>logical_cifs_storage_config</code>
	 */
	public static final LogicalCifsStorageConfig LOGICAL_CIFS_STORAGE_CONFIG = new LogicalCifsStorageConfig();

	/**
	 * The class holding records for this type
	 */
	@Override
	public Class<LogicalCifsStorageConfigRecord> getRecordType() {
		// jOOQ creates records of this class for every row fetched from this table.
		return LogicalCifsStorageConfigRecord.class;
	}

	/**
	 * The column <code>logical_cifs_storage_config.id</code>.
	 */
	public final TableField<LogicalCifsStorageConfigRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

	/**
	 * The column <code>logical_cifs_storage_config.logical_backup_repository_config_id</code>.
	 */
	public final TableField<LogicalCifsStorageConfigRecord, Integer> LOGICAL_BACKUP_REPOSITORY_CONFIG_ID = createField(DSL.name("logical_backup_repository_config_id"), SQLDataType.INTEGER.nullable(false), this, "");

	/**
	 * The column <code>logical_cifs_storage_config.path</code>.
	 */
	public final TableField<LogicalCifsStorageConfigRecord, String> PATH = createField(DSL.name("path"), SQLDataType.VARCHAR.nullable(false), this, "");

	/**
	 * Passes no parameters, because this is a plain table and not a table-valued function.
	 */
	private LogicalCifsStorageConfig(Name alias, Table<LogicalCifsStorageConfigRecord> aliased) {
		this(alias, aliased, null);
	}

	private LogicalCifsStorageConfig(Name alias, Table<LogicalCifsStorageConfigRecord> aliased, Field<?>[] parameters) {
		// The path-parent argument is null here. The aliased argument decides the kind of
		// instance: null means a base table, and anything else makes this an alias of that table.
		super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
	}

	/**
	 * Create an aliased <code>logical_cifs_storage_config</code> table reference
	 */
	public LogicalCifsStorageConfig(String alias) {
		// Aliases wrap the static reference instance, so they use its column definitions while SQL
		// renders them under the new name.
		this(DSL.name(alias), LOGICAL_CIFS_STORAGE_CONFIG);
	}

	/**
	 * Create an aliased <code>logical_cifs_storage_config</code> table reference
	 */
	public LogicalCifsStorageConfig(Name alias) {
		this(alias, LOGICAL_CIFS_STORAGE_CONFIG);
	}

	/**
	 * Create a <code>logical_cifs_storage_config</code> table reference
	 */
	public LogicalCifsStorageConfig() {
		// A null aliased table marks this as the base table, which getSchema qualifies with the
		// adbm schema.
		this(DSL.name("logical_cifs_storage_config"), null);
	}

	/**
	 * Builds an implicit-join path that reaches this table from a child table through the given
	 * foreign key, taking its columns from the reference instance.
	 */
	public <O extends org.jooq.Record> LogicalCifsStorageConfig(Table<O> child, ForeignKey<O, LogicalCifsStorageConfigRecord> key) {
		super(child, key, LOGICAL_CIFS_STORAGE_CONFIG);
	}

	@Override
	public Schema getSchema() {
		// Aliased instances report no schema, so SQL refers to them only by alias. The base
		// instance and renamed instances (both built with null aliased) are qualified with adbm.
		return aliased() ? null : Adbm.ADBM;
	}

	@Override
	public Identity<LogicalCifsStorageConfigRecord, Integer> getIdentity() {
		// The superclass finds the identity from the column marked identity(true), which is id;
		// this cast only narrows its type to Integer.
		return (Identity<LogicalCifsStorageConfigRecord, Integer>) super.getIdentity();
	}

	@Override
	public UniqueKey<LogicalCifsStorageConfigRecord> getPrimaryKey() {
		return Keys.PK_ADBM_LOGICAL_CIFS_STORAGE_CONFIG_ID;
	}

	@Override
	public List<ForeignKey<LogicalCifsStorageConfigRecord, ?>> getReferences() {
		// This is the only outgoing foreign key, and logicalBackupRepositoryConfig uses the same
		// constant to build its join path.
		return Arrays.asList(Keys.LOGICAL_CIFS_STORAGE_CONFIG__FK_ADBM_LOGICAL_CIFS_STORAGE_CONFIG_BACKUP_REPOSITORY_CONFIG_ID);
	}

	/**
	 * Marked transient, so it is dropped on serialization; the getter rebuilds it on the next call
	 * because it is then null.
	 */
	private transient LogicalBackupRepositoryConfig _logicalBackupRepositoryConfig;

	public LogicalBackupRepositoryConfig logicalBackupRepositoryConfig() {
		// Built on the first call and then cached, so later calls on the same instance return the
		// same path object.
		if (_logicalBackupRepositoryConfig == null)
			_logicalBackupRepositoryConfig = new LogicalBackupRepositoryConfig(this, Keys.LOGICAL_CIFS_STORAGE_CONFIG__FK_ADBM_LOGICAL_CIFS_STORAGE_CONFIG_BACKUP_REPOSITORY_CONFIG_ID);

		return _logicalBackupRepositoryConfig;
	}

	@Override
	public LogicalCifsStorageConfig as(String alias) {
		// The receiving instance becomes the aliased table, so an alias of an alias wraps the
		// earlier alias rather than the base table.
		return new LogicalCifsStorageConfig(DSL.name(alias), this);
	}

	@Override
	public LogicalCifsStorageConfig as(Name alias) {
		return new LogicalCifsStorageConfig(alias, this);
	}

	@Override
	public LogicalCifsStorageConfig as(Table<?> alias) {
		return new LogicalCifsStorageConfig(alias.getQualifiedName(), this);
	}

	/**
	 * Rename this table
	 */
	@Override
	public LogicalCifsStorageConfig rename(String name) {
		// Renaming passes null as aliased and so yields a new base table under another name.
		// Unlike an alias, it keeps the adbm schema in getSchema.
		return new LogicalCifsStorageConfig(DSL.name(name), null);
	}

	/**
	 * Rename this table
	 */
	@Override
	public LogicalCifsStorageConfig rename(Name name) {
		return new LogicalCifsStorageConfig(name, null);
	}

	/**
	 * Rename this table
	 */
	@Override
	public LogicalCifsStorageConfig rename(Table<?> name) {
		return new LogicalCifsStorageConfig(name.getQualifiedName(), null);
	}

	// -------------------------------------------------------------------------
	// Row3 type methods
	// -------------------------------------------------------------------------

	@Override
	public Row3<Integer, Integer, String> fieldsRow() {
		// The cast relies on the table having exactly three fields of types Integer, Integer and
		// String, in that order.
		return (Row3) super.fieldsRow();
	}

	/**
	 * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
	 */
	public <U> SelectField<U> mapping(Function3<? super Integer, ? super Integer, ? super String, ? extends U> from) {
		// Maps each selected row straight into a custom type; for example, mapping((id, repoId,
		// path) -> new X(id, repoId, path)) receives the three column values in declaration order.
		return convertFrom(Records.mapping(from));
	}

	/**
	 * Convenience mapping calling {@link SelectField#convertFrom(Class, Function)}.
	 */
	public <U> SelectField<U> mapping(Class<U> toType, Function3<? super Integer, ? super Integer, ? super String, ? extends U> from) {
		// Same as the mapping above, but it also gives jOOQ the target class for the converted
		// field.
		return convertFrom(toType, Records.mapping(from));
	}
}
