/*
 * Represents the database enum cluster_state with three upper-case labels, UP, DOWN and
 * REQUIRE_AGENT_UPGRADE, each stored as written.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum ClusterState implements EnumType {

    UP("UP"),

    DOWN("DOWN"),

    REQUIRE_AGENT_UPGRADE("REQUIRE_AGENT_UPGRADE");

    private final String literal;

    private ClusterState(String literal) {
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
        return "cluster_state";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    // Takes a stored label such as "REQUIRE_AGENT_UPGRADE" and returns the constant with that
    // literal. Labels in this enum are upper case, unlike most others in the package.
    public static ClusterState lookupLiteral(String literal) {
        return EnumType.lookupLiteral(ClusterState.class, literal);
    }
}
