/*
 * Mirrors the nine labels of the database enum backup_status, from done to unknown, as Java
 * constants. Each constant's literal is the text written to and read from the column.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum BackupStatus implements EnumType {

    done("done"),

    failed("failed"),

    init("init"),

    resume("resume"),

    running("running"),

    terminating("terminating"),

    invalid("invalid"),

    stopped("stopped"),

    unknown("unknown");

    private final String literal;

    private BackupStatus(String literal) {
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
        return "backup_status";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    // Resolves a stored label such as "running" to the running constant by comparing it against
    // each constant's literal. getName supplies backup_status as the type name.
    public static BackupStatus lookupLiteral(String literal) {
        return EnumType.lookupLiteral(BackupStatus.class, literal);
    }
}
