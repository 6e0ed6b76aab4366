/*
 * Stores certificates with a name, certificate text, validity window and private key; update and
 * delete work by id, and get returns an Optional.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.db.model.tables.records.CertificateRecord;

import java.time.LocalDateTime;
import java.util.Optional;

public interface CertificateRepository {

    CertificateRecord create(String name, String certificate, LocalDateTime validFrom, LocalDateTime validTo, String privateKey);

    Optional<CertificateRecord> get(int id);

    void update(int id, String name, String certificate, LocalDateTime validFrom, LocalDateTime validTo, String privateKey);

    void delete(int id);
}
