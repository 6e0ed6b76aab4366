/*
 * Binds the storage_type database enum to five constants with literals equal to their names; jOOQ
 * gets schema, type name and literal from the overrides, and lookupLiteral resolves a stored
 * string to a constant.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * Same constants as RepoType, but a separate Java type bound to a different database type name, so
 * one cannot stand in for the other.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum StorageType implements EnumType {

    azure("azure"),

    cifs("cifs"),

    gcs("gcs"),

    posix("posix"),

    s3("s3");

    private final String literal;

    private StorageType(String literal) {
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
        return "storage_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static StorageType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(StorageType.class, literal);
    }
}
