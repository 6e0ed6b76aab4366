/*
 * Represents the restore_type database enum as four constants; two literals use hyphens that Java
 * names cannot contain. jOOQ reads schema, type name and literal from the overrides, and
 * lookupLiteral maps stored text back.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum RestoreType implements EnumType {

    // The self_restore and table_restore constants store "self-restore" and "table-restore", so
    // getLiteral, not name(), gives the database value.
    streaming("streaming"),

    self_restore("self-restore"),

    copy("copy"),

    table_restore("table-restore");

    private final String literal;

    private RestoreType(String literal) {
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
        return "restore_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static RestoreType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(RestoreType.class, literal);
    }
}
