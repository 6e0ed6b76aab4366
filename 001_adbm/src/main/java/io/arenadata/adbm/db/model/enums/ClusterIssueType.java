/*
 * Maps the three labels of the database enum cluster_issue_type, unavailable, unsupported_version
 * and archiving_failure, to Java constants tied to schema Adbm.ADBM.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum ClusterIssueType implements EnumType {

    unavailable("unavailable"),

    unsupported_version("unsupported_version"),

    archiving_failure("archiving_failure");

    private final String literal;

    private ClusterIssueType(String literal) {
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
        return "cluster_issue_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    // Compares the argument with each constant's literal. Every literal here equals its constant
    // name, so text from name(), such as "archiving_failure", also resolves back to its constant.
    public static ClusterIssueType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(ClusterIssueType.class, literal);
    }
}
