/*
 * Binds the restore_status database enum to four constants, init, running, failed and done, with
 * literals equal to their names; jOOQ reads schema, type name and literal from the overrides, and
 * lookupLiteral maps a stored string back.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum RestoreStatus implements EnumType {

    init("init"),

    running("running"),

    failed("failed"),

    done("done");

    private final String literal;

    private RestoreStatus(String literal) {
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
        // Differs from logical_restore_status, so the two enums are distinct types even though
        // their literals coincide.
        return "restore_status";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static RestoreStatus lookupLiteral(String literal) {
        return EnumType.lookupLiteral(RestoreStatus.class, literal);
    }
}
