/*
 * Describes the adbm.cluster_request_parameters table for jOOQ. Its columns are a cluster id, a
 * route UUID, an action type held as plain text, an enum endpoint type, an optional request_to
 * string and an optional JSONB status_reply_map. The first four columns are non-null. Its key is
 * exposed only through getUniqueKeys(), and no foreign keys are declared, so there are no
 * join-path methods. The static instance is the base for aliases, and fieldsRow() and mapping()
 * keep the declared column order.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.EndpointType;
import io.arenadata.adbm.db.model.tables.records.ClusterRequestParametersRecord;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function6;
import org.jooq.JSONB;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row6;
import org.jooq.Schema;
import org.jooq.SelectField;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

public class ClusterRequestParameters extends TableImpl<ClusterRequestParametersRecord> {

  private static final long serialVersionUID = 1L;

  /**
   * The reference instance of <code>adbm.cluster_request_parameters</code>
   */
  public static final ClusterRequestParameters CLUSTER_REQUEST_PARAMETERS = new ClusterRequestParameters();

  /**
   * The class holding records for this type
   */
  @Override
  public Class<ClusterRequestParametersRecord> getRecordType() {
    return ClusterRequestParametersRecord.class;
  }

  /**
   * The column <code>adbm.cluster_request_parameters.cluster_id</code>.
   */
  public final TableField<ClusterRequestParametersRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");

  /**
   * The column <code>adbm.cluster_request_parameters.route_id</code>.
   */
  public final TableField<ClusterRequestParametersRecord, UUID> ROUTE_ID = createField(DSL.name("route_id"), SQLDataType.UUID.nullable(false), this, "");

  /**
   * The column <code>adbm.cluster_request_parameters.action_type</code>.
   */
  public final TableField<ClusterRequestParametersRecord, String> ACTION_TYPE = createField(DSL.name("action_type"), SQLDataType.VARCHAR.nullable(false), this, "");

  /**
   * The column <code>adbm.cluster_request_parameters.endpoint_type</code>.
   */
  public final TableField<ClusterRequestParametersRecord, EndpointType> ENDPOINT_TYPE = createField(DSL.name("endpoint_type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(EndpointType.class), this, "");

  /**
   * The column <code>adbm.cluster_request_parameters.request_to</code>.
   */
  public final TableField<ClusterRequestParametersRecord, String> REQUEST_TO = createField(DSL.name("request_to"), SQLDataType.VARCHAR, this, "");

  /**
   * The column <code>adbm.cluster_request_parameters.status_reply_map</code>.
   */
  public final TableField<ClusterRequestParametersRecord, JSONB> STATUS_REPLY_MAP = createField(DSL.name("status_reply_map"), SQLDataType.JSONB, this, "");

  /**
   * Delegate for the alias constructors and as(); it passes no parameters.
   */
  private ClusterRequestParameters(Name alias, Table<ClusterRequestParametersRecord> aliased) {
    this(alias, aliased, null);
  }

  private ClusterRequestParameters(Name alias, Table<ClusterRequestParametersRecord> aliased, Field<?>[] parameters) {
    // The null path marks a plain table or alias rather than a join path.
    super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
  }

  /**
   * Create an aliased <code>adbm.cluster_request_parameters</code> table
   * reference
   */
  public ClusterRequestParameters(String alias) {
    this(DSL.name(alias), CLUSTER_REQUEST_PARAMETERS);
  }

  /**
   * Create an aliased <code>adbm.cluster_request_parameters</code> table
   * reference
   */
  public ClusterRequestParameters(Name alias) {
    this(alias, CLUSTER_REQUEST_PARAMETERS);
  }

  /**
   * Create a <code>adbm.cluster_request_parameters</code> table reference
   */
  public ClusterRequestParameters() {
    // Unaliased reference named cluster_request_parameters; getSchema() returns adbm for it.
    this(DSL.name("cluster_request_parameters"), null);
  }

  /**
   * Join-path constructor for a child table whose key targets this table, using the static
   * instance's columns.
   */
  public <O extends org.jooq.Record> ClusterRequestParameters(Table<O> child, ForeignKey<O, ClusterRequestParametersRecord> key) {
    super(child, key, CLUSTER_REQUEST_PARAMETERS);
  }

  @Override
  public Schema getSchema() {
    // Aliases render without the schema, so this returns null when aliased.
    return aliased() ? null : Adbm.ADBM;
  }

  @Override
  public List<UniqueKey<ClusterRequestParametersRecord>> getUniqueKeys() {
    // getPrimaryKey() is not overridden, so this single key is reported only as a unique key.
    return Arrays.asList(Keys.PK_ADBM_CLUSTER_REQUEST_PARAMETERS_ID);
  }

  @Override
  public ClusterRequestParameters as(String alias) {
    // Wraps this instance, keeping its definition under the alias.
    return new ClusterRequestParameters(DSL.name(alias), this);
  }

  @Override
  public ClusterRequestParameters as(Name alias) {
    return new ClusterRequestParameters(alias, this);
  }

  @Override
  public ClusterRequestParameters as(Table<?> alias) {
    // Only the qualified name of alias is taken.
    return new ClusterRequestParameters(alias.getQualifiedName(), this);
  }

  /**
   * Rename this table
   */
  @Override
  public ClusterRequestParameters rename(String name) {
    // A null aliased table gives a standalone table under the new name.
    return new ClusterRequestParameters(DSL.name(name), null);
  }

  /**
   * Rename this table
   */
  @Override
  public ClusterRequestParameters rename(Name name) {
    return new ClusterRequestParameters(name, null);
  }

  /**
   * Rename this table
   */
  @Override
  public ClusterRequestParameters rename(Table<?> name) {
    // Only the qualified name of name is used.
    return new ClusterRequestParameters(name.getQualifiedName(), null);
  }

  // -------------------------------------------------------------------------
  // Row6 type methods
  // -------------------------------------------------------------------------

  @Override
  public Row6<Integer, UUID, String, EndpointType, String, JSONB> fieldsRow() {
    // The cast holds because six fields are declared as Integer, UUID, String, EndpointType,
    // String, JSONB. The third String is action_type and the fifth is request_to.
    return (Row6) super.fieldsRow();
  }

  /**
   * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
   */
  public <U> SelectField<U> mapping(Function6<? super Integer, ? super UUID, ? super String, ? super EndpointType, ? super String, ? super JSONB, ? extends U> from) {
    // Spreads each six-column record into from in column order. The third argument is the non-null
    // action_type, while the fifth (request_to) and sixth (JSONB) are null when the row stores
    // none.
    return convertFrom(Records.mapping(from));
  }

  /**
   * Convenience mapping calling {@link SelectField#convertFrom(Class,
   * Function)}.
   */
  public <U> SelectField<U> mapping(Class<U> toType, Function6<? super Integer, ? super UUID, ? super String, ? super EndpointType, ? super String, ? super JSONB, ? extends U> from) {
    // Same as above, with the result class given.
    return convertFrom(toType, Records.mapping(from));
  }
}
