/*
 * Binds the three labels of the database enum backup_type, diff, full and incr, to Java constants
 * tied to schema Adbm.ADBM.
 */
package io.arenadata.adbm.db.model.enums;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public enum BackupType implements EnumType {

    diff("diff"),

    full("full"),

    incr("incr");

    // Set once per constant by the private constructor and returned unchanged by getLiteral. For
    // incr it holds "incr", the text stored in the column.
    private final String literal;

    private BackupType(String literal) {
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
        return "backup_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    public static BackupType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(BackupType.class, literal);
    }
}
