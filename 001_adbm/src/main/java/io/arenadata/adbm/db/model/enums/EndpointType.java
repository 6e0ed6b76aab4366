/*
 * Mirrors the six labels of the database enum endpoint_type as constants. Five are camel case,
 * such as commonRequest and childExternalRequest, and one is grpc.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum EndpointType implements EnumType {

    // Literals keep their mixed case exactly, so stored text "childResponse" maps to
    // childResponse. childExternalRequest is declared last, giving it the highest ordinal of the
    // six.
    commonRequest("commonRequest"),

    commonResponse("commonResponse"),

    childRequest("childRequest"),

    childResponse("childResponse"),

    grpc("grpc"),

    childExternalRequest("childExternalRequest");

    private final String literal;

    private EndpointType(String literal) {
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
        return "endpoint_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    public static EndpointType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(EndpointType.class, literal);
    }
}
