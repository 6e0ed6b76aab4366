/*
 * Represents the database enum log_level with seven lowercase labels, from debug to warn.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum LogLevel implements EnumType {

    // Listed alphabetically by literal, so ordinals follow spelling: debug 0, error 2, trace 5,
    // warn 6. compareTo on these constants therefore orders them alphabetically.
    debug("debug"),

    detail("detail"),

    error("error"),

    info("info"),

    off("off"),

    trace("trace"),

    warn("warn");

    private final String literal;

    private LogLevel(String literal) {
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
        return "log_level";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    public static LogLevel lookupLiteral(String literal) {
        return EnumType.lookupLiteral(LogLevel.class, literal);
    }
}
