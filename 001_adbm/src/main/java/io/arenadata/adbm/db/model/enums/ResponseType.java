/*
 * Represents the response_type database enum as two constants, direct and async, each keeping its
 * literal; jOOQ reads the schema, type name and literal from the overrides, and lookupLiteral
 * turns a fetched string into a constant.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum ResponseType implements EnumType {

    direct("direct"),

    async("async");

    private final String literal;

    private ResponseType(String literal) {
        this.literal = literal;
    }

    @Override
    public Catalog getCatalog() {
        // Delegates to getSchema, so the catalog is whatever Adbm.ADBM reports.
        return getSchema().getCatalog();
    }

    @Override
    public Schema getSchema() {
        return Adbm.ADBM;
    }

    @Override
    public String getName() {
        return "response_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static ResponseType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(ResponseType.class, literal);
    }
}
