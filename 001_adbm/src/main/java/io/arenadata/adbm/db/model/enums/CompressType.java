/*
 * Represents the database enum compress_type with five labels: bz2, gz, lz4, none and zst. none is
 * an ordinary constant with literal "none", distinct from a SQL NULL.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum CompressType implements EnumType {

    bz2("bz2"),

    gz("gz"),

    lz4("lz4"),

    none("none"),

    zst("zst");

    private final String literal;

    private CompressType(String literal) {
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
        return "compress_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    // Looks up by literal text, so "zst" yields zst. The gzip and zstd labels of
    // LogicalBackupCompressionType belong to a separate type and do not match here.
    public static CompressType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(CompressType.class, literal);
    }
}
