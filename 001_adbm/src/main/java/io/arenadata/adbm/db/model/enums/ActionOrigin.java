/*
 * Maps the two values of the database enum type action_origin in schema Adbm.ADBM to Java
 * constants, each carrying the exact text stored in the column.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum ActionOrigin implements EnumType {

    binary_backup("binary_backup"),

    logical_backup("logical_backup");

    private final String literal;

    private ActionOrigin(String literal) {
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
        return "action_origin";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    // Matches on the getLiteral text, so "binary_backup" resolves to binary_backup. The constant
    // name itself is not consulted.
    public static ActionOrigin lookupLiteral(String literal) {
        return EnumType.lookupLiteral(ActionOrigin.class, literal);
    }
}
