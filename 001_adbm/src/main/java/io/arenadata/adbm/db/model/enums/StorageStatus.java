/*
 * Mirrors the storage_status database enum with four constants; two literals contain spaces, so
 * their constant names use underscores instead. jOOQ reads schema, type name and literal from the
 * overrides, and lookupLiteral maps text back.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum StorageStatus implements EnumType {

    // Example: Sufficient_space stores "Sufficient space"; lookupLiteral("Sufficient space") finds
    // it, while "Sufficient_space" matches no literal.
    Sufficient_space("Sufficient space"),

    Almost_full("Almost full"),

    Critical("Critical"),

    Unknown("Unknown");

    private final String literal;

    private StorageStatus(String literal) {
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
        return "storage_status";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static StorageStatus lookupLiteral(String literal) {
        return EnumType.lookupLiteral(StorageStatus.class, literal);
    }
}
