/*
 * Represents the database enum group_state with five upper-case labels, INIT, CONFIGURED, JOINED,
 * PROMOTING and LEADER, each stored as written.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum GroupState implements EnumType {

    // Declared in this order, so ordinals run from INIT 0 to LEADER 4 and compareTo follows that
    // sequence. Reordering the constants changes every comparison made on them.
    INIT("INIT"),

    CONFIGURED("CONFIGURED"),

    JOINED("JOINED"),

    PROMOTING("PROMOTING"),

    LEADER("LEADER");

    private final String literal;

    private GroupState(String literal) {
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
        return "group_state";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    public static GroupState lookupLiteral(String literal) {
        return EnumType.lookupLiteral(GroupState.class, literal);
    }
}
