/*
 * Maps the database enum availability_status to two constants whose Java names differ from their
 * stored text, because a space cannot appear in an identifier.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum AvailabilityStatus implements EnumType {

    Available("Available"),

    Not_Available("Not Available");

    private final String literal;

    private AvailabilityStatus(String literal) {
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
        return "availability_status";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    public static AvailabilityStatus lookupLiteral(String literal) {
        return EnumType.lookupLiteral(AvailabilityStatus.class, literal);
    }
}
