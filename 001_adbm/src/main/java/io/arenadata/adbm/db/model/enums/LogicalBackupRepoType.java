/*
 * Represents the database enum logical_backup_repo_type with four labels, cifs, posix, s3 and dds,
 * each stored as written.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum LogicalBackupRepoType implements EnumType {

    cifs("cifs"),

    posix("posix"),

    s3("s3"),

    dds("dds");

    private final String literal;

    private LogicalBackupRepoType(String literal) {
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
        return "logical_backup_repo_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    // Returns the constant whose literal equals the argument, so "posix" yields posix and "s3"
    // yields s3.
    public static LogicalBackupRepoType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(LogicalBackupRepoType.class, literal);
    }
}
