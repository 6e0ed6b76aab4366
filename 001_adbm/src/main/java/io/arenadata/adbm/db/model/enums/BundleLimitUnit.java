/*
 * Represents the database enum bundle_limit_unit with five size-unit labels, KB through PB,
 * declared in increasing order.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum BundleLimitUnit implements EnumType {

    // Ordinals follow declaration order, KB 0 through PB 4, so compareTo ranks a larger unit above
    // a smaller one. Inserting a constant mid-list shifts every later ordinal.
    KB("KB"),

    MB("MB"),

    GB("GB"),

    TB("TB"),

    PB("PB");

    private final String literal;

    private BundleLimitUnit(String literal) {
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
        return "bundle_limit_unit";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    public static BundleLimitUnit lookupLiteral(String literal) {
        return EnumType.lookupLiteral(BundleLimitUnit.class, literal);
    }
}
