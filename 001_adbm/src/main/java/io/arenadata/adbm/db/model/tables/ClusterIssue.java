/*
 * Describes the adbm.cluster_issue table for jOOQ: id, component, issue type and details columns,
 * a primary key, and one foreign key with a join path to adbm.cluster. component and issue_type
 * map to enum types, and issue_type defaults in the database to 'unsupported_version' cast to
 * adbm.cluster_issue_type. details is a nullable string of at most 1024 characters. A static
 * instance is the base that aliases wrap, and fieldsRow() and mapping() follow the declared column
 * order.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.enums.ComponentName;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function4;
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

public class ClusterIssue extends TableImpl<ClusterIssueRecord> {

  private static final long serialVersionUID = 1L;

  /**
   * The reference instance of <code>adbm.cluster_issue</code>
   */
  public static final ClusterIssue CLUSTER_ISSUE = new ClusterIssue();

  /**
   * The class holding records for this type
   */
  @Override
  public Class<ClusterIssueRecord> getRecordType() {
    return ClusterIssueRecord.class;
  }

  /**
   * The column <code>adbm.cluster_issue.id</code>.
   */
  public final TableField<ClusterIssueRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false), this, "");

  /**
   * The column <code>adbm.cluster_issue.component</code>.
   */
  public final TableField<ClusterIssueRecord, ComponentName> COMPONENT = createField(DSL.name("component"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(ComponentName.class), this, "");

  /**
   * The column <code>adbm.cluster_issue.issue_type</code>.
   */
  public final TableField<ClusterIssueRecord, ClusterIssueType> ISSUE_TYPE = createField(DSL.name("issue_type"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'unsupported_version'::adbm.cluster_issue_type"), SQLDataType.VARCHAR)).asEnumDataType(ClusterIssueType.class), this, "");

  /**
   * The column <code>adbm.cluster_issue.details</code>.
   */
  public final TableField<ClusterIssueRecord, String> DETAILS = createField(DSL.name("details"), SQLDataType.VARCHAR(1024), this, "");

  /**
   * Delegate for the public alias constructors and as(); no parameters are passed.
   */
  private ClusterIssue(Name alias, Table<ClusterIssueRecord> aliased) {
    this(alias, aliased, null);
  }

  private ClusterIssue(Name alias, Table<ClusterIssueRecord> aliased, Field<?>[] parameters) {
    // No path is set, so instances built here are tables or aliases, not join paths.
    super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
  }

  /**
   * Create an aliased <code>adbm.cluster_issue</code> table reference
   */
  public ClusterIssue(String alias) {
    this(DSL.name(alias), CLUSTER_ISSUE);
  }

  /**
   * Create an aliased <code>adbm.cluster_issue</code> table reference
   */
  public ClusterIssue(Name alias) {
    this(alias, CLUSTER_ISSUE);
  }

  /**
   * Create a <code>adbm.cluster_issue</code> table reference
   */
  public ClusterIssue() {
    // Unaliased reference named cluster_issue; with a null aliased table, getSchema() returns
    // adbm.
    this(DSL.name("cluster_issue"), null);
  }

  /**
   * Join-path constructor: child holds key, which points at this table, and the static instance
   * supplies the column definitions.
   */
  public <O extends org.jooq.Record> ClusterIssue(Table<O> child, ForeignKey<O, ClusterIssueRecord> key) {
    super(child, key, CLUSTER_ISSUE);
  }

  @Override
  public Schema getSchema() {
    // Aliases render without the schema, so this returns null when aliased.
    return aliased() ? null : Adbm.ADBM;
  }

  @Override
  public UniqueKey<ClusterIssueRecord> getPrimaryKey() {
    return Keys.PK_ADBM_CLUSTER_ISSUE;
  }

  @Override
  public List<ForeignKey<ClusterIssueRecord, ?>> getReferences() {
    // There is only one outgoing key, the one named for the id column; cluster() is built on it.
    return Arrays.asList(Keys.CLUSTER_ISSUE__FK_ADBM_CLUSTER_ISSUE_ID);
  }

  private transient Cluster _cluster;

  /**
   * Get the implicit join path to the <code>adbm.cluster</code> table.
   */
  public Cluster cluster() {
    // The join path is made once per instance and cached in the transient field. After
    // deserialization the field is null again and is rebuilt here.
    if (_cluster == null) {
      _cluster = new Cluster(this, Keys.CLUSTER_ISSUE__FK_ADBM_CLUSTER_ISSUE_ID);
    }
    return _cluster;
  }

  @Override
  public ClusterIssue as(String alias) {
    // Wraps this instance, so the alias renders as this table under the new name.
    return new ClusterIssue(DSL.name(alias), this);
  }

  @Override
  public ClusterIssue as(Name alias) {
    return new ClusterIssue(alias, this);
  }

  @Override
  public ClusterIssue as(Table<?> alias) {
    return new ClusterIssue(alias.getQualifiedName(), this);
  }

  /**
   * Rename this table
   */
  @Override
  public ClusterIssue rename(String name) {
    // A null aliased table gives a standalone table named name rather than an alias of
    // cluster_issue.
    return new ClusterIssue(DSL.name(name), null);
  }

  /**
   * Rename this table
   */
  @Override
  public ClusterIssue rename(Name name) {
    return new ClusterIssue(name, null);
  }

  /**
   * Rename this table
   */
  @Override
  public ClusterIssue rename(Table<?> name) {
    return new ClusterIssue(name.getQualifiedName(), null);
  }

  // -------------------------------------------------------------------------
  // Row4 type methods
  // -------------------------------------------------------------------------

  @Override
  public Row4<Integer, ComponentName, ClusterIssueType, String> fieldsRow() {
    // The cast holds because four fields are declared, in the order Integer, ComponentName,
    // ClusterIssueType, String.
    return (Row4) super.fieldsRow();
  }

  /**
   * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
   */
  public <U> SelectField<U> mapping(Function4<? super Integer, ? super ComponentName, ? super ClusterIssueType, ? super String, ? extends U> from) {
    // Each four-column record is spread into from in column order; for example, (5, component,
    // type, null) for an issue without details.
    return convertFrom(Records.mapping(from));
  }

  /**
   * Convenience mapping calling {@link SelectField#convertFrom(Class,
   * Function)}.
   */
  public <U> SelectField<U> mapping(Class<U> toType, Function4<? super Integer, ? super ComponentName, ? super ClusterIssueType, ? super String, ? extends U> from) {
    // Like the overload above, but with the target class given explicitly.
    return convertFrom(toType, Records.mapping(from));
  }
}
