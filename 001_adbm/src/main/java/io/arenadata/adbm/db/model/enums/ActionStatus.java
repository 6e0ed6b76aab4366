/*
 * Mirrors the database enum type action_status with eight constants, one per stored label.
 * getSchema ties the type to Adbm.ADBM, and getCatalog reaches the catalog through that schema.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum ActionStatus implements EnumType {

    // The constants are listed alphabetically by literal, and lookupLiteral compares input against
    // these strings. A constant added or renamed here must therefore spell an action_status label
    // exactly.
    awaiting("awaiting"),

    done("done"),

    failed("failed"),

    started("started"),

    stopped("stopped"),

    terminating("terminating"),

    unknown("unknown"),

    warning("warning");

    private final String literal;

    private ActionStatus(String literal) {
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
        return "action_status";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    public static ActionStatus lookupLiteral(String literal) {
        return EnumType.lookupLiteral(ActionStatus.class, literal);
    }
}
