/*
 * Models the mirror_restore_mode database enum with three constants, no, sequential and parallel,
 * each storing its literal; jOOQ takes the schema, type name and literal from the overrides, and
 * lookupLiteral maps a stored string back.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum MirrorRestoreMode implements EnumType {

    no("no"),

    sequential("sequential"),

    parallel("parallel");

    private final String literal;

    private MirrorRestoreMode(String literal) {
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
        return "mirror_restore_mode";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static MirrorRestoreMode lookupLiteral(String literal) {
        // The lookup matches the literal, not the constant name; here both are the same, so
        // "parallel" gives parallel.
        return EnumType.lookupLiteral(MirrorRestoreMode.class, literal);
    }
}
