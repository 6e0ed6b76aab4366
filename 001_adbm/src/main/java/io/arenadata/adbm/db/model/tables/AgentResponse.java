/*
 * Maps the agent_response table in the Adbm.ADBM schema for jOOQ. Its five columns are exposed as
 * TableFields and, in the same order, through fieldsRow and the mapping methods. Unlike Action and
 * ActionProgress, it declares its key only through getUniqueKeys, lists no foreign keys and has no
 * path methods, so joins to other tables have to be written out explicitly in queries. The as and
 * rename methods create aliases of AGENT_RESPONSE or new base tables.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.enums.ResponseType;
import io.arenadata.adbm.db.model.tables.records.AgentResponseRecord;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function5;
import org.jooq.JSONB;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row5;
import org.jooq.Schema;
import org.jooq.SelectField;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

public class AgentResponse extends TableImpl<AgentResponseRecord> {
    private static final long serialVersionUID = 1L;
    public static final AgentResponse AGENT_RESPONSE = new AgentResponse();

    public Class<AgentResponseRecord> getRecordType() {
        return AgentResponseRecord.class;
    }

    public final TableField<AgentResponseRecord, Integer> CLUSTER_ID = createField(DSL.name("cluster_id"), SQLDataType.INTEGER.nullable(false), this, "");
    public final TableField<AgentResponseRecord, UUID> ACTION_ID = createField(DSL.name("action_id"), SQLDataType.UUID.nullable(false), this, "");
    public final TableField<AgentResponseRecord, UUID> REQUEST_ID = createField(DSL.name("request_id"), SQLDataType.UUID.nullable(false), this, "");
    /**
     * Read as the ResponseType enum; the column is NOT NULL with no default, so every insert must
     * set it.
     */
    public final TableField<AgentResponseRecord, ResponseType> RESPONSE_TYPE = createField(DSL.name("response_type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(io.arenadata.adbm.db.model.enums.ResponseType.class), this, "");
    /**
     * The only nullable column; the value is held as JSON text in jOOQ's JSONB wrapper.
     */
    public final TableField<AgentResponseRecord, JSONB> RESPONSE_DATA = createField(DSL.name("response_data"), SQLDataType.JSONB, this, "");

    private AgentResponse(Name alias, Table<AgentResponseRecord> aliased) {
        this(alias, aliased, null);
    }

    /**
     * Shared end point of the alias and rename constructors; a null aliased table gives a base
     * table, and a non-null one gives an alias.
     */
    private AgentResponse(Name alias, Table<AgentResponseRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    public AgentResponse(String alias) {
        this(DSL.name(alias), AGENT_RESPONSE);
    }

    public AgentResponse(Name alias) {
        this(alias, AGENT_RESPONSE);
    }

    public AgentResponse() {
        this(DSL.name("agent_response"), null);
    }

    /**
     * Path constructor targeting AGENT_RESPONSE; this table defines no path methods of its own.
     */
    public <O extends org.jooq.Record> AgentResponse(Table<O> child, ForeignKey<O, AgentResponseRecord> key) {
        super(child, key, AGENT_RESPONSE);
    }

    /**
     * Aliases report no schema, so SQL refers to them by alias name only.
     */
    public Schema getSchema() {
        return aliased() ? null : Adbm.ADBM;
    }

    /**
     * Only this one unique key is declared; getPrimaryKey is not overridden here, so it keeps the
     * behaviour inherited from TableImpl.
     */
    public List<UniqueKey<AgentResponseRecord>> getUniqueKeys() {
        return Arrays.asList(Keys.PK_ADBM_AGENT_RESPONSE_ID);
    }

    /**
     * The as methods keep AGENT_RESPONSE's columns under the new alias name.
     */
    public AgentResponse as(String alias) {
        return new AgentResponse(DSL.name(alias), this);
    }

    public AgentResponse as(Name alias) {
        return new AgentResponse(alias, this);
    }

    public AgentResponse as(Table<?> alias) {
        return new AgentResponse(alias.getQualifiedName(), this);
    }

    /**
     * The rename methods pass null as the aliased table, so the result is a base table with a
     * different name rather than an alias.
     */
    public AgentResponse rename(String name) {
        return new AgentResponse(DSL.name(name), null);
    }

    public AgentResponse rename(Name name) {
        return new AgentResponse(name, null);
    }

    public AgentResponse rename(Table<?> name) {
        return new AgentResponse(name.getQualifiedName(), null);
    }

    /**
     * The unchecked cast holds only while the five fields above match the Row5 type parameters in
     * order.
     */
    public Row5<Integer, UUID, UUID, ResponseType, JSONB> fieldsRow() {
        return (Row5) super.fieldsRow();
    }

    /**
     * Maps each row's five values, in column order, into a caller type through the given function.
     */
    public <U> SelectField<U> mapping(Function5<? super Integer, ? super UUID, ? super UUID, ? super ResponseType, ? super JSONB, ? extends U> from) {
        return convertFrom(Records.mapping(from));
    }

    public <U> SelectField<U> mapping(Class<U> toType, Function5<? super Integer, ? super UUID, ? super UUID, ? super ResponseType, ? super JSONB, ? extends U> from) {
        return convertFrom(toType, Records.mapping(from));
    }
}
