/*
 * Maps the four labels of the database enum lock_type to Java constants, each holding its label,
 * such as exec_binary, as its literal.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum LockType implements EnumType {

    exec_binary("exec_binary"),

    term_binary("term_binary"),

    exec_rp("exec_rp"),

    exec_logical("exec_logical");

    private final String literal;

    private LockType(String literal) {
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
        return "lock_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    // Matches the argument against each literal, so "term_binary" resolves to term_binary. Name
    // and literal coincide for all four constants.
    public static LockType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(LockType.class, literal);
    }
}
