/*
 * Represents the database enum bundle_size_unit with four labels, MB, GB, TB and PB. Unlike
 * BundleLimitUnit, it has no KB.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum BundleSizeUnit implements EnumType {

    MB("MB"),

    GB("GB"),

    TB("TB"),

    PB("PB");

    private final String literal;

    private BundleSizeUnit(String literal) {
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
        return "bundle_size_unit";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    // Passing "KB" matches nothing here, because no constant of this enum carries that literal. MB
    // is the smallest unit this type offers.
    public static BundleSizeUnit lookupLiteral(String literal) {
        return EnumType.lookupLiteral(BundleSizeUnit.class, literal);
    }
}
