/*
 * Models the s3_key_type database enum, which has just one constant, shared; jOOQ reads schema,
 * type name and literal from the overrides, and lookupLiteral maps a stored string back to it.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum S3KeyType implements EnumType {

    shared("shared");

    private final String literal;

    private S3KeyType(String literal) {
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
        return "s3_key_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static S3KeyType lookupLiteral(String literal) {
        // With a single constant, only the literal "shared" resolves to a value.
        return EnumType.lookupLiteral(S3KeyType.class, literal);
    }
}
