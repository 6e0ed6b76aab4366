/*
 * Binds the logical_backup_type database enum to two Java constants, full and incr, each carrying
 * its literal; the overrides tell jOOQ the schema, type name and literal, and lookupLiteral maps a
 * fetched string back.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum LogicalBackupType implements EnumType {

    full("full"),

    incr("incr");

    // Holds the string written to and read from the column; getLiteral returns it unchanged.
    private final String literal;

    private LogicalBackupType(String literal) {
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
        return "logical_backup_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static LogicalBackupType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(LogicalBackupType.class, literal);
    }
}
