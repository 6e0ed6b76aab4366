/*
 * Maps the resume_handler_type database enum onto five constants whose literals all start with
 * streaming_ and equal their names; jOOQ takes the schema, type name and literal from the
 * overrides, and lookupLiteral converts stored text back to a constant.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum ResumeHandlerType implements EnumType {

    streaming_noop("streaming_noop"),

    streaming_no("streaming_no"),

    streaming_pause("streaming_pause"),

    streaming_bring_online("streaming_bring_online"),

    streaming_immediate_recovery("streaming_immediate_recovery");

    // Kept final and set only in the constructor, so each constant's literal never changes after
    // class loading.
    private final String literal;

    private ResumeHandlerType(String literal) {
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
        return "resume_handler_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static ResumeHandlerType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(ResumeHandlerType.class, literal);
    }
}
