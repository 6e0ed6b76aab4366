/*
 * Holds one row of the certificate table as a typed jOOQ record with six values at storage indexes
 * 0 to 5: an Integer id, three String columns and two LocalDateTime columns. Named setters and
 * getters own the index mapping, and every Record6 positional accessor and the values method
 * delegate to them. The single Integer primary key lets an attached record be stored, updated or
 * deleted through UpdatableRecordImpl.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.Certificate;

import java.time.LocalDateTime;

import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.Record6;
import org.jooq.Row6;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The Record6 type arguments give the column types in index order. They must agree with the setter
 * indexes and with Certificate.CERTIFICATE, or the casts in the getters throw ClassCastException.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class CertificateRecord extends UpdatableRecordImpl<CertificateRecord> implements Record6<Integer, String, String, LocalDateTime, LocalDateTime, String> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>certificate.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>certificate.id</code>.
     */
    public Integer getId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>certificate.content</code>.
     */
    public void setContent(String value) {
        set(1, value);
    }

    /**
     * Getter for <code>certificate.content</code>.
     */
    public String getContent() {
        // Returned as a plain String; this record does no parsing or checking of its content.
        return (String) get(1);
    }

    /**
     * Setter for <code>certificate.filename</code>.
     */
    public void setFilename(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>certificate.filename</code>.
     */
    public String getFilename() {
        return (String) get(2);
    }

    /**
     * Setter for <code>certificate.not_before</code>.
     */
    public void setNotBefore(LocalDateTime value) {
        set(3, value);
    }

    /**
     * Getter for <code>certificate.not_before</code>.
     */
    public LocalDateTime getNotBefore() {
        // LocalDateTime carries no zone or offset, so the value is only as meaningful as the zone
        // in which it was written.
        return (LocalDateTime) get(3);
    }

    /**
     * Setter for <code>certificate.not_after</code>.
     */
    public void setNotAfter(LocalDateTime value) {
        set(4, value);
    }

    /**
     * Getter for <code>certificate.not_after</code>.
     */
    public LocalDateTime getNotAfter() {
        return (LocalDateTime) get(4);
    }

    /**
     * Setter for <code>certificate.ca_path</code>.
     */
    public void setCaPath(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>certificate.ca_path</code>.
     */
    public String getCaPath() {
        return (String) get(5);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // Narrows the base key to Record1<Integer> because the table's primary key is one Integer
        // column.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Record6 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row6<Integer, String, String, LocalDateTime, LocalDateTime, String> fieldsRow() {
        // Returns the six column definitions in index order, cast to Row6; the cast depends on the
        // table keeping exactly six fields.
        return (Row6) super.fieldsRow();
    }

    @Override
    public Row6<Integer, String, String, LocalDateTime, LocalDateTime, String> valuesRow() {
        // Wraps the record's current values as a row value, usable in row comparisons.
        return (Row6) super.valuesRow();
    }

    // fieldN returns the column for position N, which is the setter index plus one. For example,
    // field5 is NOT_AFTER, which setNotAfter writes at index 4.
    public Field<Integer> field1() {
        return Certificate.CERTIFICATE.ID;
    }

    public Field<String> field2() {
        return Certificate.CERTIFICATE.CONTENT;
    }

    public Field<String> field3() {
        return Certificate.CERTIFICATE.FILENAME;
    }

    public Field<LocalDateTime> field4() {
        return Certificate.CERTIFICATE.NOT_BEFORE;
    }

    public Field<LocalDateTime> field5() {
        return Certificate.CERTIFICATE.NOT_AFTER;
    }

    public Field<String> field6() {
        return Certificate.CERTIFICATE.CA_PATH;
    }

    // componentN and the no-argument valueN return the same value through the named getter; for
    // example, component6 and value6 both read ca_path at index 5.
    @Override
    public Integer component1() {
        return getId();
    }

    @Override
    public String component2() {
        return getContent();
    }

    @Override
    public String component3() {
        return getFilename();
    }

    @Override
    public LocalDateTime component4() {
        return getNotBefore();
    }

    @Override
    public LocalDateTime component5() {
        return getNotAfter();
    }

    @Override
    public String component6() {
        return getCaPath();
    }

    @Override
    public Integer value1() {
        return getId();
    }

    @Override
    public String value2() {
        return getContent();
    }

    @Override
    public String value3() {
        return getFilename();
    }

    @Override
    public LocalDateTime value4() {
        return getNotBefore();
    }

    @Override
    public LocalDateTime value5() {
        return getNotAfter();
    }

    @Override
    public String value6() {
        return getCaPath();
    }

    // One-argument valueN setters write position N and return this, so assignments chain in a
    // single expression.
    @Override
    public CertificateRecord value1(Integer value) {
        setId(value);
        return this;
    }

    @Override
    public CertificateRecord value2(String value) {
        setContent(value);
        return this;
    }

    @Override
    public CertificateRecord value3(String value) {
        setFilename(value);
        return this;
    }

    @Override
    public CertificateRecord value4(LocalDateTime value) {
        setNotBefore(value);
        return this;
    }

    @Override
    public CertificateRecord value5(LocalDateTime value) {
        setNotAfter(value);
        return this;
    }

    @Override
    public CertificateRecord value6(String value) {
        setCaPath(value);
        return this;
    }

    // Applies value1 to value6 in order; every argument is written, nulls included.
    @Override
    public CertificateRecord values(Integer value1, String value2, String value3, LocalDateTime value4, LocalDateTime value5, String value6) {
        value1(value1);
        value2(value2);
        value3(value3);
        value4(value4);
        value5(value5);
        value6(value6);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached CertificateRecord
     */
    public CertificateRecord() {
        // Creates an empty record tied to Certificate.CERTIFICATE, with all values null and no
        // configuration attached yet.
        super(Certificate.CERTIFICATE);
    }

    /**
     * Create a detached, initialised CertificateRecord
     */
    public CertificateRecord(Integer id, String content, String filename, LocalDateTime notBefore, LocalDateTime notAfter, String caPath) {
        super(Certificate.CERTIFICATE);

        setId(id);
        setContent(content);
        setFilename(filename);
        setNotBefore(notBefore);
        setNotAfter(notAfter);
        setCaPath(caPath);
        // Clears the changed mark on null values in non-nullable columns, so an insert leaves them
        // to database defaults.
        resetChangedOnNotNull();
    }
}
