/*
 * Binds the four labels of the database enum action_type, api, cmd, internal and sql, to Java
 * constants so that jOOQ records can hold them as typed values.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum ActionType implements EnumType {

    api("api"),

    cmd("cmd"),

    internal("internal"),

    sql("sql");

    private final String literal;

    // Each constant's literal equals its name here. Lookups still go through this stored string,
    // so the two could differ without breaking lookupLiteral.
    private ActionType(String literal) {
        this.literal = literal;
    }

    @Override
    public Catalog getCatalog() {
        return getSchema().getCatalog();
    }

    @Override
    public Schema getSchema() {
        return Adbm.ADBM;
    }

    @Override
    public String getName() {
        return "action_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    public static ActionType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(ActionType.class, literal);
    }
}
