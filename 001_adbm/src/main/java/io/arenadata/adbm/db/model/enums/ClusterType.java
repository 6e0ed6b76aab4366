/*
 * Binds the database enum cluster_type to three constants, ADB, ADPG and UNKNOWN, each storing its
 * own name as its literal.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum ClusterType implements EnumType {

    ADB("ADB"),

    ADPG("ADPG"),

    UNKNOWN("UNKNOWN");

    private final String literal;

    private ClusterType(String literal) {
        this.literal = literal;
    }

    @Override
    public Catalog getCatalog() {
        return getSchema().getCatalog();
    }

    // Every enum in this package returns the same schema, Adbm.ADBM, and getCatalog derives the
    // catalog from it. Placing this type in another schema means changing only this method.
    @Override
    public Schema getSchema() {
        return Adbm.ADBM;
    }

    @Override
    public String getName() {
        return "cluster_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    public static ClusterType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(ClusterType.class, literal);
    }
}
