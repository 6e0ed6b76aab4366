/*
 * Maps the database enum logical_backup_compression_type to two constants, gzip and zstd, whose
 * names equal their stored literals.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum LogicalBackupCompressionType implements EnumType {

    gzip("gzip"),

    zstd("zstd");

    private final String literal;

    private LogicalBackupCompressionType(String literal) {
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
        // Returns the database type name, which is independent of the Java class name. Renaming
        // the class leaves this string, and so the type it refers to, unchanged.
        return "logical_backup_compression_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    public static LogicalBackupCompressionType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(LogicalBackupCompressionType.class, literal);
    }
}
