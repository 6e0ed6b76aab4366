/*
 * Represents the database enum backup_storage_status with three constants, draft, saved and
 * verified, each carrying its stored label.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum BackupStorageStatus implements EnumType {

    draft("draft"),

    saved("saved"),

    verified("verified");

    private final String literal;

    private BackupStorageStatus(String literal) {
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

    // Returns the type name backup_storage_status. This string is separate from the Java class
    // name BackupStorageStatus, so renaming the class leaves it unchanged.
    @Override
    public String getName() {
        return "backup_storage_status";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    public static BackupStorageStatus lookupLiteral(String literal) {
        return EnumType.lookupLiteral(BackupStorageStatus.class, literal);
    }
}
