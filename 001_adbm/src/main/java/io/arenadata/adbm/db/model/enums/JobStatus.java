/*
 * Binds the four labels of the database enum job_status, done, error, running and unknown, to Java
 * constants under schema Adbm.ADBM.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum JobStatus implements EnumType {

    done("done"),

    error("error"),

    running("running"),

    unknown("unknown");

    private final String literal;

    private JobStatus(String literal) {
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
        return "job_status";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    // Resolves by literal, so "error" returns error. Some labels repeat those of BackupStatus and
    // ActionStatus, but these are distinct enum types whose constants never compare equal.
    public static JobStatus lookupLiteral(String literal) {
        return EnumType.lookupLiteral(JobStatus.class, literal);
    }
}
