/*
 * Describes the logical_data_domain_storage_config table of the adbm schema to jOOQ, with ten
 * non-null columns. Besides an identity id and a link to a logical backup repository config, it
 * holds hostname, username, password, storage unit, directory, write and read buffer sizes and an
 * executable path. The static LOGICAL_DATA_DOMAIN_STORAGE_CONFIG instance is the unaliased table,
 * and the alias and rename methods build new instances whose schema depends on whether they are
 * aliases. The single foreign key backs a lazily cached join path to the repository config table,
 * and mapping lets a select turn each row's ten values into any type.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.LogicalDataDomainStorageConfigRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function10;
import org.jooq.Identity;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row10;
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
public class LogicalDataDomainStorageConfig extends TableImpl<LogicalDataDomainStorageConfigRecord> {

	private static final long serialVersionUID = 1L;

	/**
	 * The reference instance of <code>logical_data_domain_storage_config</code>
	 */
	public static final LogicalDataDomainStorageConfig LOGICAL_DATA_DOMAIN_STORAGE_CONFIG = new LogicalDataDomainStorageConfig();

	/**
	 * The class holding records for this type
	 */
	@Override
	public Class<LogicalDataDomainStorageConfigRecord> getRecordType() {
		// jOOQ creates records of this class when it fetches rows from this table.
		return LogicalDataDomainStorageConfigRecord.class;
	}

	/**
	 * The column <code>logical_data_domain_storage_config.id</code>.
	 */
	public final TableField<LogicalDataDomainStorageConfigRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

	/**
	 * The column <code>logical_data_domain_storage_config.logical_backup_repository_config_id</code>.
	 */
	public final TableField<LogicalDataDomainStorageConfigRecord, Integer> LOGICAL_BACKUP_REPOSITORY_CONFIG_ID = createField(DSL.name("logical_backup_repository_config_id"), SQLDataType.INTEGER.nullable(false), this, "");

	/**
	 * The column <code>logical_data_domain_storage_config.hostname</code>.
	 */
	public final TableField<LogicalDataDomainStorageConfigRecord, String> HOSTNAME = createField(DSL.name("hostname"), SQLDataType.VARCHAR.nullable(false), this, "");

	/**
	 * The column <code>logical_data_domain_storage_config.username</code>.
	 */
	public final TableField<LogicalDataDomainStorageConfigRecord, String> USERNAME = createField(DSL.name("username"), SQLDataType.VARCHAR.nullable(false), this, "");

	/**
	 * The column <code>logical_data_domain_storage_config.password</code>.
	 */
	public final TableField<LogicalDataDomainStorageConfigRecord, String> PASSWORD = createField(DSL.name("password"), SQLDataType.VARCHAR.nullable(false), this, "");

	/**
	 * The column <code>logical_data_domain_storage_config.storage_unit</code>.
	 */
	public final TableField<LogicalDataDomainStorageConfigRecord, String> STORAGE_UNIT = createField(DSL.name("storage_unit"), SQLDataType.VARCHAR.nullable(false), this, "");

	/**
	 * The column <code>logical_data_domain_storage_config.directory</code>.
	 */
	public final TableField<LogicalDataDomainStorageConfigRecord, String> DIRECTORY = createField(DSL.name("directory"), SQLDataType.VARCHAR.nullable(false), this, "");

	/**
	 * The column <code>logical_data_domain_storage_config.write_buffer_size</code>.
	 */
	public final TableField<LogicalDataDomainStorageConfigRecord, Integer> WRITE_BUFFER_SIZE = createField(DSL.name("write_buffer_size"), SQLDataType.INTEGER.nullable(false), this, "");

	/**
	 * The column <code>logical_data_domain_storage_config.read_buffer_size</code>.
	 */
	public final TableField<LogicalDataDomainStorageConfigRecord, Integer> READ_BUFFER_SIZE = createField(DSL.name("read_buffer_size"), SQLDataType.INTEGER.nullable(false), this, "");

	/**
	 * The column <code>logical_data_domain_storage_config.executable_path</code>.
	 */
	public final TableField<LogicalDataDomainStorageConfigRecord, String> EXECUTABLE_PATH = createField(DSL.name("executable_path"), SQLDataType.VARCHAR.nullable(false), this, "");

	/**
	 * Passes no parameters, because this is a plain table and not a table-valued function.
	 */
	private LogicalDataDomainStorageConfig(Name alias, Table<LogicalDataDomainStorageConfigRecord> aliased) {
		this(alias, aliased, null);
	}

	private LogicalDataDomainStorageConfig(Name alias, Table<LogicalDataDomainStorageConfigRecord> aliased, Field<?>[] parameters) {
		// The aliased argument is null for a base table and is the wrapped table for an alias.
		// That choice later decides whether getSchema returns adbm or null.
		super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
	}

	/**
	 * Create an aliased <code>logical_data_domain_storage_config</code>
	 * table reference
	 */
	public LogicalDataDomainStorageConfig(String alias) {
		// Aliases wrap the static reference instance, so all ten column definitions come from it
		// while SQL uses the alias name.
		this(DSL.name(alias), LOGICAL_DATA_DOMAIN_STORAGE_CONFIG);
	}

	/**
	 * Create an aliased <code>logical_data_domain_storage_config</code>
	 * table reference
	 */
	public LogicalDataDomainStorageConfig(Name alias) {
		// Same as the String overload above, without the conversion to a Name.
		this(alias, LOGICAL_DATA_DOMAIN_STORAGE_CONFIG);
	}

	/**
	 * Create a <code>logical_data_domain_storage_config</code> table
	 * reference
	 */
	public LogicalDataDomainStorageConfig() {
		// Passing null as aliased makes this the base table, qualified with the adbm schema.
		this(DSL.name("logical_data_domain_storage_config"), null);
	}

	public <O extends org.jooq.Record> LogicalDataDomainStorageConfig(Table<O> child, ForeignKey<O, LogicalDataDomainStorageConfigRecord> key) {
		// Builds an implicit-join path that reaches this table from a child table through the
		// given foreign key, with columns from the reference instance.
		super(child, key, LOGICAL_DATA_DOMAIN_STORAGE_CONFIG);
	}

	@Override
	public Schema getSchema() {
		// Aliased instances return no schema, so generated SQL names them only by their alias.
		// Base and renamed instances are qualified with adbm.
		return aliased() ? null : Adbm.ADBM;
	}

	@Override
	public Identity<LogicalDataDomainStorageConfigRecord, Integer> getIdentity() {
		// The superclass resolves the identity from the id column, the only one marked
		// identity(true); this cast only narrows its type to Integer.
		return (Identity<LogicalDataDomainStorageConfigRecord, Integer>) super.getIdentity();
	}

	@Override
	public UniqueKey<LogicalDataDomainStorageConfigRecord> getPrimaryKey() {
		// The primary key constant from Keys; jOOQ uses it to identify rows, for example when a
		// record is stored or refreshed.
		return Keys.PK_ADBM_LOGICAL_DATA_DOMAIN_STORAGE_CONFIG_ID;
	}

	@Override
	public List<ForeignKey<LogicalDataDomainStorageConfigRecord, ?>> getReferences() {
		// This is the only outgoing foreign key, and logicalBackupRepositoryConfig builds its join
		// path from the same constant.
		return Arrays.asList(Keys.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG__FK_ADBM_LOGICAL_DATA_DOMAIN_STORAGE_CONFIG_REPOSITORY_CONFIG_ID);
	}

	/**
	 * Transient, so it is dropped on serialization; the getter rebuilds it because it is then null
	 * again.
	 */
	private transient LogicalBackupRepositoryConfig _logicalBackupRepositoryConfig;

	public LogicalBackupRepositoryConfig logicalBackupRepositoryConfig() {
		// Built once per instance and reused afterwards, so repeated navigation to the repository
		// config from one table reference gives one path object.
		if (_logicalBackupRepositoryConfig == null)
			_logicalBackupRepositoryConfig = new LogicalBackupRepositoryConfig(this, Keys.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG__FK_ADBM_LOGICAL_DATA_DOMAIN_STORAGE_CONFIG_REPOSITORY_CONFIG_ID);

		return _logicalBackupRepositoryConfig;
	}

	@Override
	public LogicalDataDomainStorageConfig as(String alias) {
		// The receiver becomes the aliased table, so aliasing an alias wraps that alias rather
		// than the base table.
		return new LogicalDataDomainStorageConfig(DSL.name(alias), this);
	}

	@Override
	public LogicalDataDomainStorageConfig as(Name alias) {
		return new LogicalDataDomainStorageConfig(alias, this);
	}

	@Override
	public LogicalDataDomainStorageConfig as(Table<?> alias) {
		// Only the qualified name of the given table is taken; its columns play no part.
		return new LogicalDataDomainStorageConfig(alias.getQualifiedName(), this);
	}

	/**
	 * Rename this table
	 */
	@Override
	public LogicalDataDomainStorageConfig rename(String name) {
		// Renaming passes null as aliased and so yields a new base table that still reports the
		// adbm schema, unlike an alias.
		return new LogicalDataDomainStorageConfig(DSL.name(name), null);
	}

	/**
	 * Rename this table
	 */
	@Override
	public LogicalDataDomainStorageConfig rename(Name name) {
		return new LogicalDataDomainStorageConfig(name, null);
	}

	/**
	 * Rename this table
	 */
	@Override
	public LogicalDataDomainStorageConfig rename(Table<?> name) {
		// Takes only the qualified name of the given table as the new name.
		return new LogicalDataDomainStorageConfig(name.getQualifiedName(), null);
	}

	// -------------------------------------------------------------------------
	// Row10 type methods
	// -------------------------------------------------------------------------

	@Override
	public Row10<Integer, Integer, String, String, String, String, String, Integer, Integer, String> fieldsRow() {
		// The cast relies on the ten fields being declared in this exact order and with these
		// types: Integer, Integer, five Strings, two Integers, then a String.
		return (Row10) super.fieldsRow();
	}

	/**
	 * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
	 */
	public <U> SelectField<U> mapping(Function10<? super Integer, ? super Integer, ? super String, ? super String, ? super String, ? super String, ? super String, ? super Integer, ? super Integer, ? super String, ? extends U> from) {
		// Maps each row into a custom type, with the function receiving values in column order.
		// For example, its eighth and ninth arguments are write_buffer_size and read_buffer_size,
		// and its tenth is executable_path.
		return convertFrom(Records.mapping(from));
	}

	/**
	 * Convenience mapping calling {@link SelectField#convertFrom(Class, Function)}.
	 */
	public <U> SelectField<U> mapping(Class<U> toType, Function10<? super Integer, ? super Integer, ? super String, ? super String, ? super String, ? super String, ? super String, ? super Integer, ? super Integer, ? super String, ? extends U> from) {
		// Same as the mapping above, but it also names the target class for the converted field.
		return convertFrom(toType, Records.mapping(from));
	}
}
