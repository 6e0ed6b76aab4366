/*
 * Maps the database enum fast_start to two constants whose one-letter names equal their stored
 * literals.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum FastStart implements EnumType {

    // Declaration order gives n ordinal 0 and y ordinal 1. lookupLiteral matches on these
    // one-character literals, so "n" and "y" are the only inputs that resolve.
    n("n"),

    y("y");

    private final String literal;

    private FastStart(String literal) {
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
        return "fast_start";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    public static FastStart lookupLiteral(String literal) {
        return EnumType.lookupLiteral(FastStart.class, literal);
    }
}
