/*
 * Inserts, reads, updates and deletes certificate rows through jOOQ's DSLContext, with one
 * statement per method against the CERTIFICATE table, matched on its ID column. The methods share
 * nothing except the injected context, so the caller decides the order in which they run.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.repository.pg.CertificateRepository;
import io.arenadata.adbm.db.model.Tables;
import io.arenadata.adbm.db.model.tables.records.CertificateRecord;

import java.time.LocalDateTime;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class CertificateRepositoryImpl implements CertificateRepository {

    DSLContext dsl;

    /**
     * The insert ends with returning(), so fetchOne gives back the stored row, including any
     * column values the database fills in, instead of only a row count.
     */
    @Override
    public CertificateRecord create(String content, String fileName, LocalDateTime notBefore, LocalDateTime notAfter, String caPath) {
        return dsl.insertInto(Tables.CERTIFICATE)
                .columns(Tables.CERTIFICATE.CONTENT, Tables.CERTIFICATE.FILENAME,
                        Tables.CERTIFICATE.NOT_BEFORE, Tables.CERTIFICATE.NOT_AFTER,
                        Tables.CERTIFICATE.CA_PATH)
                .values(content, fileName, notBefore, notAfter, caPath)
                .returning()
                .fetchOne();
    }

    /**
     * An ID that matches no row gives an empty Optional rather than null or an exception.
     */
    @Override
    public Optional<CertificateRecord> get(int certId) {
        return Optional.ofNullable(
                dsl.selectFrom(Tables.CERTIFICATE)
                        .where(Tables.CERTIFICATE.ID.eq(certId))
                        .fetchOne());
    }

    /**
     * Neither this method nor delete checks the affected row count, so an ID that matches nothing
     * leaves the table unchanged and raises no error.
     */
    @Override
    public void update(int certId, String content, String fileName, LocalDateTime notBefore, LocalDateTime notAfter, String caPath) {
        dsl.update(Tables.CERTIFICATE)
                .set(Tables.CERTIFICATE.CONTENT, content)
                .set(Tables.CERTIFICATE.FILENAME, fileName)
                .set(Tables.CERTIFICATE.NOT_BEFORE, notBefore)
                .set(Tables.CERTIFICATE.NOT_AFTER, notAfter)
                .set(Tables.CERTIFICATE.CA_PATH, caPath)
                .where(Tables.CERTIFICATE.ID.eq(certId))
                .execute();
    }

    @Override
    public void delete(int certId) {
        dsl.deleteFrom(Tables.CERTIFICATE)
                .where(Tables.CERTIFICATE.ID.eq(certId))
                .execute();
    }

}
