/*
 * Describes the adbm.certificate table to jOOQ. The static CERTIFICATE is the unaliased reference
 * used in queries, and its six column fields give typed access to id, content, filename,
 * not_before, not_after and ca_path. The alias and rename methods produce new table objects with
 * the same six columns, qualified by the new name. Rows fetched from it become CertificateRecord
 * instances. The key comes from Keys.CERTIFICATE_ID, and id is marked as a database identity.
 */
package io.arenadata.adbm.db.model.tables;

import io.arenadata.adbm.db.model.Adbm;
import io.arenadata.adbm.db.model.Keys;
import io.arenadata.adbm.db.model.tables.records.CertificateRecord;

import java.time.LocalDateTime;
import java.util.function.Function;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Function6;
import org.jooq.Identity;
import org.jooq.Name;
import org.jooq.Records;
import org.jooq.Row6;
import org.jooq.Schema;
import org.jooq.SelectField;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * CA certificates of S3 storages; <code>s3_storage.ca_cert_id</code> refers to them.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Certificate extends TableImpl<CertificateRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>adbm.certificate</code>
     */
    public static final Certificate CERTIFICATE = new Certificate();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<CertificateRecord> getRecordType() {
        // Tells jOOQ which class to instantiate for each fetched row.
        return CertificateRecord.class;
    }

    /**
     * The column <code>adbm.certificate.id</code>.
     */
    public final TableField<CertificateRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>adbm.certificate.content</code>.
     */
    public final TableField<CertificateRecord, String> CONTENT = createField(DSL.name("content"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>adbm.certificate.filename</code>.
     */
    public final TableField<CertificateRecord, String> FILENAME = createField(DSL.name("filename"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>adbm.certificate.not_before</code>.
     */
    public final TableField<CertificateRecord, LocalDateTime> NOT_BEFORE = createField(DSL.name("not_before"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>adbm.certificate.not_after</code>.
     */
    public final TableField<CertificateRecord, LocalDateTime> NOT_AFTER = createField(DSL.name("not_after"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>adbm.certificate.ca_path</code>.
     */
    public final TableField<CertificateRecord, String> CA_PATH = createField(DSL.name("ca_path"), SQLDataType.VARCHAR, this, "");

    private Certificate(Name alias, Table<CertificateRecord> aliased) {
        // Null parameters make this a plain table rather than a table-valued function.
        this(alias, aliased, null);
    }

    private Certificate(Name alias, Table<CertificateRecord> aliased, Field<?>[] parameters) {
        // The schema argument is null; getSchema supplies it instead, depending on whether the
        // table is aliased.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>adbm.certificate</code> table reference
     */
    public Certificate(String alias) {
        // Aliases the reference table: new Certificate("c") lets a query use c.ID while the SQL
        // still reads from adbm.certificate under the alias c.
        this(DSL.name(alias), CERTIFICATE);
    }

    /**
     * Create an aliased <code>adbm.certificate</code> table reference
     */
    public Certificate(Name alias) {
        this(alias, CERTIFICATE);
    }

    /**
     * Create a <code>adbm.certificate</code> table reference
     */
    public Certificate() {
        // With no aliased table, this is the unaliased certificate table in schema adbm.
        this(DSL.name("certificate"), null);
    }

    public <O extends org.jooq.Record> Certificate(Table<O> child, ForeignKey<O, CertificateRecord> key) {
        // Builds a path from a child table over a foreign key, for joins that follow that key back
        // to this table.
        super(child, key, CERTIFICATE);
    }

    @Override
    public Schema getSchema() {
        // Aliased instances return no schema, so only the alias is rendered and not a
        // schema-qualified name.
        return aliased() ? null : Adbm.ADBM;
    }

    @Override
    public Identity<CertificateRecord, Integer> getIdentity() {
        // The cast only narrows the wildcard type; the identity comes from the identity(true) flag
        // on ID.
        return (Identity<CertificateRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<CertificateRecord> getPrimaryKey() {
        // jOOQ uses this key wherever it needs to identify a certificate row.
        return Keys.CERTIFICATE_ID;
    }

    @Override
    public Certificate as(String alias) {
        // Wraps this instance, so aliasing an alias still leads back to adbm.certificate.
        return new Certificate(DSL.name(alias), this);
    }

    @Override
    public Certificate as(Name alias) {
        return new Certificate(alias, this);
    }

    @Override
    public Certificate as(Table<?> alias) {
        // Only the qualified name of the given table is used, not its columns.
        return new Certificate(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Certificate rename(String name) {
        // A null aliased table makes the result a real table under a new name in schema adbm; for
        // example, rename("certificate_old") addresses adbm.certificate_old.
        return new Certificate(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Certificate rename(Name name) {
        return new Certificate(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Certificate rename(Table<?> name) {
        return new Certificate(name.getQualifiedName(), null);
    }

    // -------------------------------------------------------------------------
    // Row6 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row6<Integer, String, String, LocalDateTime, LocalDateTime, String> fieldsRow() {
        // The cast fixes the column types in declaration order: Integer id, String content, String
        // filename, LocalDateTime not_before, LocalDateTime not_after, String ca_path.
        return (Row6) super.fieldsRow();
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Function)}.
     */
    public <U> SelectField<U> mapping(Function6<? super Integer, ? super String, ? super String, ? super LocalDateTime, ? super LocalDateTime, ? super String, ? extends U> from) {
        // Records.mapping spreads the six values into the function's arguments in column order, so
        // the lambda (id, content, filename, notBefore, notAfter, caPath) -> ... receives them in
        // that order.
        return convertFrom(Records.mapping(from));
    }

    /**
     * Convenience mapping calling {@link SelectField#convertFrom(Class,
     * Function)}.
     */
    public <U> SelectField<U> mapping(Class<U> toType, Function6<? super Integer, ? super String, ? super String, ? super LocalDateTime, ? super LocalDateTime, ? super String, ? extends U> from) {
        // The same as the mapping above, but with the result class given explicitly for cases
        // where jOOQ needs the target type.
        return convertFrom(toType, Records.mapping(from));
    }
}
