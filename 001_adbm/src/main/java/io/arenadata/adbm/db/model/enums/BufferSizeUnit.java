/*
 * Maps the database enum buffer_size_unit to two constants, KB and MB, whose names match their
 * stored labels.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum BufferSizeUnit implements EnumType {

    KB("KB"),

    MB("MB");

    private final String literal;

    private BufferSizeUnit(String literal) {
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
        return "buffer_size_unit";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    // Looks up by literal text, so "MB" yields MB. Both values are plain strings, and neither
    // constant carries a numeric multiplier.
    public static BufferSizeUnit lookupLiteral(String literal) {
        return EnumType.lookupLiteral(BufferSizeUnit.class, literal);
    }
}
