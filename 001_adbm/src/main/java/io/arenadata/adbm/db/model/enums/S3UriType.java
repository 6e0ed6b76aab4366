/*
 * Represents the s3_uri_type database enum as two constants, host and path, each holding its
 * literal; the overrides tell jOOQ the schema, type name and literal, and lookupLiteral turns a
 * stored string into a constant.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum S3UriType implements EnumType {

    host("host"),

    path("path");

    private final String literal;

    private S3UriType(String literal) {
        this.literal = literal;
    }

    @Override
    public Catalog getCatalog() {
        // Follows getSchema, so the catalog stays consistent with Adbm.ADBM.
        return getSchema().getCatalog();
    }

    @Override
    public Schema getSchema() {
        return Adbm.ADBM;
    }

    @Override
    public String getName() {
        return "s3_uri_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static S3UriType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(S3UriType.class, literal);
    }
}
