/*
 * Lists the ten allowed labels of the database enum buffer_size, doubling from "1" to "512", as
 * Java constants.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum BufferSize implements EnumType {

    // Java identifiers cannot begin with a digit, so each constant gets an underscore prefix while
    // its literal keeps the bare number. For example, lookupLiteral("64") yields _64.
    _1("1"),

    _2("2"),

    _4("4"),

    _8("8"),

    _16("16"),

    _32("32"),

    _64("64"),

    _128("128"),

    _256("256"),

    _512("512");

    private final String literal;

    private BufferSize(String literal) {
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
        return "buffer_size";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    public static BufferSize lookupLiteral(String literal) {
        return EnumType.lookupLiteral(BufferSize.class, literal);
    }
}
