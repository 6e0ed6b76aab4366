/*
 * Holds the five labels of the database enum backup_config_status, draft, verified, applied,
 * verifying and applying, as constants tied to schema Adbm.ADBM through getSchema.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum BackupConfigStatus implements EnumType {

    // This declaration order is not alphabetical and sets each constant's ordinal, which drives
    // compareTo and EnumSet iteration order in Java.
    draft("draft"),

    verified("verified"),

    applied("applied"),

    verifying("verifying"),

    applying("applying");

    private final String literal;

    private BackupConfigStatus(String literal) {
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
        return "backup_config_status";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    public static BackupConfigStatus lookupLiteral(String literal) {
        return EnumType.lookupLiteral(BackupConfigStatus.class, literal);
    }
}
