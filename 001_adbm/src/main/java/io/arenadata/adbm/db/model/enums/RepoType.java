/*
 * Maps the repo_type database enum onto five constants whose literals equal their names; the
 * overrides give jOOQ the schema, type name and literal, and lookupLiteral converts a stored
 * string back to a constant.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * Declaration order fixes ordinal() and values(), so reordering constants changes both.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum RepoType implements EnumType {

    azure("azure"),

    cifs("cifs"),

    gcs("gcs"),

    posix("posix"),

    s3("s3");

    private final String literal;

    private RepoType(String literal) {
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
        return "repo_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static RepoType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(RepoType.class, literal);
    }
}
