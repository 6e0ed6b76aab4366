/*
 * Describes the adbm.cluster_gg table to jOOQ: four typed columns, a primary key and a foreign key
 * leading to adbm.cluster. The internal_version and ic_proxy_port_delta columns carry database
 * defaults written as raw SQL literals, so an insert that leaves them unset gets those values from
 * the database. The cluster method exposes the foreign key as a cached implicit join path to
 * Cluster.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.ClusterGgRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function4;
import org.jooq.JSONB;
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

/**
 * Column fields are per instance, so each alias built by as() has its own ID, INTERNAL_VERSION and
 * other fields, and queries must use the ones from the instance they select from.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ClusterGg extends TableImpl<ClusterGgRecord> {

	private static final long serialVersionUID = 1L;

	/**
	 * The reference instance of <code>adbm.cluster_gg</code>
	 */
	public static final ClusterGg CLUSTER_GG = new ClusterGg();

	/**
	 * The class holding records for this type
	 */
	@Override
	public Class<ClusterGgRecord> getRecordType() {
		return ClusterGgRecord.class;
	}

	/**
	 * The column <code>adbm.cluster_gg.id</code>.
	 */
	public final TableField<ClusterGgRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false), this, "");

	/**
	 * The column <code>adbm.cluster_gg.internal_version</code>.
	 */
	public final TableField<ClusterGgRecord, String> INTERNAL_VERSION = createField(DSL.name("internal_version"), SQLDataType.VARCHAR(512).nullable(false).defaultValue(DSL.field(DSL.raw("'6.27'::character varying"), SQLDataType.VARCHAR)), this, "");

	/**
	 * The column <code>adbm.cluster_gg.active_cluster_topology</code>.
	 */
	public final TableField<ClusterGgRecord, JSONB> ACTIVE_CLUSTER_TOPOLOGY = createField(DSL.name("active_cluster_topology"), SQLDataType.JSONB, this, "");

	/**
	 * The column <code>adbm.cluster_gg.ic_proxy_port_delta</code>.
	 */
	public final TableField<ClusterGgRecord, Integer> IC_PROXY_PORT_DELTA = createField(DSL.name("ic_proxy_port_delta"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("5000"), SQLDataType.INTEGER)), this, "");

	private ClusterGg(Name alias, Table<ClusterGgRecord> aliased) {
		this(alias, aliased, null);
	}

	// Schema is left null and supplied by getSchema; a non-null aliased argument is what makes an
	// instance an alias.
	private ClusterGg(Name alias, Table<ClusterGgRecord> aliased, Field<?>[] parameters) {
		super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
	}

	/**
	 * Create an aliased <code>adbm.cluster_gg</code> table reference
	 */
	public ClusterGg(String alias) {
		this(DSL.name(alias), CLUSTER_GG);
	}

	/**
	 * Create an aliased <code>adbm.cluster_gg</code> table reference
	 */
	public ClusterGg(Name alias) {
		this(alias, CLUSTER_GG);
	}

	/**
	 * Create a <code>adbm.cluster_gg</code> table reference
	 */
	public ClusterGg() {
		this(DSL.name("cluster_gg"), null);
	}

	public <O extends org.jooq.Record> ClusterGg(Table<O> child, ForeignKey<O, ClusterGgRecord> key) {
		super(child, key, CLUSTER_GG);
	}

	@Override
	public Schema getSchema() {
		// Aliases report no schema so they render by alias name alone; the base table and renamed
		// tables report Adbm.ADBM.
		return aliased() ? null : Adbm.ADBM;
	}

	@Override
	public UniqueKey<ClusterGgRecord> getPrimaryKey() {
		return Keys.PK_ADBM_CLUSTER_GG;
	}

	@Override
	public List<ForeignKey<ClusterGgRecord, ?>> getReferences() {
		// The single foreign key listed here is the same one that cluster() follows.
		return Arrays.asList(Keys.CLUSTER_GG__FK_ADBM_CLUSTER_GG_ID);
	}

	// Caches the join path per instance; being transient, it is not serialized and is rebuilt on
	// the first cluster() call after deserialization.
	private transient Cluster _cluster;

	/**
	 * Get the implicit join path to the <code>adbm.cluster</code> table.
	 */
	public Cluster cluster() {
		// Built on first call and reused afterwards, so repeated cluster() calls on one instance
		// return the same Cluster object.
		if (_cluster == null)
			_cluster = new Cluster(this, Keys.CLUSTER_GG__FK_ADBM_CLUSTER_GG_ID);

		return _cluster;
	}

	@Override
	public ClusterGg as(String alias) {
		// Aliases this instance, so an alias of an alias nests rather than resetting to the base
		// table.
		return new ClusterGg(DSL.name(alias), this);
	}

	@Override
	public ClusterGg as(Name alias) {
		return new ClusterGg(alias, this);
	}

	@Override
	public ClusterGg as(Table<?> alias) {
		return new ClusterGg(alias.getQualifiedName(), this);
	}

	/**
	 * Rename this table
	 */
	@Override
	public ClusterGg rename(String name) {
		// No aliased target, so the result is a base table under the new name, qualified by
		// Adbm.ADBM.
		return new ClusterGg(DSL.name(name), null);
	}

	/**
	 * Rename this table
	 */
	@Override
	public ClusterGg rename(Name name) {
		return new ClusterGg(name, null);
	}

	/**
	 * Rename this table
	 */
	@Override
	public ClusterGg rename(Table<?> name) {
		return new ClusterGg(name.getQualifiedName(), null);
	}

	// -------------------------------------------------------------------------
	// Row4 type methods
	// -------------------------------------------------------------------------

	@Override
	public Row4<Integer, String, JSONB, Integer> fieldsRow() {
		// Holds only while the four fields stay declared in the order id, internal_version,
		// active_cluster_topology, ic_proxy_port_delta; the Row4 and Function4 types must change
		// with them.
		return (Row4) super.fieldsRow();
	}

	/**
	 * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
	 */
	public <U> SelectField<U> mapping(Function4<? super Integer, ? super String, ? super JSONB, ? super Integer, ? extends U> from) {
		// Spreads each row into the function in column order; id and ic_proxy_port_delta are both
		// Integer, so mixing up the first and fourth arguments still compiles.
		return convertFrom(Records.mapping(from));
	}

	/**
	 * Convenience mapping calling {@link SelectField#convertFrom(Class, Function)}.
	 */
	public <U> SelectField<U> mapping(Class<U> toType, Function4<? super Integer, ? super String, ? super JSONB, ? super Integer, ? extends U> from) {
		return convertFrom(toType, Records.mapping(from));
	}
}
