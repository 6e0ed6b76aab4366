/*
 * Models the stream_log_status database enum with three constants, init, done and failed, each
 * holding its literal; the overrides give jOOQ schema, type name and literal, and lookupLiteral
 * maps stored text back.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * Has no running state, unlike the restore status enums; declaration order sets ordinal() and
 * values().
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum StreamLogStatus implements EnumType {

    init("init"),

    done("done"),

    failed("failed");

    private final String literal;

    private StreamLogStatus(String literal) {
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
        return "stream_log_status";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static StreamLogStatus lookupLiteral(String literal) {
        return EnumType.lookupLiteral(StreamLogStatus.class, literal);
    }
}
