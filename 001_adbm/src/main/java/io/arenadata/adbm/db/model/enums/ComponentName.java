/*
 * Maps the database enum component_name to three constants, cluster, agent and pgbackrest, each
 * carrying its stored label.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum ComponentName implements EnumType {

    cluster("cluster"),

    agent("agent"),

    pgbackrest("pgbackrest");

    private final String literal;

    private ComponentName(String literal) {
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
        return "component_name";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    // Returns the constant whose literal equals the argument. Only these three literals exist, so
    // any other text, including another enum's label, matches none of them.
    public static ComponentName lookupLiteral(String literal) {
        return EnumType.lookupLiteral(ComponentName.class, literal);
    }
}
