/*
 * Represents the database enum archive_mode with three constants, off, on and always, each written
 * and read back by its literal text.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum ArchiveMode implements EnumType {

    off("off"),

    on("on"),

    always("always");

    private final String literal;

    private ArchiveMode(String literal) {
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
        return "archive_mode";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    // Returns the constant whose literal equals the argument, so "on" yields on. The comparison is
    // against getLiteral, not name().
    public static ArchiveMode lookupLiteral(String literal) {
        return EnumType.lookupLiteral(ArchiveMode.class, literal);
    }
}
