/*
 * Mirrors the logical_restore_status database enum with four constants whose literals match their
 * names; jOOQ reads the schema, type name and literal from the overrides, and lookupLiteral
 * resolves a stored string to a constant.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum LogicalRestoreStatus implements EnumType {

    init("init"),

    running("running"),

    failed("failed"),

    done("done");

    private final String literal;

    private LogicalRestoreStatus(String literal) {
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
        // Names the enum type the literals belong to; it has to match the type in the Adbm.ADBM
        // schema.
        return "logical_restore_status";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static LogicalRestoreStatus lookupLiteral(String literal) {
        return EnumType.lookupLiteral(LogicalRestoreStatus.class, literal);
    }
}
