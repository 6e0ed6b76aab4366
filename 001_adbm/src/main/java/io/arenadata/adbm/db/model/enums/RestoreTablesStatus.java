/*
 * Mirrors the restore_tables_status database enum with four constants, each holding its literal;
 * jOOQ gets the schema, type name and literal from the overrides, and lookupLiteral resolves a
 * stored string to a constant.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * Here done comes before failed, unlike RestoreStatus, so ordinal() and compareTo order the two
 * enums differently.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum RestoreTablesStatus implements EnumType {

    init("init"),

    running("running"),

    done("done"),

    failed("failed");

    private final String literal;

    private RestoreTablesStatus(String literal) {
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
        return "restore_tables_status";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static RestoreTablesStatus lookupLiteral(String literal) {
        return EnumType.lookupLiteral(RestoreTablesStatus.class, literal);
    }
}
