/*
 * Maps the stream_status database enum onto eleven constants whose literals equal their names;
 * jOOQ reads schema, type name and literal from the overrides, and lookupLiteral converts a stored
 * string back to a constant.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * Constant order, from init to copying, defines ordinal() and values(); inserting or moving a
 * constant changes both.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum StreamStatus implements EnumType {

    init("init"),

    impossible("impossible"),

    ready("ready"),

    restoring("restoring"),

    streaming("streaming"),

    down("down"),

    terminating("terminating"),

    restored("restored"),

    paused("paused"),

    cancelled("cancelled"),

    copying("copying");

    private final String literal;

    private StreamStatus(String literal) {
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
        return "stream_status";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static StreamStatus lookupLiteral(String literal) {
        // For example "paused" resolves to paused; text that is not one of the eleven literals has
        // no match.
        return EnumType.lookupLiteral(StreamStatus.class, literal);
    }
}
