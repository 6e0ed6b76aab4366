/*
 * Binds the rp_streaming_error_handling_mode database enum to three constants, no, pause and
 * bring_online, each keeping its literal; the overrides give jOOQ the schema, type name and
 * literal, and lookupLiteral maps a stored string back.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({"all", "unchecked", "rawtypes", "cast"})
public enum RpStreamingErrorHandlingMode implements EnumType {

    no("no"),

    pause("pause"),

    bring_online("bring_online");

    private final String literal;

    private RpStreamingErrorHandlingMode(String literal) {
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
        return "rp_streaming_error_handling_mode";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>, if no such value exists.
     */
    public static RpStreamingErrorHandlingMode lookupLiteral(String literal) {
        // Matching uses the literal, which equals the name here, so "bring_online" yields
        // bring_online.
        return EnumType.lookupLiteral(RpStreamingErrorHandlingMode.class, literal);
    }
}
