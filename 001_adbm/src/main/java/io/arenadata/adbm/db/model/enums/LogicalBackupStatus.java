/*
 * Represents the logical_backup_status database enum as four Java constants, each keeping its
 * database literal. jOOQ gets the owning schema, type name and literal from the overrides, and
 * lookupLiteral turns a stored string back into a constant.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum LogicalBackupStatus implements EnumType {

    init("init"),

    running("running"),

    failed("failed"),

    done("done");

    // Set once per constant; each literal here equals its constant name.
    private final String literal;

    private LogicalBackupStatus(String literal) {
        this.literal = literal;
    }

    @Override
    public Catalog getCatalog() {
        // Derived from getSchema, so the catalog always follows the schema.
        return getSchema().getCatalog();
    }

    @Override
    public Schema getSchema() {
        return Adbm.ADBM;
    }

    @Override
    public String getName() {
        return "logical_backup_status";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static LogicalBackupStatus lookupLiteral(String literal) {
        return EnumType.lookupLiteral(LogicalBackupStatus.class, literal);
    }
}
