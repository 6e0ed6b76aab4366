/*
 * Models the restore_target_type database enum with three upper-case constants, RP_NAME, TIME and
 * BACKUP_NAME, each keeping its literal; the overrides give jOOQ the schema, type name and
 * literal, and lookupLiteral maps a string back.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum RestoreTargetType implements EnumType {

    RP_NAME("RP_NAME"),

    TIME("TIME"),

    BACKUP_NAME("BACKUP_NAME");

    private final String literal;

    private RestoreTargetType(String literal) {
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
        return "restore_target_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static RestoreTargetType lookupLiteral(String literal) {
        // Pass the upper-case literal, for example "BACKUP_NAME", since that is the stored text
        // matched against.
        return EnumType.lookupLiteral(RestoreTargetType.class, literal);
    }
}
